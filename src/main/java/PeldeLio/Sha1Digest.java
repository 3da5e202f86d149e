/*
 * Selects the SHA1 algorithm for Digest, with an optional initial value.
 */
package PeldeLio;

public class Sha1Digest extends Digest {

  public Sha1Digest() throws CryptoException {
    this(null);
  }

  public Sha1Digest(byte[] initVal) throws CryptoException {
    super("SHA1", initVal);
  }
}
