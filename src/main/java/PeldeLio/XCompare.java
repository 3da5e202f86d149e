package PeldeLio;

/**
 * A comparison of the WHERE clause.
 */
public class XCompare extends ComparisonCriteria {
  public XCompare(Object left, String operator, Object right) {
    super(left, operator, right);
  }
}
