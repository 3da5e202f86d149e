package PeldeLio;

/**
 * One extension of a certificate as CertificateDetails lists it.
 */
public class ExtensionInfo {
	private final String oid;
	private final byte[] value;
	private final boolean critical;

	ExtensionInfo(String oid, byte[] value, boolean critical) {
		this.oid = oid;
		this.value = value;
		this.critical = critical;
	}

	public String getOid() {
		return oid;
	}

	/** The extension's value octets (DER). */
	public byte[] getValue() {
		return value;
	}

	public boolean isCritical() {
		return critical;
	}
}
