package PeldeLio;

/**
 * The decrypting transform of CipherParams.
 */
class CipherDecryptor extends CipherEncryptor {
	CipherDecryptor(byte[] key, byte[] iv, int mode, int padding) {
		super(key, iv, mode, padding);
		decrypting = true;
	}
}
