/*
 * XXTEA over one block in place: processBlock reads the block as little-endian 32-bit words, runs
 * the passes forward, or backward when decrypting is set, and writes the words back; the
 * constructor loads the key words once.
 */
package PeldeLio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The encrypting transform of CipherParams: XXTEA (Corrected Block TEA) with a 128-bit key, over
 * blocks the size of the IV (words little-endian).
 */
class CipherEncryptor extends BlockCipherBase {
	private static final int DELTA = 0x9e3779b9;
	private final int[] keyWords = new int[4];

	CipherEncryptor(byte[] key, byte[] iv, int mode, int padding) {
		super(iv, iv.length, iv.length, mode, 0);
		this.padding = padding;
		// Only the first 16 key bytes are read, as four little-endian words; a key shorter than 16
		// bytes makes get throw BufferUnderflowException.
		ByteBuffer.wrap(key).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(keyWords);
		keyReady = true;
		scheduleReady = true;
	}

	@Override
	protected void processBlock() {
		int[] v = new int[block.length / 4];
		ByteBuffer.wrap(block).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(v);
		int n = v.length;
		// An 8-byte block gives n = 2 and 6 + 26 = 32 passes; a 16-byte block gives n = 4 and 6 +
		// 13 = 19.
		int rounds = 6 + 52 / n;
		if (!decrypting) {
			for (int sum = 0, z = v[n - 1]; rounds-- > 0;) {
				sum += DELTA;
				for (int p = 0; p < n; p++) {
					z = v[p] += mix(sum, v[(p + 1) % n], z, p, keyWords);
				}
			}
		} else {
			for (int sum = rounds * DELTA, y = v[0]; rounds-- > 0; sum -= DELTA) {
				for (int p = n - 1; p >= 0; p--) {
					y = v[p] -= mix(sum, y, v[(p + n - 1) % n], p, keyWords);
				}
			}
		}
		ByteBuffer.wrap(block).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().put(v);
	}

	private static int mix(int sum, int y, int z, int p, int[] k) {
		int e = (sum >>> 2) & 3;
		return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
	}
}
