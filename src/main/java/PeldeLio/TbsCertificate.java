package PeldeLio;

import org.bouncycastle.asn1.BERTags;

/**
 * The signed part of an X.509 certificate (TBSCertificate): version, serial number, signature
 * algorithm, issuer, validity, subject, public key and the optional extensions. A certificate
 * without a version field is version 1 (value 0).
 */
class TbsCertificate extends Codec {
	ExplicitTag version = new ExplicitTag(160);
	Codec serialNumber = new Codec(BERTags.INTEGER);
	AlgorithmIdentifier signature = new AlgorithmIdentifier();
	X509Name issuer = new X509Name();
	Validity validity = new Validity();
	X509Name subject = new X509Name();
	PublicKeyInfo subjectPublicKeyInfo = new PublicKeyInfo();
	ExplicitTag extensions = new ExplicitTag(163);

	TbsCertificate() {
		tag = 48;
		version.value = new VersionNumber();
	}

	@Override
	protected int decodeContent(byte[] buf, int pos) {
		if (readByte(buf, pos) == 160) {
			pos = version.read(buf, pos);
		}
		Codec[] fields = { serialNumber, signature, issuer.rdns, validity, subject.rdns, subjectPublicKeyInfo };
		for (Codec field : fields) {
			pos = field.read(buf, pos);
			if (!field.complete) {
				return pos;
			}
		}
		// The unique identifiers [1] and [2] are skipped; [3] holds the extensions.
		while (hasMore(buf, pos) && (readByte(buf, pos) != 163)) {
			pos = new Codec().read(buf, pos);
		}
		extensions.present = hasMore(buf, pos);
		if (extensions.present) {
			pos = extensions.read(buf, pos);
		}
		return finishDecode(buf, pos);
	}
}
