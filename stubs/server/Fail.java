// Replacement of the app's HTTP server: an answer other than success, with its code and message.
package server;

public class Fail extends RuntimeException {

    public final int code;
    public final Object data;

    public Fail(int code, String msg) {
        this(code, msg, null);
    }

    public Fail(int code, String msg, Object data) {
        super(msg);
        this.code = code;
        this.data = data;
    }
}
