package PeldeLio;

/**
 * An error while setting up or using a connection (TLS negotiation, key or trust managers).
 */
public class ConnectionException extends RuntimeException {
	public ConnectionException(Throwable cause) {
		super(cause.getMessage(), cause);
	}

	public ConnectionException(String message) {
		super(message);
	}
}
