package PeldeLio;

import java.util.Vector;

/**
 * What CertificateStore.findEntry found: a certificate's fields and fingerprints, or a bare key's.
 */
public class CertificateDetails {
	private byte[] encoded;
	private String subject;
	private String issuer;
	private String serialNumber;
	private String notBefore;
	private String notAfter;
	private String keyAlgorithm;
	private int keySize;
	private String signatureAlgorithm;
	private String version;
	private String md5;
	private String sha1;
	private String sha256;
	private Vector extensions;
	private String selectedName;
	private String label;
	private boolean derived;

	/** The certificate's DER, or for a bare key the key's encoding. */
	public byte[] getEncoded() {
		return encoded;
	}

	void setEncoded(byte[] encoded) {
		this.encoded = encoded;
	}

	public String getSubject() {
		return subject;
	}

	void setSubject(String subject) {
		this.subject = subject;
	}

	public String getIssuer() {
		return issuer;
	}

	void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	/** Hex, two digits a byte. */
	public String getSerialNumber() {
		return serialNumber;
	}

	void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/** dd-MMM-yyyy HH:mm:ss, UTC. */
	public String getNotBefore() {
		return notBefore;
	}

	void setNotBefore(String notBefore) {
		this.notBefore = notBefore;
	}

	/** dd-MMM-yyyy HH:mm:ss, UTC. */
	public String getNotAfter() {
		return notAfter;
	}

	void setNotAfter(String notAfter) {
		this.notAfter = notAfter;
	}

	/** RSA, DSA or "". */
	public String getKeyAlgorithm() {
		return keyAlgorithm;
	}

	void setKeyAlgorithm(String keyAlgorithm) {
		this.keyAlgorithm = keyAlgorithm;
	}

	public int getKeySize() {
		return keySize;
	}

	void setKeySize(int keySize) {
		this.keySize = keySize;
	}

	public String getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	void setSignatureAlgorithm(String signatureAlgorithm) {
		this.signatureAlgorithm = signatureAlgorithm;
	}

	/** V1, V2 or V3. */
	public String getVersion() {
		return version;
	}

	void setVersion(String version) {
		this.version = version;
	}

	/** Colon-separated hex, as openssl prints it. */
	public String getMd5() {
		return md5;
	}

	void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getSha1() {
		return sha1;
	}

	void setSha1(String sha1) {
		this.sha1 = sha1;
	}

	public String getSha256() {
		return sha256;
	}

	void setSha256(String sha256) {
		this.sha256 = sha256;
	}

	/** ExtensionInfo values. */
	public Vector getExtensions() {
		return extensions;
	}

	void setExtensions(Vector extensions) {
		this.extensions = extensions;
	}

	public String getSelectedName() {
		return selectedName;
	}

	void setSelectedName(String selectedName) {
		this.selectedName = selectedName;
	}

	public String getLabel() {
		return label;
	}

	void setLabel(String label) {
		this.label = label;
	}

	/** True for a certificate generated for a key-only load. */
	public boolean isDerived() {
		return derived;
	}

	void setDerived(boolean derived) {
		this.derived = derived;
	}
}
