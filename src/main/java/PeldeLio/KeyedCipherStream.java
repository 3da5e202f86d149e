/*
 * Runs an 8-byte block transform over a data range with padding on, using key material that the
 * constructor expands once from the key.
 */
package PeldeLio;

class KeyedCipherStream extends BlockTransform {

	private int[] keyInts = new int[16];
	private byte[] keyBytes = new byte[16];
	private int rounds = 16;

	KeyedCipherStream(byte[] key, byte[] data, int offset, int length) {
		super(data, 8, 8, offset, length);
		rounds = CipherKeys.expandKey(key, keyInts, keyBytes); 
		keySet = true;
		paddingEnabled = true;
	}

	@Override
	protected void processBlock() throws Exception {
		CipherKeys.transformBlock(block, keyInts, keyBytes, rounds);
	}

}
