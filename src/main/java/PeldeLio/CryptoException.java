package PeldeLio;

/**
 * An error of the key, cipher, digest and ASN.1 classes.
 */
public class CryptoException extends ProtocolException {
	public CryptoException(int code, String message) {
		super(code, message);
	}

	public CryptoException(Throwable cause, int code, String message) {
		super(cause, code, message);
	}
}
