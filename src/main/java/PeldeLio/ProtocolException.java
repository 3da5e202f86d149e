package PeldeLio;

/**
 * An error with a numeric code, such as 271 for data a store cannot read or 280 for a key that
 * does not validate.
 */
public class ProtocolException extends RuntimeException {
	private final int code;

	public ProtocolException(int code, String message) {
		this(null, code, message);
	}

	public ProtocolException(Throwable cause, int code, String message) {
		super(message, cause);
		this.code = code;
	}

	/** Carries the cause's message, and its code when it has one. */
	public ProtocolException(Throwable cause) {
		this(cause, (cause instanceof ProtocolException) ? ((ProtocolException) cause).getCode() : 0, cause.getMessage());
	}

	public int getCode() {
		return code;
	}
}
