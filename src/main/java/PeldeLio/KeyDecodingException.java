package PeldeLio;

/**
 * Key data that cannot be read.
 */
class KeyDecodingException extends CryptoException {
	KeyDecodingException(int code, String message) {
		super(code, message);
	}
}
