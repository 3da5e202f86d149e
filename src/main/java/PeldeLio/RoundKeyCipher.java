package PeldeLio;

/// <summary>
/// Block cipher over an 8-byte block using three key schedules.
/// </summary>
class RoundKeyCipher extends BlockCipherBase {
	// Encryption round sub-keys.
	private int[] keyLeft = new int[32];
	private int[] keyRight = new int[32];
	private int[] keyExtra = new int[32];

	RoundKeyCipher(byte[] key, byte[] iv, int mode, int feedbackSize) {
		super(iv, 8, 8, mode, feedbackSize);

		// Build the key schedules; without a third key part the first
		// schedule is used again.
		RoundFunctions.scheduleKey(key, 0, keyLeft);
		RoundFunctions.scheduleKey(key, 8, keyRight);
		if (key.length == 24) {
			keyExtra = new int[32];
			RoundFunctions.scheduleKey(key, 16, keyExtra);
		} else {
			keyExtra = keyLeft;
		}

		keyReady = true;
		scheduleReady = true;
	}

	/**
	 * Processes a single block.
	 * 
	 * @exception Exception
	 *                When an error occurs.
	 */
	@Override
	protected void processBlock() throws Exception {
		TwoWordBlockCipherAlt.encryptBlock(block, keyLeft, keyRight, keyExtra);
	}
}
