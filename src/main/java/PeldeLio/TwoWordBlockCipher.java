package PeldeLio;

/**
 * Encrypts and decrypts 8-byte blocks as two little-endian words.
 */
public class TwoWordBlockCipher extends BlockCipherBase
{
	/**
	 * Block encrypter
	 */

	static void encryptBlock(byte[] data, int[] schedule1, int[] schedule2, int[] schedule3)
	{
		int[] y = new int[2];
		int i = 0;

		// Initialize block
		for (int j = 0; j < 2; j++)
		{
			// Packs four bytes little-endian, and the masks stop sign extension, e.g. bytes 01 02
			// 03 04 give 0x04030201.
			y[j] =
				((data[i++] & 0xff) | ((data[i++] << 8) & 0xff00) | ((data[i++] << 16) & 0xff0000) | ((data[i++] << 24) & 0xff000000));
		}

		// Encryption of block
		RoundFunctions.forward(y, schedule1);
		// Steps run in the order schedule1, schedule2, schedule3, and decryptBlock must undo them in
		// reverse.
		RoundFunctions.inverse(y, schedule2);
		RoundFunctions.forward(y, schedule3);

		// Writing result
		i = 0;
		// Writes both words back in place, low byte first, so data needs at least 8 bytes.
		for (int j = 0; j < 2; j++)
		{
			data[i++] = (byte) y[j];
			data[i++] = (byte) (y[j] >>> 8);
			data[i++] = (byte) (y[j] >>> 16);
			data[i++] = (byte) (y[j] >>> 24);
		}
	}

	/**
	 * Block decrypter
	 */

	static void decryptBlock(byte[] data, int[] schedule1, int[] schedule2, int[] schedule3)
	{
		int[] y = new int[2];
		int i = 0;

		// Initialize block
		for (int j = 0; j < 2; j++)
		{
			y[j] =
				((data[i++] & 0xff) | ((data[i++] << 8) & 0xff00) | ((data[i++] << 16) & 0xff0000) | ((data[i++] << 24) & 0xff000000));
		}

		// Decryption of block
		RoundFunctions.inverse(y, schedule3);
		// Mirrors encryptBlock, running its steps backwards with the opposite direction.
		RoundFunctions.forward(y, schedule2);
		RoundFunctions.inverse(y, schedule1);

		// Writing result
		i = 0;
		for (int j = 0; j < 2; j++)
		{
			data[i++] = (byte) y[j];
			data[i++] = (byte) (y[j] >>> 8);
			data[i++] = (byte) (y[j] >>> 16);
			data[i++] = (byte) (y[j] >>> 24);
		}
	}
}
