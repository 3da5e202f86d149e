package PeldeLio;

/**
 * The encoded (DER) bytes of a certificate seen during a TLS handshake.
 */
public class CertificateData {
	public final byte[] encoded;

	public CertificateData(byte[] encoded) {
		this.encoded = encoded;
	}
}
