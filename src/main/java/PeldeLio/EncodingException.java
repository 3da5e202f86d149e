package PeldeLio;

/**
 * A node that cannot be encoded.
 */
class EncodingException extends CryptoException {
	EncodingException(int code, String message) {
		super(code, message);
	}
}
