package PeldeLio;

/**
 * XML text that cannot be read, with the line and column where reading stopped.
 */
public class XmlParseException extends RuntimeException {
	public XmlParseException(String message) {
		super(message);
	}
}
