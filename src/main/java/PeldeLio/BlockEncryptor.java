package PeldeLio;

import org.bouncycastle.crypto.engines.RC2Engine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * The encrypting transform of AesCipherParams: RC2 (RFC 2268) over 64-bit blocks, with the
 * effective key size equal to the key's size.
 */
class BlockEncryptor extends BlockCipherBase {
	final RC2Engine engine = new RC2Engine();

	BlockEncryptor(byte[] key, byte[] iv, int mode, int padding) {
		super(iv, 8, 8, mode, 0);
		this.padding = padding;
		engine.init(true, new KeyParameter(key));
		keyReady = true;
		scheduleReady = true;
	}

	@Override
	protected void processBlock() {
		engine.processBlock(block, 0, block, 0);
	}
}
