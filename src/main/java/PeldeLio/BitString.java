package PeldeLio;

import java.util.Arrays;

/**
 * A BIT STRING, such as a certificate's signature or public key; bits() gives its octets without
 * the leading count of unused bits.
 */
class BitString extends Codec {
	BitString() {
		tag = 3;
	}

	byte[] bits() {
		return Arrays.copyOfRange(bytes, Math.min(1, bytes.length), bytes.length);
	}
}
