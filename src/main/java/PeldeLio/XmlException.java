package PeldeLio;

/**
 * An error in a script tag, as the rsb:check family raises it.
 */
public class XmlException extends ThrowException {
  public XmlException(String code, String message, ElementNode node) {
    super(code, message, node);
  }
}
