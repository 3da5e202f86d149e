package PeldeLio;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Locale;

/**
 * How statements are written back as SQL for a database: identifier quoting and the row-count
 * clauses it knows. DEFAULT quotes with double quotes and knows LIMIT offset,count.
 */
public class SqlDialect {
  public static final SqlDialect DEFAULT = new SqlDialect("\"", 0, false, true, true);

  private final String quote;
  private final int fold;
  private final boolean top, limit, offset;

  /**
   * quote: the identifier quote ("" for none); fold: how the database stores a name written without
   * quotes (1 upper case, -1 lower case, 0 as written), which quoted names follow too, so that a name
   * means the same table or column in whatever case it is written; top: SELECT TOP n; limit: LIMIT n;
   * offset: LIMIT offset,n.
   */
  public SqlDialect(String quote, int fold, boolean top, boolean limit, boolean offset) {
    this.quote = quote;
    this.fold = fold;
    this.top = top;
    this.limit = limit;
    this.offset = offset;
  }

  /**
   * The dialect of a JDBC database: quote and case from its metadata; TOP on SQL Server; LIMIT
   * offset,count on H2, MySQL, MariaDB and SQLite; no row-count clause elsewhere.
   */
  public static SqlDialect of(DatabaseMetaData meta) throws SQLException {
    String product = meta.getDatabaseProductName();
    boolean limit = product.matches("(?i).*(H2|MySQL|MariaDB|SQLite).*");
    return new SqlDialect(meta.getIdentifierQuoteString().trim(), meta.storesUpperCaseIdentifiers() ? 1
        : meta.storesLowerCaseIdentifiers() ? -1 : 0, product.matches("(?i).*SQL Server.*"), limit, limit);
  }

  /** A name as the database stores it. */
  public String name(String name) {
    return fold > 0 ? name.toUpperCase(Locale.ROOT) : fold < 0 ? name.toLowerCase(Locale.ROOT) : name;
  }

  public String quoteIdentifier(String name) {
    return quote.isEmpty() ? name(name) : quote + name(name).replace(quote, quote + quote) + quote;
  }

  public String quoteIdentifier(XToken name) {
    return quoteIdentifier(name.text);
  }

  public boolean supportsTop() {
    return top;
  }

  public boolean supportsLimit() {
    return limit;
  }

  public boolean supportsOffset() {
    return offset;
  }
}
