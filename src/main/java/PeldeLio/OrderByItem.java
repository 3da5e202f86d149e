package PeldeLio;

/**
 * An ORDER BY item as SelectStatement reads it; sortOrder is orderByType.
 */
public class OrderByItem extends XOrder {
  public SortOrder sortOrder;

  public OrderByItem(Token column, SortOrder sortOrder) {
    super(column.text, sortOrder);
    this.sortOrder = sortOrder;
  }
}
