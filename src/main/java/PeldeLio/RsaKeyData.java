package PeldeLio;

import org.bouncycastle.asn1.BERTags;

/**
 * An RSA public key (PKCS#1 RSAPublicKey): modulus and public exponent.
 */
class RsaKeyData extends KeyValue {
	Codec modulus = new Codec(BERTags.INTEGER);
	Codec exponent = new Codec(BERTags.INTEGER);

	RsaKeyData() {
		super(48);
	}

	@Override
	protected int decodeContent(byte[] buf, int pos) {
		return readFields(buf, pos, modulus, exponent);
	}
}
