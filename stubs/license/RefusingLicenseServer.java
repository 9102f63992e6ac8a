// Stand-in for the licence server: answers HTTP 403 to every request.
package license;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class RefusingLicenseServer {
    public final HttpServer server;

    public RefusingLicenseServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            // The -1 length sends the 403 with no response body.
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
        });
    }

    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
