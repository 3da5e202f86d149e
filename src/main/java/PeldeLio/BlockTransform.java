package PeldeLio;

/**
 * A BlockCipherBase transform over data given when it is made (from offset, for length bytes),
 * block by block (ECB); keySet and paddingEnabled (PKCS#7) are its settings, and transform runs it.
 */
class BlockTransform extends BlockCipherBase {
	private final byte[] data;
	private final int offset;
	private final int length;
	boolean keySet;
	boolean paddingEnabled;

	BlockTransform(byte[] data, int inputSize, int outputSize, int offset, int length) {
		super(null, inputSize, outputSize, 2, 0);
		this.data = data;
		this.offset = offset;
		this.length = length;
	}

	byte[] transform() {
		keyReady = keySet;
		scheduleReady = keySet;
		padding = paddingEnabled ? 1 : 0;
		return transformFinalBlock(data, offset, length);
	}
}
