package cn.zalvito.shop.net;

/**
 * A request failure as ExceptionHandler classifies it: a code (HTTP status or one of
 * ExceptionHandler.ErrorCode2) and the message shown to the user, empty until set.
 */
public class ThrowableDef extends Exception {

    private final int code;
    private String message;

    public ThrowableDef(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns only what setMessage stored, never the cause's message.
     */
    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
