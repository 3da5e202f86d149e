/*
 * Tests the package's ASN.1 readers and writers (ContentInfo, SafeBag, RC2Cipher and attribute
 * lists) against encodings built with BouncyCastle. Each structure is checked in definite-length
 * DER and, where it matters, indefinite-length BER. The checks cover the number of bytes consumed,
 * the decoded fields and byte-for-byte re-encoding. Malformed input must fail with a specific
 * exception type and error code.
 */
package PeldeLio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HexFormat;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.BEROctetString;
import org.bouncycastle.asn1.BERSequence;
import org.bouncycastle.asn1.BERTaggedObject;
import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.junit.Test;

public class Asn1Test {
	static final ASN1ObjectIdentifier DATA = new ASN1ObjectIdentifier("1.2.840.113549.1.7.1");
	static final ASN1ObjectIdentifier CERT_BAG = new ASN1ObjectIdentifier("1.2.840.113549.1.12.10.1.3");
	static final ASN1Set ATTRIBUTES = new DERSet(new Attribute(new ASN1ObjectIdentifier("1.2.840.113549.1.9.20"), new DERSet(new DERBMPString("me"))));

	/**
	 * The DER form is a BouncyCastle SafeBag. The indefinite form builds the same three fields in
	 * a BERSequence with an explicit [0] tag, which produces indefinite-length encodings. Both
	 * carry the certificate from cert.pem and the one-attribute set.
	 */
	static byte[] certBag(boolean indefinite) throws Exception {
		byte[] der = CryptoUtils.unwrapRaw(CertificateStoreTest.resource("cert.pem"));
		ASN1Encodable bag = new org.bouncycastle.asn1.pkcs.CertBag(new ASN1ObjectIdentifier("1.2.840.113549.1.9.22.1"), new DEROctetString(der));
		return indefinite ? new BERSequence(new ASN1Encodable[] { CERT_BAG, new BERTaggedObject(true, 0, bag), ATTRIBUTES }).getEncoded()
			: new org.bouncycastle.asn1.pkcs.SafeBag(CERT_BAG, bag, ATTRIBUTES).getEncoded();
	}

	@Test
	public void contentInfoReadsDefiniteAndIndefiniteForms() throws Exception {
		// Both forms carry the same type and the octets {1, 2}. They differ only in length
		// encoding, so the reader must accept either.
		byte[] definite = new DERSequence(new ASN1Encodable[] { DATA, new org.bouncycastle.asn1.DERTaggedObject(0, new DEROctetString(new byte[] { 1, 2 })) }).getEncoded();
		byte[] indefinite = new BERSequence(new ASN1Encodable[] { DATA, new BERTaggedObject(true, 0, new BEROctetString(new byte[] { 1, 2 })) }).getEncoded();
		for (byte[] encoded : new byte[][] { definite, indefinite }) {
			ContentInfo info = new ContentInfo();
			// parse returns the number of bytes consumed, which must equal the whole encoding.
			assertEquals(encoded.length, info.parse(encoded, 0));
			assertEquals("1.2.840.113549.1.7.1", info.contentTypeId.oid);
			assertArrayEquals(new byte[] { 1, 2 }, (byte[]) ((DataContent) info.contentBody.value).value);
		}
		OutputBuffer buf = new OutputBuffer();
		ContentInfo info = new ContentInfo();
		info.parse(definite, 0);
		// Re-encoding the parsed DER input must reproduce it exactly.
		info.encodeTo(buf);
		assertArrayEquals(definite, buf.toByteArray());
		// A ContentInfo holding only its type, with no [0] content, still parses to the end and
		// counts as complete, with contentBody reported absent.
		for (byte[] encoded : new byte[][] { new DERSequence(DATA).getEncoded(), new BERSequence(DATA).getEncoded() }) {
			info = new ContentInfo();
			assertEquals(encoded.length, info.parse(encoded, 0));
			assertTrue(info.complete && !info.contentBody.isPresent());
		}
	}

	@Test
	public void safeBagReadsCertificateAndAttributes() throws Exception {
		byte[] encoded = certBag(false);
		SafeBag bag = new SafeBag();
		// read also returns the count of bytes consumed. The certificate and the attribute type
		// are then read back from the decoded bag.
		assertEquals(encoded.length, bag.read(encoded, 0));
		assertEquals("CN=localhost, O=\"Example, Inc.\", ST=California, C=US",
			((X509Certificate) ((CertBag) bag.bagValue.value).value).getSubjectX500Principal().toString());
		assertEquals("1.2.840.113549.1.9.20", ((AttributeValueSet) bag.bagAttributes.items.get(0)).type.oid);
		OutputBuffer buf = new OutputBuffer();
		bag.encode(buf);
		assertArrayEquals(encoded, buf.toByteArray());
		// Read again once the rest has come, the same bag still finds its attributes.
		encoded = certBag(true);
		bag = new SafeBag();
		// The first 100 bytes cut the indefinite-length bag short, so it must not report complete.
		bag.read(Arrays.copyOf(encoded, 100), 0);
		assertFalse(bag.complete);
		// The same bag, given the whole buffer from offset 0, must consume it all.
		assertEquals(encoded.length, bag.read(encoded, 0));
		assertTrue(bag.complete && bag.bagAttributes.isPresent());
	}

	@Test
	public void rc2ParametersEncodeAndDecode() throws Exception {
		RC2Cipher params = new RC2Cipher();
		params.setEffectiveKeySize(64);
		params.ivParam.iv = "12345678".getBytes();
		DerNode node = new DerNode();
		params.encode(node);
		// Expected encoding for effective key size 64 with the IV "12345678".
		assertEquals("300d02017804083132333435363738", HexFormat.of().formatHex(node.getContents()));
		RC2Cipher read = new RC2Cipher();
		read.decode(node);
		assertEquals(64, read.getEffectiveKeySize());
		assertArrayEquals(params.ivParam.iv, read.ivParam.iv);
	}

	@Test
	public void malformedStructuresAreRefused() throws Exception {
		byte[] unknown = new DERSequence(new ASN1Encodable[] { new ASN1ObjectIdentifier("1.2.3"), new org.bouncycastle.asn1.DERTaggedObject(0, new DEROctetString(new byte[1])) }).getEncoded();
		// An unknown content type is refused with code 224, both in a ContentInfo and in a
		// SafeBag.
		assertEquals(224, assertThrows(ProtocolException.class, () -> new ContentInfo().parse(unknown, 0)).getCode());
		assertEquals(224, assertThrows(AsnException.class, () -> new SafeBag().read(unknown, 0)).getCode());
		// Code 222 for a lone empty OCTET STRING where a ContentInfo sequence is expected.
		assertEquals(222, assertThrows(AsnException.class, () -> new ContentInfo().parse(new byte[] { 4, 0 }, 0)).getCode());
		assertEquals(223, assertThrows(CryptoException.class, () -> new RC2Cipher().setEffectiveKeySize(56)).getCode());
		// Parameters with an extra trailing element must be refused with 222 rather than having
		// the surplus ignored.
		DerNode extra = new DerNode();
		extra.add(DerNode.of(2, new byte[] { 58 }));
		extra.add(DerNode.of(4, new byte[8]));
		extra.add(DerNode.of(5, new byte[0]));
		extra.setTag(48);
		assertEquals(222, assertThrows(CryptoException.class, () -> new RC2Cipher().decode(extra)).getCode());
		// A bare DecoderNode in an attribute list cannot be encoded.
		AttributeValueSetList list = new AttributeValueSetList();
		list.items.add(new DecoderNode());
		assertEquals(222, assertThrows(EncodeException.class, () -> list.encode(new OutputBuffer())).getCode());
		// Code 280 for this four-byte key data with an empty password.
		assertEquals(280, assertThrows(KeyDecodingException.class, () -> new PasswordKeyParams(new KeyDataReader(new byte[] { 0, 0, 0, 9 }), "")).getCode());
	}
}
