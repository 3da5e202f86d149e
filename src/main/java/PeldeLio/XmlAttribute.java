package PeldeLio;

/**
 * An attribute of an XML tag; its prefix is the part of the name before a colon.
 */
public class XmlAttribute extends Attribute {
  private String prefix;

  public XmlAttribute(String name, String value) {
    super(name, value);
  }

  /** An attribute as a namespace-aware reader reports it: its name is the part after the prefix. */
  public XmlAttribute(String prefix, String localName, String value) {
    super(localName, value);
    this.prefix = prefix;
  }

  public String getPrefix() {
    if (prefix != null) return prefix;
    int colon = getName().indexOf(':');
    return colon < 0 ? "" : getName().substring(0, colon);
  }
}
