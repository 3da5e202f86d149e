package PeldeLio;

abstract class DocumentedItem extends ModelItem {

  private String prefix = "";

  private String name = "";

  private String longDescription = "";

  private String summary = "";


  public DocumentedItem() {

  }

  /**
   * The reader is moved back to the item's own path afterwards, so callers find it where it
   * started even when documentation elements are absent.
   */
  public DocumentedItem(String prefix, AttributeMap configurationNode) {
    this.prefix = prefix;

    name = configurationNode.getAttribute("Name");
    String path = configurationNode.getCurrentPath();
    if (configurationNode.tryMoveTo(path + "/Documentation/Summary")) {
      summary = configurationNode.getValue();
    }
    if (configurationNode.tryMoveTo(path + "/Documentation/LongDescription")) {
      longDescription = configurationNode.getValue();
    }
    configurationNode.moveTo(path);
  }

  public String getPrefix() {
    return prefix;
  }

  public String getName() {
    return name;
  }

  public String getLongDescription() {
    return longDescription;
  }

  public void setLongDescription(String longDescription) {
    this.longDescription = longDescription;
  }

  public String getSummary() {
    return summary;
  }

  public void setSummary(String summary) {
    this.summary = summary;
  }

  /**
   * Drops the prefix plus one separator character, so with prefix "ga" the name "ga_Sessions"
   * becomes "Sessions" and "ga" becomes "". Names that don't start with the prefix, and every name
   * when the prefix is empty, are returned unchanged.
   */
  protected String stripPrefix(String name) {
    if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(prefix)) {
      if (name.startsWith(prefix)) {
        name = name.substring(Math.min(prefix.length() + 1, name.length()));
      }
    }
    return name;
  }

}
