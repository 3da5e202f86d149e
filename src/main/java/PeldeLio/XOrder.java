package PeldeLio;

/**
 * An ORDER BY item: a column name and its direction.
 */
public class XOrder {
  public String column;
  public SortOrder orderByType;

  public XOrder(String column, SortOrder orderByType) {
    this.column = column;
    this.orderByType = orderByType;
  }
}
