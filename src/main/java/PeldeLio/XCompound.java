/*
 * Renders two criteria with their operator between them, inside parentheses.
 */
package PeldeLio;

/**
 * Two criteria joined by AND or OR.
 */
public class XCompound extends XRule {
  public Operator type;
  public XRule criteria1;
  public XRule criteria2;

  public XCompound(Operator type, XRule criteria1, XRule criteria2) {
    this.type = type;
    this.criteria1 = criteria1;
    this.criteria2 = criteria2;
  }

  @Override
  public XRule copy() {
    // Copies both children as well, so editing the copy leaves the original tree unchanged.
    return new XCompound(type, criteria1.copy(), criteria2.copy());
  }

  @Override
  public void appendTo(StringBuilder sb, SqlDialect dialect) {
    // The parentheses keep the grouping when compounds nest, for example ((a) AND (b)) OR (c).
    sb.append("(");
    criteria1.appendTo(sb, dialect);
    sb.append(" ").append(type.name().toUpperCase()).append(" ");
    criteria2.appendTo(sb, dialect);
    sb.append(")");
  }
}
