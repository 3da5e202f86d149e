package PeldeLio;

/**
 * A SubjectPublicKeyInfo: the key's algorithm and key bits; keyValue holds the RSA or DSA key
 * read from them, and stays null for other algorithms.
 */
class PublicKeyInfo extends Codec {
	AlgorithmIdentifier algorithm = new AlgorithmIdentifier();
	BitString key = new BitString();
	KeyValue keyValue;

	PublicKeyInfo() {
		tag = 48;
	}

	byte[] keyBytes() {
		return key.bits();
	}

	@Override
	protected int decodeContent(byte[] buf, int pos) {
		pos = readFields(buf, pos, algorithm, key);
		if (complete) {
			keyValue = KeyValue.read(algorithm.oid.value, keyBytes());
		}
		return pos;
	}
}
