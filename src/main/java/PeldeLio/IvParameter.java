package PeldeLio;

/**
 * The OCTET STRING parameter of a cipher: its IV.
 */
class IvParameter {
	byte[] iv = new byte[8];

	void encode(DerNode parent) {
		parent.add(DerNode.of(4, iv));
	}

	void decode(DerNode parent) throws CryptoException {
		DerNode node = parent.next();
		if (node.getTag() != 4) {
			throw new CryptoException(222, "An OCTET STRING was expected.");
		}
		iv = node.value();
	}
}
