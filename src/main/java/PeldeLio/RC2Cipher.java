/*
 * Holds RC2 algorithm parameters, a key-size parameter and an IV, and writes them to or reads them
 * from a DER node tagged 48. `setEffectiveKeySize` and `getEffectiveKeySize` convert between bit
 * lengths and the stored version codes.
 */
package PeldeLio;

class RC2Cipher extends CipherAlgorithm
{
	public static final int ERROR_CODE = 223;
  KeySizeParameter keyParams = new KeySizeParameter();
  IvParameter ivParam = new IvParameter();

  public RC2Cipher()
	{
		tag = 48;
	}

	/**
	 * Only 40, 64 and 128 are accepted; any other size throws with `ERROR_CODE` and leaves the
	 * stored version unchanged.
	 */
	public void setEffectiveKeySize(int size) throws CryptoException
	{
		switch (size)
		{
			case 40:
				keyParams.version = 160;
				break;
			case 64:
				keyParams.version = 120;
				break;
			case 128:
				keyParams.version = 58;
				break;
			default:
				throw new CryptoException( ERROR_CODE, "Unsupported key size for RC2.");
		}
	}

	public int getEffectiveKeySize() throws CryptoException
	{
		// Inverse of `setEffectiveKeySize`, so a version not produced by it, such as one read by
		// `decode`, throws.
		switch (keyParams.version)
		{
			case 58:
				return 128;
			case 120:
				return 64;
			case 160:
				return 40;
			default:
				throw new CryptoException( ERROR_CODE, "Unsupported key size for RC2.");
		}
	}

  @Override
  public void encode(DerNode data) throws CryptoException
  {
    DerNode tmp = new DerNode();

    keyParams.encode(tmp);
    ivParam.encode(tmp);
    tmp.setTag(tag);

    // Moves the built node's contents and children into the caller's node, so `data` becomes the
    // tagged parameter sequence.
    data.assign(tmp.getContents(), tmp.getOffset(), tmp.getLength(), tmp.getChildren());
  }

  @Override
  public void decode(DerNode data) throws CryptoException
  {
    // Reads in the order encode writes: key parameters, then IV, then end of sequence.
    DerNode tmp = data.enterSequence();
    verifyTag(tmp);
    keyParams.decode(tmp);
    ivParam.decode(tmp);
    tmp.checkEnd();
  }


}
