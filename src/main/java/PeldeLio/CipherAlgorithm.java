package PeldeLio;

/**
 * The parameters of a cipher as an ASN.1 structure: encrypt writes them into a DerNode and
 * decrypt reads them from one.
 */
abstract class CipherAlgorithm {
	int tag;

	public abstract void encrypt(DerNode data) throws CryptoException;

	public abstract void decrypt(DerNode data) throws CryptoException;

	void verifyTag(DerNode node) throws CryptoException {
		if (node.getTag() != tag) {
			throw new CryptoException(222, "Unexpected ASN.1 tag " + node.getTag() + " where " + tag + " was expected.");
		}
	}
}
