/*
 * Maps a strength level to key and salt lengths; the constructor rejects any level other than 1, 2
 * or 3 with an IOException.
 */
package PeldeLio;

import java.io.IOException;

class AesKeyStrength
{
	private int keyLength = 0;
	private int saltLength = 0;

	public int getKeyLength()
	{
		return keyLength;
	}

	public int getSaltLength()
	{
		return saltLength;
	}

	public AesKeyStrength(int keyStrength) throws IOException
	{
		if (keyStrength == 3)
			keyLength = 32;
		else if (keyStrength == 2)
			keyLength = 24;
		else if (keyStrength == 1)
			keyLength = 16;
		else
			throw new IOException("Unknown level of AES encryption strength.");

		// Level 2 gives key 24, salt 12.
		saltLength = keyLength / 2;
	}
}
