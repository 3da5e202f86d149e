package PeldeLio;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * A block cipher: its settings (legal key and block sizes, key, IV, mode, padding) and, for a
 * transform made with a key, the work on the data. Sizes are in bits. Mode 1 is CBC, any other
 * ECB; padding 1 is PKCS#7, any other none. A subclass transforms the bytes of block in place in
 * processBlock, and sets keyReady and scheduleReady once its key is set up; decrypting tells the
 * chaining which way it runs.
 */
public class BlockCipherBase implements CryptoTransform {
	SizeRange[] keySizes;
	SizeRange[] blockSizes;
	SizeRange[] legalKeySizes;
	SizeRange[] legalBlockSizes;
	int blockSize;
	int ivSize;
	int keySize;
	int mode;
	int padding;
	byte[] key;
	byte[] iv;

	byte[] block;
	boolean keyReady;
	boolean scheduleReady;
	boolean decrypting;

	public BlockCipherBase() {
	}

	/** A transform over blocks of inputSize bytes (outputSize is the same for these ciphers); feedbackSize belongs to the feedback modes, which are not offered. */
	BlockCipherBase(byte[] iv, int inputSize, int outputSize, int mode, int feedbackSize) {
		this.iv = iv;
		this.block = new byte[inputSize];
		this.blockSize = inputSize * 8;
		this.mode = mode;
	}

	public byte[] getKey() {
		return key;
	}

	/** Sets the key; its size must be one of the legal key sizes. */
	public void setKey(byte[] key) {
		SizeRange[] legal = (legalKeySizes != null) ? legalKeySizes : keySizes;
		if ((legal != null) && !SizeRange.allows(legal, key.length * 8)) {
			throw new CipherException(702, "Invalid key size " + (key.length * 8) + ".");
		}
		this.key = key;
		this.keySize = key.length * 8;
	}

	public byte[] getIv() {
		return iv;
	}

	public void setIv(byte[] iv) {
		this.iv = iv;
	}

	public void generateKey() throws Exception {
		setKey(RandomBytes.generate(keySize / 8));
	}

	public void generateIv() throws Exception {
		setIv(RandomBytes.generate(ivSize / 8));
	}

	public CryptoTransform createEncryptor(byte[] key, byte[] iv) throws Exception {
		throw new CipherException(702, "This cipher makes no transforms.");
	}

	public CryptoTransform createDecryptor(byte[] key, byte[] iv) throws Exception {
		throw new CipherException(702, "This cipher makes no transforms.");
	}

	protected void processBlock() throws Exception {
		throw new CipherException(702, "This cipher transforms no blocks.");
	}

	@Override
	public byte[] transformFinalBlock(byte[] data, int offset, int length) {
		if (!keyReady || !scheduleReady) {
			throw new CipherException(702, "The cipher key is not set.");
		}
		int size = block.length;
		byte[] input = Arrays.copyOfRange(data, offset, offset + length);
		if ((padding == 1) && !decrypting) {
			input = Arrays.copyOf(input, (length / size + 1) * size);
			Arrays.fill(input, length, input.length, (byte) (input.length - length));
		}
		if (input.length % size != 0) {
			throw new CipherException(702, "The data is not a whole number of blocks.");
		}
		byte[] chain = (iv == null) ? new byte[size] : Arrays.copyOf(iv, size);
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		for (int pos = 0; pos < input.length; pos += size) {
			byte[] in = Arrays.copyOfRange(input, pos, pos + size);
			System.arraycopy(in, 0, block, 0, size);
			for (int i = 0; (mode == 1) && !decrypting && (i < size); i++) {
				block[i] ^= chain[i];
			}
			try {
				processBlock();
			} catch (CryptoException ex) {
				throw ex;
			} catch (Exception ex) {
				throw new CipherException(702, "Cipher failure: " + ex.getMessage());
			}
			for (int i = 0; (mode == 1) && decrypting && (i < size); i++) {
				block[i] ^= chain[i];
			}
			chain = decrypting ? in : block.clone();
			output.write(block, 0, size);
		}
		byte[] result = output.toByteArray();
		if ((padding == 1) && decrypting) {
			int count = (result.length == 0) ? 0 : result[result.length - 1];
			if ((count < 1) || (count > size)) {
				throw new CipherException(702, "Invalid padding.");
			}
			result = Arrays.copyOf(result, result.length - count);
		}
		return result;
	}
}
