/*
 * An int code plus optional data. data stays null when the one-argument constructor is used.
 */
package common;

public class MessageEvent {
    public int code;
    public Object data;

    public MessageEvent(int code) {
        this.code = code;
    }

    public MessageEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}
