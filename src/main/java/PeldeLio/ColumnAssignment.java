package PeldeLio;

/**
 * A select-list entry under the name the query items use.
 */
public class ColumnAssignment extends XSelector {
  public ColumnAssignment(String columnName) {
    super(columnName);
  }
}
