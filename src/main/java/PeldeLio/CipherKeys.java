package PeldeLio;

import org.bouncycastle.crypto.engines.CAST5Engine;

/**
 * CAST-128 (RFC 2144): expandKey makes the 16 masking and 16 rotation subkeys of a key of 40 to
 * 128 bits and gives the number of rounds (12 for keys of 80 bits or less, else 16);
 * transformBlock encrypts an 8-byte block in place with them.
 */
class CipherKeys extends CAST5Engine {
	static int expandKey(byte[] key, int[] masking, byte[] rotation) {
		CipherKeys engine = new CipherKeys();
		engine.setKey(key);
		for (int i = 0; i < 16; i++) {
			masking[i] = engine._Km[i + 1];
			rotation[i] = (byte) engine._Kr[i + 1];
		}
		return (key.length <= 10) ? 12 : 16;
	}

	static void transformBlock(byte[] block, int[] masking, byte[] rotation, int rounds) {
		CipherKeys engine = new CipherKeys();
		// A short key sets the engine to 12 rounds; the subkeys are then replaced by the given ones.
		engine.setKey(new byte[(rounds < 16) ? 10 : 16]);
		for (int i = 0; i < 16; i++) {
			engine._Km[i + 1] = masking[i];
			engine._Kr[i + 1] = rotation[i] & 0x1f;
		}
		engine.encryptBlock(block, 0, block, 0);
	}
}
