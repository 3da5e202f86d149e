package PeldeLio;

/**
 * How statements are written back as SQL for a database: identifier quoting and the row-count
 * clauses it knows. DEFAULT quotes with double quotes and knows LIMIT offset,count.
 */
public class SqlDialect {
  public static final SqlDialect DEFAULT = new SqlDialect();

  public String quoteIdentifier(String name) {
    return "\"" + name.replace("\"", "\"\"") + "\"";
  }

  public String quoteIdentifier(XToken name) {
    return quoteIdentifier(name.text);
  }

  public String quote(String name) {
    return quoteIdentifier(name);
  }

  public boolean supportsTop() {
    return false;
  }

  public boolean supportsLimit() {
    return true;
  }

  public boolean supportsOffset() {
    return true;
  }
}
