/*
 * Supplies the header and trailer that CompressedOutputStream writes through rawOutput, and feeds
 * every array write to an Adler32Checksum whose bytes form the trailer.
 */
package PeldeLio;

import java.io.IOException;
import java.io.OutputStream;

public class ZlibOutputStream extends CompressedOutputStream {

  private static byte[] ZLIB_HEADER = new byte[]{0x78, (byte)0x9C};
  private Checksum checksum = new Adler32Checksum();
  /**
   * Constructs a zlib output stream.
   */
  public ZlibOutputStream(OutputStream out) {
    super(out);
  }

  /**
   * Constructs a zlib output stream with the given compression flag.
   */
  public ZlibOutputStream(OutputStream out, boolean compression) {
    super(out);
        setCompression(compression);
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    super.write(b, off, len);
    // The checksum covers the caller's bytes as given, after the superclass has taken them.
    checksum.update( b, off, len);
  }

  @Override
  protected void writeHeader() throws IOException {
      rawOutput.write( ZLIB_HEADER, 0, 2);
  }

  @Override
  protected void writeTrailer() throws IOException {
      // The trailer is written as however many bytes getBytes returns.
      byte[] val = checksum.getBytes();
      rawOutput.write( val, 0, val.length);
  }
}
