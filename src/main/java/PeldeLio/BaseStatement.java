/*
 * Implements a JDBC PreparedStatement that hands each SQL text, the bound parameters and the row
 * cap to the connection's internal DbSession. It keeps the last result set or update count until
 * the next execute or getMoreResults. The no-argument execute methods run the text stored by
 * prepare, so prepare must come first. Parameters build up in one list indexed from 1 and go with
 * every execute, plain or prepared, until clearParameters empties it. Script runs through exec
 * skip all of this and hand the context to StatementExecutor. Batches, cancel, streams and large
 * objects are refused or ignored.
 */
package PeldeLio;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBOperation;

/**
 * A statement over the session of its connection. Prepared, it holds its SQL and the values bound
 * to its ? markers (the parser's @1, @2, ...). Results are capped by the session's maxRows and by
 * setMaxRows, whichever is smaller. As an operation (made with no connection) it runs the SQL of
 * a script's query input on the script's connection.
 */
public class BaseStatement implements PreparedStatement, RSBOperation {
  /**
   * Set only by the first constructor; session() reads its internalConnection on every database
   * call.
   */
  protected BaseConnection connection;
  /**
   * Null until prepare runs, which makes the no-argument execute methods throw.
   */
  private String preparedSql;
  /**
   * Slot i holds the value for marker i+1; gaps left by setting a higher index first stay null.
   */
  private List<Object> parameters = new ArrayList<Object>();
  /**
   * Null before any execute, after an update and after getMoreResults.
   */
  private ResultSet resultSet;
  /**
   * -1 means there is no count: either nothing has run or the last statement returned rows.
   */
  private int updateCount = -1;
  /**
   * The cap from setMaxRows; 0 means none is set, so only the session's cap applies.
   */
  private int maxRows;
  /**
   * Stored and returned, but no execute path here passes it on.
   */
  private int queryTimeout;
  /**
   * Once true, session() throws, so every execute and getMaxRows fails.
   */
  private boolean closed;

  /**
   * Fails at once when the connection is already closed.
   */
  public BaseStatement(BaseConnection connection) throws SQLException {
    this.connection = connection;
    if (connection.isClosed()) throw new SQLException("The connection is closed.");
  }

  /**
   * Used when the class runs as a script operation; connection stays null.
   */
  public BaseStatement() {
  }

  public String info() {
    return "<rsb:info desc='Runs a statement on the connection and pushes one item: rows, the update count, and the columns of the first row.'>"
        + "<input name='query' desc='The statement; its ? markers take the inputs @1, @2, ...' required='true' />"
        + "<output name='rows' desc='The number of rows changed.' /><output name='*' desc='The columns of the first row.' /></rsb:info>";
  }

  /**
   * Hands the whole run to StatementExecutor with a fresh KeyChecker; this statement's own fields
   * play no part.
   */
  public void exec(RSBContext context) throws RSBException {
    StatementExecutor.executeStatement(new KeyChecker(), context, null);
  }

  /**
   * Only stores the text; nothing is sent until an execute call.
   */
  void prepare(String sql) {
    preparedSql = sql;
  }

  /**
   * Gate for every call that reaches the database; the closed check comes before the connection is
   * read.
   */
  private DbSession session() throws SQLException {
    if (closed) throw new SQLException("The statement is closed.");
    return connection.internalConnection;
  }

  /**
   * A negative update count from the session means rows came back, so they are wrapped as a
   * ResultSet tied to this statement. Otherwise the count is kept and the result set is cleared.
   * The current parameters are sent even with plain SQL.
   */
  public boolean execute(String sql) throws SQLException {
    DbResultSet result = session().execute(sql, parameters, getMaxRows());
    updateCount = result.getUpdateCount();
    resultSet = updateCount < 0 ? result.toResultSet(this) : null;
    return resultSet != null;
  }

  public ResultSet executeQuery(String sql) throws SQLException {
    // Runs through execute, so an update still takes effect before this throws for returning no
    // rows.
    if (!execute(sql)) throw new SQLException("The statement returns no result set.");
    return resultSet;
  }

  public int executeUpdate(String sql) throws SQLException {
    execute(sql);
    // Turns the -1 of a row-returning statement into 0: a SELECT gives 0 here, and an UPDATE of 3
    // rows gives 3.
    return Math.max(updateCount, 0);
  }

  public boolean execute() throws SQLException {
    return execute(preparedSql());
  }

  public ResultSet executeQuery() throws SQLException {
    return executeQuery(preparedSql());
  }

  public int executeUpdate() throws SQLException {
    return executeUpdate(preparedSql());
  }

  private String preparedSql() throws SQLException {
    // Guards the prepared forms against running before prepare has stored any SQL.
    if (preparedSql == null) throw new SQLException("The statement was not prepared.");
    return preparedSql;
  }

  /**
   * Pads the list with nulls up to index, then sets slot index-1. Example: setObject(3, x) on an
   * empty list adds three nulls and sets slot 2 to x, leaving markers 1 and 2 bound to null.
   */
  public void setObject(int index, Object value) throws SQLException {
    if (index < 1) throw new SQLException("Parameter indexes start at 1.");
    while (parameters.size() < index) parameters.add(null);
    parameters.set(index - 1, value);
  }

  public void clearParameters() throws SQLException {
    // The next execute then sends no parameters.
    parameters.clear();
  }

  public ResultSet getResultSet() throws SQLException {
    return resultSet;
  }

  public int getUpdateCount() throws SQLException {
    return updateCount;
  }

  /**
   * Each execute gives one result, so this clears both results and reports no more; getUpdateCount
   * then returns -1.
   */
  public boolean getMoreResults() throws SQLException {
    resultSet = null;
    updateCount = -1;
    return false;
  }

  public boolean getMoreResults(int current) throws SQLException {
    return getMoreResults();
  }

  /**
   * Only marks the statement; the result set and the connection are left as they are.
   */
  public void close() throws SQLException {
    closed = true;
  }

  public boolean isClosed() throws SQLException {
    return closed;
  }

  public Connection getConnection() throws SQLException {
    return connection;
  }

  /** The row cap in force: the smaller of setMaxRows and the session's (0: none). */
  public int getMaxRows() throws SQLException {
    // Reads the session first, so a closed statement throws here too.
    int sessionMax = session().maxRows;
    // Example: setMaxRows(50) with a session cap of 100 gives 50; setMaxRows(200) gives 100;
    // setMaxRows(0) gives 100; setMaxRows(50) with a session cap of 0 gives 50.
    return maxRows > 0 && (sessionMax <= 0 || maxRows < sessionMax) ? maxRows : sessionMax;
  }

  public void setMaxRows(int max) throws SQLException {
    // 0 is allowed and removes this statement's own cap.
    if (max < 0) throw new SQLException("maxRows must not be negative.");
    maxRows = max;
  }

  public int getQueryTimeout() throws SQLException {
    return queryTimeout;
  }

  public void setQueryTimeout(int seconds) throws SQLException {
    queryTimeout = seconds;
  }

  public ResultSetMetaData getMetaData() throws SQLException {
    // Comes from the current result set, so it is null before a query or after an update.
    return resultSet != null ? resultSet.getMetaData() : null;
  }

  public ParameterMetaData getParameterMetaData() throws SQLException {
    throw new SQLFeatureNotSupportedException("Parameter metadata is not supported.");
  }

  public void addBatch() throws SQLException {
    throw new SQLFeatureNotSupportedException("Batches are not supported.");
  }

  public void addBatch(String sql) throws SQLException {
    // Refused the same way as addBatch().
    addBatch();
  }

  public void clearBatch() throws SQLException {
  }

  public int[] executeBatch() throws SQLException {
    // Nothing can be queued, so there is never anything to run.
    return new int[0];
  }

  public void cancel() throws SQLException {
    throw new SQLFeatureNotSupportedException("Cancel is not supported.");
  }

  public SQLWarning getWarnings() throws SQLException {
    // Nothing here records warnings.
    return null;
  }

  public void clearWarnings() throws SQLException {
  }

  public void setCursorName(String name) throws SQLException {
    throw new SQLFeatureNotSupportedException("Named cursors are not supported.");
  }

  public void setEscapeProcessing(boolean enable) throws SQLException {
  }

  /**
   * Field sizes are not limited, and setMaxFieldSize is ignored.
   */
  public int getMaxFieldSize() throws SQLException {
    return 0;
  }

  public void setMaxFieldSize(int max) throws SQLException {
  }

  public void setFetchDirection(int direction) throws SQLException {
    // Forward is the only direction; asking for it is accepted and changes nothing.
    if (direction != ResultSet.FETCH_FORWARD) throw new SQLFeatureNotSupportedException("Only FETCH_FORWARD is supported.");
  }

  public int getFetchDirection() throws SQLException {
    return ResultSet.FETCH_FORWARD;
  }

  /**
   * Fetch size hints are ignored, and 0 is reported.
   */
  public void setFetchSize(int rows) throws SQLException {
  }

  public int getFetchSize() throws SQLException {
    return 0;
  }

  /**
   * These report fixed cursor traits: forward-only, read-only, closed at commit.
   */
  public int getResultSetConcurrency() throws SQLException {
    return ResultSet.CONCUR_READ_ONLY;
  }

  public int getResultSetType() throws SQLException {
    return ResultSet.TYPE_FORWARD_ONLY;
  }

  public int getResultSetHoldability() throws SQLException {
    return ResultSet.CLOSE_CURSORS_AT_COMMIT;
  }

  public ResultSet getGeneratedKeys() throws SQLException {
    throw new SQLFeatureNotSupportedException("Generated keys are not supported.");
  }

  /**
   * The key and column arguments are ignored, and no generated keys are kept.
   */
  public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
    return executeUpdate(sql);
  }

  public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
    return executeUpdate(sql);
  }

  public int executeUpdate(String sql, String[] columnNames) throws SQLException {
    return executeUpdate(sql);
  }

  /**
   * The same applies to execute: the extra argument is dropped.
   */
  public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
    return execute(sql);
  }

  public boolean execute(String sql, int[] columnIndexes) throws SQLException {
    return execute(sql);
  }

  public boolean execute(String sql, String[] columnNames) throws SQLException {
    return execute(sql);
  }

  /**
   * Pooling and close-on-completion are not offered; the setters do nothing and the getters return
   * false.
   */
  public void setPoolable(boolean poolable) throws SQLException {
  }

  public boolean isPoolable() throws SQLException {
    return false;
  }

  public void closeOnCompletion() throws SQLException {
  }

  public boolean isCloseOnCompletion() throws SQLException {
    return false;
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    // Unwraps only to a type this object itself implements.
    if (iface.isInstance(this)) return iface.cast(this);
    throw new SQLException("Not a wrapper of " + iface.getName());
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface.isInstance(this);
  }

  /**
   * Every typed setter stores its value unchanged in the parameter list; SQL type and type-name
   * arguments are dropped.
   */
  public void setNull(int index, int sqlType) throws SQLException { setObject(index, null); }
  public void setNull(int index, int sqlType, String typeName) throws SQLException { setObject(index, null); }
  public void setBoolean(int index, boolean x) throws SQLException { setObject(index, x); }
  public void setByte(int index, byte x) throws SQLException { setObject(index, x); }
  public void setShort(int index, short x) throws SQLException { setObject(index, x); }
  public void setInt(int index, int x) throws SQLException { setObject(index, x); }
  public void setLong(int index, long x) throws SQLException { setObject(index, x); }
  public void setFloat(int index, float x) throws SQLException { setObject(index, x); }
  public void setDouble(int index, double x) throws SQLException { setObject(index, x); }
  public void setBigDecimal(int index, BigDecimal x) throws SQLException { setObject(index, x); }
  public void setString(int index, String x) throws SQLException { setObject(index, x); }
  public void setNString(int index, String x) throws SQLException { setObject(index, x); }
  public void setBytes(int index, byte[] x) throws SQLException { setObject(index, x); }
  public void setDate(int index, Date x) throws SQLException { setObject(index, x); }
  /**
   * The calendar is ignored, so the value is sent as given.
   */
  public void setDate(int index, Date x, Calendar cal) throws SQLException { setObject(index, x); }
  public void setTime(int index, Time x) throws SQLException { setObject(index, x); }
  public void setTime(int index, Time x, Calendar cal) throws SQLException { setObject(index, x); }
  public void setTimestamp(int index, Timestamp x) throws SQLException { setObject(index, x); }
  public void setTimestamp(int index, Timestamp x, Calendar cal) throws SQLException { setObject(index, x); }
  public void setObject(int index, Object x, int targetSqlType) throws SQLException { setObject(index, x); }
  public void setObject(int index, Object x, int targetSqlType, int scale) throws SQLException { setObject(index, x); }
  /**
   * A URL is bound as its string form, and null stays null.
   */
  public void setURL(int index, URL x) throws SQLException { setObject(index, x == null ? null : x.toString()); }

  /**
   * Shared refusal for stream, large-object, ref, array, row-id and XML parameters.
   */
  private void unsupported() throws SQLException {
    throw new SQLFeatureNotSupportedException("This parameter type is not supported.");
  }

  public void setAsciiStream(int index, InputStream x, int length) throws SQLException { unsupported(); }
  public void setAsciiStream(int index, InputStream x, long length) throws SQLException { unsupported(); }
  public void setAsciiStream(int index, InputStream x) throws SQLException { unsupported(); }
  public void setUnicodeStream(int index, InputStream x, int length) throws SQLException { unsupported(); }
  public void setBinaryStream(int index, InputStream x, int length) throws SQLException { unsupported(); }
  public void setBinaryStream(int index, InputStream x, long length) throws SQLException { unsupported(); }
  public void setBinaryStream(int index, InputStream x) throws SQLException { unsupported(); }
  public void setCharacterStream(int index, Reader reader, int length) throws SQLException { unsupported(); }
  public void setCharacterStream(int index, Reader reader, long length) throws SQLException { unsupported(); }
  public void setCharacterStream(int index, Reader reader) throws SQLException { unsupported(); }
  public void setNCharacterStream(int index, Reader value, long length) throws SQLException { unsupported(); }
  public void setNCharacterStream(int index, Reader value) throws SQLException { unsupported(); }
  /**
   * References, arrays and row ids are refused too, whatever their value.
   */
  public void setRef(int index, Ref x) throws SQLException { unsupported(); }
  public void setBlob(int index, Blob x) throws SQLException { unsupported(); }
  public void setBlob(int index, InputStream inputStream, long length) throws SQLException { unsupported(); }
  public void setBlob(int index, InputStream inputStream) throws SQLException { unsupported(); }
  public void setClob(int index, Clob x) throws SQLException { unsupported(); }
  public void setClob(int index, Reader reader, long length) throws SQLException { unsupported(); }
  public void setClob(int index, Reader reader) throws SQLException { unsupported(); }
  public void setNClob(int index, NClob value) throws SQLException { unsupported(); }
  public void setNClob(int index, Reader reader, long length) throws SQLException { unsupported(); }
  public void setNClob(int index, Reader reader) throws SQLException { unsupported(); }
  public void setArray(int index, Array x) throws SQLException { unsupported(); }
  public void setRowId(int index, RowId x) throws SQLException { unsupported(); }
  public void setSQLXML(int index, SQLXML xmlObject) throws SQLException { unsupported(); }
}
