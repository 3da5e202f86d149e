package PeldeLio;

import javax.crypto.Cipher;

/**
 * A cipher, initialised for encryption, that a CipherOutputStream writes through.
 */
class StreamCipher {
	final Cipher cipher;

	StreamCipher(Cipher cipher) {
		this.cipher = cipher;
	}
}
