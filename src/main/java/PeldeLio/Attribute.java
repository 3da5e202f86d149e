package PeldeLio;

/**
 * An attribute of a script tag, its name with any prefix (for example xs:type).
 */
public class Attribute {
  private String name;
  private String value;

  public Attribute(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
