package PeldeLio;

/**
 * The result of a statement that changes data: how many rows it changed, and the items the
 * table's script answered with.
 */
public class DbUpdateResult extends DbResultSet {
  private int count;

  public DbUpdateResult(int count, ColumnInfo[] columns, java.util.List<Object[]> rows, DbSession session) {
    super(columns, rows, session);
    this.count = count;
  }

  public int getUpdateCount() {
    return count;
  }
}
