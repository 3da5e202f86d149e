package PeldeLio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.bouncycastle.crypto.engines.DESEngine;

/**
 * DES on a block held as two little-endian words: scheduleKey builds the 32-word encryption key
 * schedule of an 8-byte key, forward encrypts with it and inverse decrypts with it.
 */
class RoundFunctions extends DESEngine {
	private static final RoundFunctions DES = new RoundFunctions();

	static void scheduleKey(byte[] key, int offset, int[] schedule) {
		System.arraycopy(DES.generateWorkingKey(true, Arrays.copyOfRange(key, offset, offset + 8)), 0, schedule, 0, 32);
	}

	static void forward(int[] words, int[] schedule) {
		run(words, schedule);
	}

	/** Decryption runs the rounds' subkeys in reverse order. */
	static void inverse(int[] words, int[] schedule) {
		int[] reversed = new int[32];
		for (int i = 0; i < 32; i += 2) {
			reversed[i] = schedule[30 - i];
			reversed[i + 1] = schedule[31 - i];
		}
		run(words, reversed);
	}

	private static void run(int[] words, int[] schedule) {
		ByteBuffer block = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(words[0]).putInt(words[1]);
		DES.desFunc(schedule, block.array(), 0, block.array(), 0);
		words[0] = block.getInt(0);
		words[1] = block.getInt(4);
	}
}
