package PeldeLio;

import java.io.OutputStream;

/**
 * Enciphers what is written to it with a StreamCipher; close writes the final block.
 */
class CipherOutputStream extends javax.crypto.CipherOutputStream {
	CipherOutputStream(OutputStream os, StreamCipher cipher) {
		super(os, cipher.cipher);
	}
}
