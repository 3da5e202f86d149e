package PeldeLio;

/**
 * One entry of a select list (or of an INSERT column list, with its value).
 */
public class XSelector implements Cloneable {
  public String columnName;
  public String alias = "";
  public String tableAlias;
  /** The name token: the column, the function name, or a generated ColumnN for a constant. */
  public XToken name;
  /** The constant of a Constant entry. */
  public XToken token;
  /** The value given to this column by INSERT ... VALUES. */
  public XToken value;
  public KindVal kindVal = KindVal.Column;

  public XSelector(String columnName) {
    this.columnName = columnName;
  }

  public XSelector copy() {
    try {
      return (XSelector) clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
