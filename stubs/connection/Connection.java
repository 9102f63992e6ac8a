// Stand-in for the download library's connection interface: the calls TypedHolder's URL wrapper answers.
package connection;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.Map;

public interface Connection {
    void addHeader(String name, String value);

    void connect() throws IOException;

    void disconnect();

    boolean setRequestMethod() throws ProtocolException;

    String getHeaderField(String name);

    Connection createConnection(String url) throws IOException;

    Map getRequestProperties();

    Map getHeaderFields();

    InputStream getInputStream() throws IOException;

    int getResponseCode() throws IOException;
}
