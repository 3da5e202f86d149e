package PeldeLio;

/**
 * A cipher direction set up with its key and IV.
 */
public interface CryptoTransform {
	/** Encrypts or decrypts the data, with the padding and chaining the transform was made with. */
	byte[] transformFinalBlock(byte[] data, int offset, int length);
}
