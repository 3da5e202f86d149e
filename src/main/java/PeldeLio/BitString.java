package PeldeLio;

import java.util.Arrays;

import org.bouncycastle.asn1.BERTags;

/**
 * A BIT STRING, such as a certificate's signature or public key; bits() gives its octets without
 * the leading count of unused bits.
 */
class BitString extends Codec {
	BitString() {
		tag = BERTags.BIT_STRING;
	}

	byte[] bits() {
		return Arrays.copyOfRange(bytes, Math.min(1, bytes.length), bytes.length);
	}
}
