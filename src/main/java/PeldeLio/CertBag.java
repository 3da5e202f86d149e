package PeldeLio;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;

/**
 * A PKCS#12 certificate bag; value is its X.509 certificate.
 */
class CertBag extends ContentNode {
	CertBag() {
		super(48, null);
	}

	@Override
	Object structure(ASN1Primitive node) throws Exception {
		return CryptoUtils.parseCertificate(ASN1OctetString.getInstance(org.bouncycastle.asn1.pkcs.CertBag.getInstance(node).getCertValue()).getOctets());
	}
}
