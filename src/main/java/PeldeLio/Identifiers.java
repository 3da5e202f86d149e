package PeldeLio;

import belvomex.googleanalytics.RSBException;

/**
 * Helpers for SQL identifiers; an instance stands for the statement a query item reads.
 */
public class Identifiers {
  private SelectStatement select;
  /** The table of a grouped statement. */
  public String table;

  public static Identifiers fromSelect(SelectStatement select) {
    Identifiers statement = new Identifiers();
    statement.select = select;
    statement.table = select.tableName;
    return statement;
  }

  /** SELECT * of a table. */
  public static Identifiers forTable(String table) throws RSBException {
    if (StringUtils.isNullOrEmpty(table)) throw new RSBException("SqlException", "No table is named.");
    SelectStatement select = new SelectStatement();
    select.tableName = table;
    select.columns.add(new XSelector("*"));
    return fromSelect(select);
  }

  public SelectStatement getSelect() {
    return select;
  }

  /** The statement's GROUP BY part, which reads whole rows of its table; null when it has none. */
  public Identifiers getByClause() {
    return select != null && !select.groupBy.isEmpty() ? this : null;
  }

  /** The plain name of an identifier: trimmed, and out of one pair of [], "" or `` quotes. */
  public static String normalize(String name) {
    String s = name.trim();
    int last = s.length() - 1;
    if (last > 0 && "[\"`".indexOf(s.charAt(0)) >= 0 && s.charAt(last) == (s.charAt(0) == '[' ? ']' : s.charAt(0))) {
      String close = s.substring(last);
      s = s.substring(1, last).replace(close + close, close);
    }
    return s;
  }
}
