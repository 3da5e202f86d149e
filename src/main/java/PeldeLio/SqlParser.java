package PeldeLio;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import belvomex.googleanalytics.RSBException;

/**
 * Splits SQL text into tokens and walks them for the statement parsers. The parser starts on the
 * first token; past the last one it keeps returning an end token. Comments are tokens too.
 */
public class SqlParser {
  // Groups: 1 comment, 2 'string', 3 "name", 4 [name], 5 `name`, 6 number, 7 word or *, 8 operator.
  private static final Pattern TOKEN = Pattern.compile("\\s+|(--[^\\r\\n]*|/\\*.*?(?:\\*/|\\z))"
      + "|'((?:[^']|'')*+)'|\"((?:[^\"]|\"\")*+)\"|\\[((?:[^\\]]|\\]\\])*+)\\]|`((?:[^`]|``)*+)`"
      + "|(-?(?:\\d+(?:\\.\\d*)?|\\.\\d+)(?:[eE][-+]?\\d+)?)|([\\p{L}_@#][\\p{L}\\p{N}_@#$]*|\\*)|(<>|!=|<=|>=|.)", Pattern.DOTALL);

  private final ArrayList<Token> tokens = new ArrayList<Token>();
  private final Token end = new Token("", TokenKind.End);
  private int position = 0;
  /** How many parentheses the statement parsers have opened and not yet closed. */
  public int depth = 0;

  public SqlParser(String sql) throws RSBException {
    Matcher m = TOKEN.matcher(sql);
    for (int pos = 0; pos < sql.length(); ) {
      m.region(pos, sql.length()).lookingAt();
      pos = m.end();
      if (m.group(1) != null)
        add(m.group(1), TokenKind.Comment, false);
      else if (m.group(2) != null)
        add(m.group(2).replace("''", "'"), TokenKind.Str, true);
      else if (m.group(3) != null)
        add(m.group(3).replace("\"\"", "\""), TokenKind.Identifier, true);
      else if (m.group(4) != null)
        add(m.group(4).replace("]]", "]"), TokenKind.Identifier, true);
      else if (m.group(5) != null)
        add(m.group(5).replace("``", "`"), TokenKind.Identifier, true);
      else if (m.group(6) != null && m.group(6).startsWith("-") && !tokens.isEmpty() && endsOperand(tokens.get(tokens.size() - 1))) {
        add("-", TokenKind.Operator, false); // a minus after an operand: the number is read next
        pos = m.start() + 1;
      }
      else if (m.group(6) != null)
        add(m.group(6), TokenKind.Number, false);
      else if (m.group(7) != null)
        add(m.group(7), m.group(7).equalsIgnoreCase("LIKE") ? TokenKind.Operator : TokenKind.Identifier, false);
      else if (m.group(8) != null && "'\"[`".contains(m.group(8)))
        throw error(Messages.format("Missing closing quote for the text that starts at position {0}.", m.start() + 1));
      else if (m.group(8) != null)
        add(m.group(8), m.group(8).equals("?") ? TokenKind.UnquotedStr : TokenKind.Operator, false);
    }
  }

  private void add(String text, TokenKind kind, boolean quoted) {
    Token t = new Token(text, kind);
    t.valueHasQuotes = quoted;
    tokens.add(t);
  }

  private static boolean endsOperand(Token t) {
    return t.kind == TokenKind.Identifier || t.kind == TokenKind.Number || t.kind == TokenKind.Str || t.isSymbol(")");
  }

  public Token current() {
    return position < tokens.size() ? tokens.get(position) : end;
  }

  public Token peek() {
    return position + 1 < tokens.size() ? tokens.get(position + 1) : end;
  }

  public Token next() {
    position++;
    return current();
  }

  public void back() {
    if (position > 0)
      position--;
  }

  /** Moves to the next token, which must be the given word or symbol. */
  public Token expect(String text) throws RSBException {
    Token t = next();
    if (!t.equals(text))
      throw error(Messages.format("Expected {0}. Found '{1}'.", text, t.isEnd() ? "end of statement" : t.text));
    return t;
  }

  /** Moves to the next column reference and returns its name, skipping a table prefix (t.col). */
  public Token nextColumn() {
    Token t = next();
    if (peek().isSymbol(".")) {
      next();
      t = next();
    }
    return t;
  }

  public RSBException error(String message) {
    return new RSBException("SqlException", message);
  }

  /** A value as SQL: a string literal in single quotes, a quoted name in the dialect's quotes. */
  public static String formatValue(XToken token, SqlDialect dialect) {
    if (token.kind == TokenKind.Str)
      return "'" + token.text.replace("'", "''") + "'";
    if (token.kind == TokenKind.Identifier && token.valueHasQuotes)
      return dialect.quoteIdentifier(token);
    return token.text;
  }
}
