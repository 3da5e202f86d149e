package PeldeLio;

/**
 * An attribute of an XML tag; its prefix is the part of the name before a colon.
 */
public class XmlAttribute extends Attribute {
  public XmlAttribute(String name, String value) {
    super(name, value);
  }

  public String getPrefix() {
    int colon = getName().indexOf(':');
    return colon < 0 ? "" : getName().substring(0, colon);
  }
}
