package PeldeLio;

import java.math.BigInteger;

/**
 * An INTEGER parameter of a cipher, such as RC2's parameter version.
 */
class KeySizeParameter {
	int version;

	void encode(DerNode parent) {
		parent.add(DerNode.of(2, BigInteger.valueOf(version).toByteArray()));
	}

	void decode(DerNode parent) throws CryptoException {
		DerNode node = parent.next();
		if (node.getTag() != 2) {
			throw new CryptoException(222, "An INTEGER was expected.");
		}
		version = new BigInteger(node.value()).intValue();
	}
}
