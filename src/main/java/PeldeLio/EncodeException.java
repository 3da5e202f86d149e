package PeldeLio;

/**
 * A list item that cannot be encoded.
 */
class EncodeException extends CryptoException {
	EncodeException(int code, String message) {
		super(code, message);
	}
}
