/*
 * Describes a block cipher with a fixed 64-bit block and variable key length: it creates random
 * keys and IVs, and builds encryptors and decryptors from the stored mode and padding.
 */
package PeldeLio;

/**
 * Block cipher with a 64-bit block and 8 to 128-bit keys.
 */

public class AesCipherParams extends BlockCipherBase
{
    public AesCipherParams()
    {
        // Allowed key lengths run from 8 to 128 bits in steps of 8 bits.
        keySizes = new SizeRange[] { new SizeRange(8, 128, 8) };
        blockSizes = new SizeRange[] {new SizeRange(64, 64, 0)};
        blockSize = 64;
        ivSize = 64;
        keySize = 64;
        mode = 1;
        padding = 1;
    }

    @Override
    public void generateKey()
        throws CipherException
    {
        // The size in bits becomes a byte count, so the default 64 bits gives 8 random bytes.
        setKey(RandomBytes.generate( keySize  / 8));
    }

    @Override
    public void generateIv()
        throws CipherException
    {
        setIv(RandomBytes.generate( ivSize  / 8));
    }

    @Override
    public CryptoTransform createEncryptor(byte[] key, byte[] IV)
        throws CipherException
    {
        return new BlockEncryptor(key, IV, mode, padding);
    }

    @Override
    public CryptoTransform createDecryptor(byte[] key, byte[] IV)
        throws CipherException
    {
        return new BlockDecryptor(key, IV, mode, padding);
    }
}
