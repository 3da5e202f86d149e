package PeldeLio;

/**
 * One SQL token: its text (without quotes) and kind. Text comparisons ignore case.
 */
public class XToken {
  public static final XToken DEFAULT_VALUE = new XToken("DEFAULT", TokenKind.Identifier);
  /** The '?' parameter marker. */
  public static final XToken PARAMETER = new XToken("?", TokenKind.UnquotedStr);

  public String text;
  public TokenKind kind;
  /** The token was written in quotes: a string literal or a quoted identifier. */
  public boolean valueHasQuotes;

  public XToken(String text, TokenKind kind) {
    this.text = text;
    this.kind = kind;
  }

  public boolean isEnd() {
    return kind == TokenKind.End;
  }

  /** A literal, or a parameter (@n) or NULL rather than a column. */
  public boolean isValue() {
    if (kind == TokenKind.Identifier)
      return !valueHasQuotes && (text.startsWith("@") || text.equalsIgnoreCase("NULL"));
    return kind == TokenKind.Str || kind == TokenKind.Number || kind == TokenKind.UnquotedStr;
  }

  public boolean equals(String text) {
    return this.text.equalsIgnoreCase(text);
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof XToken && ((XToken) other).kind == kind && equals(((XToken) other).text);
  }

  @Override
  public int hashCode() {
    return text.toLowerCase().hashCode() * 31 + kind.hashCode();
  }

  public boolean isKeyword(String word) {
    return kind == TokenKind.Identifier && !valueHasQuotes && equals(word);
  }

  public boolean isSymbol(String symbol) {
    return kind == TokenKind.Operator && text.equals(symbol);
  }

  /** Whether toSql renders this token rather than SqlParser.formatValue. */
  public boolean rendersOwnSql() {
    return false;
  }

  public String toSql(SqlDialect dialect) {
    return SqlParser.formatValue(this, dialect);
  }

  @Override
  public String toString() {
    return text;
  }
}
