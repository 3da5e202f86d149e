package PeldeLio;

/**
 * A comparison "left operator right". A side that is a function call is kept in leftFunction or
 * rightFunction, with its name token as left or right. The value side is both right and token.
 */
public class ComparisonCriteria extends XRule {
  public XToken left;
  public XToken right;
  public XToken token;
  public FunctionColumn leftFunction;
  public FunctionColumn rightFunction;
  public String operator;

  /** Each side is an XToken or a FunctionColumn. */
  public ComparisonCriteria(Object left, String operator, Object right) {
    leftFunction = left instanceof FunctionColumn ? (FunctionColumn) left : null;
    rightFunction = right instanceof FunctionColumn ? (FunctionColumn) right : null;
    this.left = leftFunction != null ? leftFunction.name : (XToken) left;
    this.right = token = rightFunction != null ? rightFunction.name : (XToken) right;
    this.operator = operator;
  }

  @Override
  public void appendTo(StringBuilder sb, SqlDialect dialect) {
    sb.append(side(leftFunction, left, dialect));
    if (operator.length() > 0)
      sb.append(" ").append(operator).append(" ").append(side(rightFunction, right, dialect));
  }

  private static String side(FunctionColumn function, XToken token, SqlDialect dialect) {
    if (function != null)
      return function.getFormula();
    return token.kind == TokenKind.Identifier && !token.isValue() ? dialect.quoteIdentifier(token) : token.toSql(dialect);
  }
}
