package PeldeLio;

/**
 * A certificate of a CertificateStore with its subject; derived marks one generated for a key.
 */
class CertEntry extends BaseEntry {
	CertificateHolder holder;
	String subject;
	boolean derived;
}
