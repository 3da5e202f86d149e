/*
 * Holds a statement's result, with the column descriptions and one Object[] per row whose entries
 * follow the column order, and hands it out either as items or as a JDBC ResultSet. toResultSet
 * copies every row into a cached row set and wraps that in a dynamic proxy. The proxy answers
 * metadata, closed state, holdability, the owning statement and unwrapping itself, and passes
 * every other call to the row set. The session is only passed on to the metadata object.
 */
package PeldeLio;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

import belvomex.googleanalytics.RSBItem;

/**
 * The rows a statement gives, with their columns. As a java.sql.ResultSet it is a cached row set
 * whose metadata is GoogleAnalyticsResultSetMetaData over the same columns.
 */
public class DbResultSet {
  public ColumnInfo[] columns;
  public List<Object[]> rows;
  private DbSession session;

  public DbResultSet(ColumnInfo[] columns, List<Object[]> rows, DbSession session) {
    this.columns = columns;
    // A null row list becomes an empty one, so toItems, toResultSet and callers that read rows
    // never have to check for null.
    this.rows = rows == null ? new ArrayList<Object[]>() : rows;
    this.session = session;
  }

  /** -1: this is a result with rows. */
  public int getUpdateCount() {
    return -1;
  }

  /** The rows as items: each column's value as text under its name; a null is left out. */
  public List<RSBItem> toItems() {
    List<RSBItem> items = new ArrayList<RSBItem>();
    for (Object[] row : rows) {
      RSBItem item = ItemFactory.createEmptyItem();
      // Each row must hold at least columns.length entries. A null entry sets no attribute, so an
      // item can carry fewer attributes than there are columns.
      for (int i = 0; i < columns.length; i++) if (row[i] != null) item.setAttr(columns[i].name, row[i].toString());
      items.add(item);
    }
    return items;
  }

  public void close() {
    // close swaps in a new empty list rather than clearing the old one, so a list passed to the
    // constructor is left as it was.
    rows = new ArrayList<Object[]>();
  }

  public ResultSet toResultSet(final Statement statement) throws SQLException {
    final CachedRowSet rowSet = RowSetProvider.newFactory().createCachedRowSet();
    RowSetMetaDataImpl meta = new RowSetMetaDataImpl();
    // JDBC column indexes start at 1, so column i of the array is described at i + 1.
    meta.setColumnCount(columns.length);
    for (int i = 0; i < columns.length; i++) {
      meta.setColumnName(i + 1, columns[i].name);
      meta.setColumnLabel(i + 1, columns[i].name);
      meta.setColumnType(i + 1, columns[i].dataType);
      meta.setNullable(i + 1, columns[i].getNullable());
    }
    rowSet.setMetaData(meta);
    for (Object[] row : rows) {
      // Each row is written through the row set's insert row, and the cursor then goes back to the
      // current row before the next row is added.
      rowSet.last();
      rowSet.moveToInsertRow();
      for (int i = 0; i < columns.length; i++) {
        if (row[i] == null) rowSet.updateNull(i + 1);
        else rowSet.updateObject(i + 1, row[i]);
      }
      rowSet.insertRow();
      rowSet.moveToCurrentRow();
    }
    rowSet.setReadOnly(true);
    // Moving the cursor before the first row lets the caller's first next() land on row one.
    rowSet.beforeFirst();
    // The closed flag sits in a one-element array because the lambda may only capture effectively
    // final variables but still has to change it.
    final boolean[] closed = new boolean[1];
    return (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class<?>[] {ResultSet.class},
        (proxy, method, args) -> {
          // A new metadata object is built from columns and session on each call, in place of the
          // RowSetMetaDataImpl set above.
          if (method.getName().equals("getMetaData")) return new GoogleAnalyticsResultSetMetaData(columns, session);
          if (method.getName().equals("isClosed")) return closed[0];
          // close is not returned here, so the call also falls through to the row set below once
          // the flag is set.
          if (method.getName().equals("close")) closed[0] = true;
          if (method.getName().equals("getHoldability")) return ResultSet.CLOSE_CURSORS_AT_COMMIT;
          // next reports false without asking the row set when the set is empty or the cursor is
          // already past the last row.
          if (method.getName().equals("next") && (rowSet.isAfterLast() || rowSet.size() == 0)) return false;
          if (method.getName().equals("getStatement")) return statement;
          // unwrap and isWrapperFor answer against the proxy itself; for example,
          // unwrap(ResultSet.class) hands back the proxy, not the inner row set.
          if (method.getName().equals("unwrap")) return ((Class<?>) args[0]).cast(proxy);
          if (method.getName().equals("isWrapperFor")) return ((Class<?>) args[0]).isInstance(proxy);
          try {
            // All other methods are called reflectively on the row set.
            return method.invoke(rowSet, args);
          } catch (InvocationTargetException e) {
            // The reflective wrapper is removed, so callers get the row set's own SQLException.
            throw e.getCause();
          }
        });
  }
}
