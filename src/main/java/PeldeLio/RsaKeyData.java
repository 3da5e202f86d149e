package PeldeLio;

/**
 * An RSA public key (PKCS#1 RSAPublicKey): modulus and public exponent.
 */
class RsaKeyData extends KeyValue {
	Codec modulus = new Codec(2);
	Codec exponent = new Codec(2);

	RsaKeyData() {
		super(48);
	}

	@Override
	protected int decodeContent(byte[] buf, int pos) {
		return readFields(buf, pos, modulus, exponent);
	}
}
