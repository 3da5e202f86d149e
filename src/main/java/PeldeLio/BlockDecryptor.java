/*
 * Decrypts RC2 blocks: re-initialises the inherited engine for decryption and reverses the
 * chaining direction.
 */
package PeldeLio;

import org.bouncycastle.crypto.params.KeyParameter;

/**
 * The decrypting transform of AesCipherParams.
 */
class BlockDecryptor extends BlockEncryptor {
	BlockDecryptor(byte[] key, byte[] iv, int mode, int padding) {
		super(key, iv, mode, padding);
		engine.init(false, new KeyParameter(key));
		decrypting = true;
	}
}
