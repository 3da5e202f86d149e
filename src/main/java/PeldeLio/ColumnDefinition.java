package PeldeLio;

/**
 * A column of CREATE TABLE. An empty size or default value means none was given.
 */
public class ColumnDefinition {
  public String name;
  public String type;
  public String size = "";
  public String defaultValue = "";
  public boolean nullable = true;
  public boolean primaryKey;
  public boolean autoIncrement;
}
