package belvomex.googleanalytics;

/**
 * An error raised by a script or an operation: a code (the place or kind of the error) and a
 * message.
 */
public class RSBException extends Exception {
  private String code;

  public RSBException(String code, String message) {
    super(message);
    this.code = code;
  }

  public String getCode() {
    return code;
  }
}
