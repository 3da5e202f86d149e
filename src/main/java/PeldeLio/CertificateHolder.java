package PeldeLio;

/**
 * One certificate: setEncoded reads its DER (or Base64 DER) into the field tree parsed.
 */
class CertificateHolder {
	CompositeCodec parsed;

	void setEncoded(byte[] data) {
		CompositeCodec tree = new CompositeCodec();
		try {
			tree.read(CryptoUtils.unwrap(data), 0);
		} catch (RuntimeException ex) {
			throw new ProtocolException(ex, 271, "Invalid certificate.");
		}
		if (!tree.complete) {
			throw new ProtocolException(271, "Invalid certificate.");
		}
		parsed = tree;
	}

	byte[] getEncodedBytes() {
		return parsed.encode();
	}
}
