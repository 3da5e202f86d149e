package PeldeLio;

/**
 * The public key inside a SubjectPublicKeyInfo's bits: RsaKeyData or DsaKeyData.
 */
class KeyValue extends Codec {
	KeyValue(int tag) {
		super(tag);
	}

	/** Reads the key of an RSA or DSA algorithm; null for any other. */
	static KeyValue read(String algorithmOid, byte[] keyBytes) {
		KeyValue key = null;
		if ("1.2.840.113549.1.1.1".equals(algorithmOid)) {
			key = new RsaKeyData();
		} else if ("1.2.840.10040.4.1".equals(algorithmOid)) {
			key = new DsaKeyData();
		}
		if (key != null) {
			key.read(keyBytes, 0);
		}
		return key;
	}
}
