package PeldeLio;

import javax.crypto.EncryptedPrivateKeyInfo;

import org.bouncycastle.asn1.ASN1Primitive;

/**
 * A PKCS#12 shrouded key bag: an encrypted private key (EncryptedPrivateKeyInfo).
 */
class ShroudedKeyBag extends ContentNode {
	ShroudedKeyBag() {
		super(48, null);
	}

	@Override
	Object structure(ASN1Primitive node) throws Exception {
		return new EncryptedPrivateKeyInfo(node.getEncoded());
	}
}
