package PeldeLio;

/**
 * A WHERE, HAVING or ON criterion: a comparison or a compound of two criteria.
 */
public abstract class XRule implements Cloneable {
  public XRule copy() {
    try {
      return (XRule) clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Writes the criterion as SQL. */
  public abstract void appendTo(StringBuilder sb, SqlDialect dialect);
}
