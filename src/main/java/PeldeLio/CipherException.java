package PeldeLio;

/**
 * A cipher setting or transform that fails.
 */
class CipherException extends CryptoException {
	CipherException(int code, String message) {
		super(code, message);
	}
}
