package PeldeLio;

/**
 * A failure in a cryptographic or low-level helper, with an error code.
 */
public class CryptoException extends RuntimeException {
  private int code;

  public CryptoException(int code, String message) {
    super(message);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
