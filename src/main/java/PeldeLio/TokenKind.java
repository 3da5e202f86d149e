package PeldeLio;

/**
 * The kinds of SQL tokens. Keywords are identifiers; Str is a quoted string literal; End is the
 * token the parser returns once the text is used up.
 */
public enum TokenKind {
  Comment, Identifier, Operator, UnquotedStr, Number, Str, End
}
