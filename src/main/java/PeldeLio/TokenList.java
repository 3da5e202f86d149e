/*
 * Holds the values of an IN list and renders them itself as one parenthesized, comma-separated SQL
 * fragment.
 */
package PeldeLio;

import java.util.ArrayList;
import java.util.List;

/**
 * The values of an IN list, written as "(v1, v2, ...)".
 */
public class TokenList extends XToken {
  public final List<XToken> tokens = new ArrayList<XToken>();

  public TokenList() {
    super("", TokenKind.UnquotedStr);
  }

  public void add(XToken token) {
    tokens.add(token);
  }

  @Override
  public boolean rendersOwnSql() {
    // Tells callers to use this toSql rather than formatting the token as a single value.
    return true;
  }

  @Override
  public String toSql(SqlDialect dialect) {
    StringBuilder sb = new StringBuilder("(");
    // Each value is formatted on its own, and the separator comes before every value but the
    // first. An empty list gives "()".
    for (int i = 0; i < tokens.size(); i++)
      sb.append(i > 0 ? ", " : "").append(SqlParser.formatValue(tokens.get(i), dialect));
    return sb.append(")").toString();
  }

  @Override
  public String toString() {
    return toSql(SqlDialect.DEFAULT);
  }
}
