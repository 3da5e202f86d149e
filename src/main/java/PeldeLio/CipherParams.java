/*
 * Block cipher settings with one legal 128-bit key size, a block size and IV size of 64, and mode
 * and padding both set to 1. Encryptors and decryptors combine a supplied key and IV with the
 * current mode and padding.
 */
package PeldeLio;

public class CipherParams extends BlockCipherBase
{
  public CipherParams()
  {
    legalKeySizes = new SizeRange[] { new SizeRange(128, 128, 0) };
    legalBlockSizes = new SizeRange[] { new SizeRange(64, 2147483615, 32) };
    blockSize = 64;
    ivSize = 64;
    keySize = 128;
    mode = 1;
    padding = 1;
  }

  @Override
  public void generateKey()
    throws CryptoException
  {
    // keySize 128 gives 16 random key bytes, and ivSize 64 likewise gives 8 IV bytes.
    setKey(RandomBytes.generate(keySize / 8));
  }

  @Override
  public void generateIv()
    throws CryptoException
  {
    setIv(RandomBytes.generate(ivSize / 8));
  }

  @Override
  public CryptoTransform createEncryptor(byte[] pKey, byte[] pIv)
    throws CryptoException
  {
    return new CipherEncryptor(pKey, pIv, mode, padding);
  }

  @Override
  public CryptoTransform createDecryptor(byte[] pKey, byte[] pIv)
    throws CryptoException
  {
    return new CipherDecryptor(pKey, pIv, mode, padding);
  }
}
