package PeldeLio;

/**
 * A joined table: the join type (INNER, LEFT OUTER, ..., or NATURAL for a comma), the table and
 * the ON criterion.
 */
public class XJoin {
  public String joinType;
  public String tableName;
  public Token tableToken;
  public XRule condition;
}
