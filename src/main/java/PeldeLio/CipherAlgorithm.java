package PeldeLio;

/**
 * The parameters of a cipher as an ASN.1 structure: encode writes them into a DerNode and
 * decode reads them from one.
 */
abstract class CipherAlgorithm {
	int tag;

	public abstract void encode(DerNode data) throws CryptoException;

	public abstract void decode(DerNode data) throws CryptoException;

	void verifyTag(DerNode node) throws CryptoException {
		if (node.getTag() != tag) {
			throw new CryptoException(222, "Unexpected ASN.1 tag " + node.getTag() + " where " + tag + " was expected.");
		}
	}
}
