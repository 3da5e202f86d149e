package PeldeLio;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;

/**
 * CMS data content: an OCTET STRING, whose octets value keeps.
 */
class DataContent extends ContentNode {
	DataContent(KeyProvider provider) {
		super(0, provider);
	}

	@Override
	Object structure(ASN1Primitive node) throws Exception {
		return ASN1OctetString.getInstance(node).getOctets();
	}
}
