package PeldeLio;

/**
 * A token as the parser hands it out.
 */
public class Token extends XToken {
  public static final Token EMPTY = new Token("", TokenKind.Identifier);
  public static final Token END_MARKER = new Token(";", TokenKind.Operator);
  /** Equal to no token the parser reads (no operator is empty). */
  public static final Token PREFIX_MARKER = new Token("", TokenKind.Operator);

  public Token(String text, TokenKind kind) {
    super(text, kind);
  }
}
