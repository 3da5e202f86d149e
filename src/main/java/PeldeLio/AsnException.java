package PeldeLio;

/**
 * An ASN.1 node that cannot be read or written.
 */
class AsnException extends CryptoException {
	AsnException(int code, String message) {
		super(code, message);
	}
}
