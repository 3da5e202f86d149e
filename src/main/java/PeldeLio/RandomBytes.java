package PeldeLio;

import java.security.SecureRandom;

/**
 * Random bytes for keys, IVs and names.
 */
class RandomBytes {
	private static final SecureRandom RANDOM = new SecureRandom();

	static byte[] generate(int count) {
		byte[] data = new byte[count];
		RANDOM.nextBytes(data);
		return data;
	}
}
