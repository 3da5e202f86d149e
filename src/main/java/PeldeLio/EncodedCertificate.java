package PeldeLio;

/**
 * A certificate as PEM text.
 */
public class EncodedCertificate {
	private final byte[] pem;

	EncodedCertificate(byte[] pem) {
		this.pem = pem;
	}

	public byte[] getBytes() {
		return pem;
	}
}
