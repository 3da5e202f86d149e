/*
 * A LongCodec that writes and reads long values within a byte array range by delegating to
 * UrlUtils.putLong and UrlUtils.getLong.
 */
package PeldeLio;

class ByteArrayAccess extends LongCodec
{
  @Override
  public void writeBytes(long pValue, byte[] pBuffer, int pIndex, int pLength)
  {
    UrlUtils.putLong(pValue, pBuffer, pIndex, pLength);
  }

  @Override
  public long readLong(byte[] pBuffer, int pIndex, int pLength) {
    return UrlUtils.getLong(pBuffer, pIndex, pLength);
  }
}
