package PeldeLio;

import java.io.File;
import java.sql.Connection;
import java.sql.JDBCType;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBItem;

/**
 * A session's cache database. With AutoCache=true the rows a SELECT fetches are kept there, in a
 * table of the same name and columns; with Offline=true a SELECT is answered from it. The database
 * is an embedded H2 file database in the CacheLocation folder, or the CacheConnection URL of the
 * CacheDriver class.
 */
class TableCache {
  static final String H2_DRIVER = "org.h2.Driver";
  private static final Pattern MARKER = Pattern.compile("'(?:[^']|'')*'|\"(?:[^\"]|\"\")*\"|`[^`]*`|@(\\d+)");
  private final DbSession session;

  TableCache(DbSession session) {
    this.session = session;
  }

  boolean isOffline() {
    return "true".equalsIgnoreCase(session.getProperty("Offline"));
  }

  boolean isAuto() {
    return "true".equalsIgnoreCase(session.getProperty("AutoCache")) && !isOffline();
  }

  /** The driver a CacheDriver value names. */
  static DriverSource driver(final String className) {
    return new AbstractDriver() {
      public String getDriverClassName() {
        return className;
      }

      protected DriverSource createDriver() {
        return driver(className);
      }
    };
  }

  private Connection connect() throws Exception {
    String url = session.getProperty("CacheConnection"), location = session.getProperty("CacheLocation");
    if (StringUtils.isNullOrEmpty(url)) {
      if (StringUtils.isNullOrEmpty(location)) {
        throw new RSBException("SqlException", "AutoCache and Offline need a cache database: set CacheLocation, or CacheDriver and CacheConnection.");
      }
      url = "jdbc:h2:file:" + new File(location, "cache").getAbsolutePath();
    }
    String driver = session.getProperty("CacheDriver");
    return driver(StringUtils.isNullOrEmpty(driver) ? H2_DRIVER : driver).connect(url, new Properties());
  }

  private static boolean exists(Connection c, SqlDialect dialect, String table) throws Exception {
    try (ResultSet r = c.getMetaData().getTables(c.getCatalog(), c.getSchema(), dialect.name(table), null)) {
      return r.next();
    }
  }

  private static ColumnInfo find(ColumnInfo[] columns, String name) {
    for (ColumnInfo c : columns) if (c.columnName.equalsIgnoreCase(name)) return c;
    return null;
  }

  /**
   * Keeps the rows a SELECT fetched, every column of the table typed as the script declares it. The
   * table is made on first use with the key columns as its primary key; a row replaces the one cached
   * under its key, and a table with no key keeps only the rows of its latest SELECT.
   */
  void store(String table, ColumnInfo[] columns, List<RSBItem> items) throws Exception {
    try (Connection c = connect(); Statement statement = c.createStatement()) {
      SqlDialect dialect = SqlDialect.of(c.getMetaData());
      c.setAutoCommit(false);
      CreateTableStatement create = new CreateTableStatement();
      InsertStatement insert = new InsertStatement();
      create.tableName = insert.tableName = table;
      String where = "";
      List<ColumnInfo> keys = new ArrayList<ColumnInfo>();
      for (ColumnInfo column : columns) {
        ColumnDefinition definition = new ColumnDefinition();
        definition.name = column.columnName;
        definition.type = JDBCType.valueOf(column.dataType).getName();
        definition.size = column.dataType == Types.VARCHAR ? "" + column.size : column.dataType == Types.DECIMAL ? column.precision + "," + column.scale : "";
        definition.primaryKey = column.key;
        create.columns.add(definition);
        XSelector value = new XSelector(column.columnName);
        value.name = new XToken(column.columnName, TokenKind.Identifier);
        value.value = XToken.PARAMETER;
        insert.columns.add(value);
        if (!column.key) continue;
        keys.add(column);
        where += (where.isEmpty() ? " WHERE " : " AND ") + dialect.quoteIdentifier(column.columnName) + " = ?";
      }
      if (!exists(c, dialect, table)) statement.execute(create.toSql(dialect));
      else if (keys.isEmpty()) statement.execute("DELETE FROM " + dialect.quoteIdentifier(table));
      try (PreparedStatement delete = keys.isEmpty() ? null : c.prepareStatement("DELETE FROM " + dialect.quoteIdentifier(table) + where);
          PreparedStatement add = c.prepareStatement(insert.toSql(dialect))) {
        for (RSBItem item : items) {
          for (int i = 0; i < keys.size(); i++) set(delete, i + 1, keys.get(i), item);
          if (delete != null) delete.executeUpdate();
          for (int i = 0; i < columns.length; i++) set(add, i + 1, columns[i], item);
          add.executeUpdate();
        }
      }
      c.commit();
    }
  }

  private static void set(PreparedStatement statement, int index, ColumnInfo column, RSBItem item) throws Exception {
    Object value = column.convert(item.getAttr(column.columnName));
    if (value == null) statement.setNull(index, column.dataType);
    else statement.setObject(index, value);
  }

  /** Answers a SELECT from the cache: the statement in the cache's dialect, its ? values bound as parameters. */
  DbResultSet select(SelectStatement query, ColumnInfo[] columns, List<Object> parameters, int maxRows) throws Exception {
    try (Connection c = connect()) {
      SqlDialect dialect = SqlDialect.of(c.getMetaData());
      if (!exists(c, dialect, query.tableName)) {
        throw new RSBException("SqlException", "The table [" + query.tableName + "] is not in the cache yet: select from it with AutoCache=true while online first.");
      }
      // An offset the SQL can't carry is skipped here, the limit counting the rows skipped.
      int limit = query.limit, skip = limit >= 0 && !dialect.supportsTop() && dialect.supportsLimit() && dialect.supportsOffset() ? 0 : Math.max(query.offset, 0);
      if (limit >= 0) query.limit += skip;
      String sql = query.toSql(dialect);
      query.limit = limit;
      List<Object> values = new ArrayList<Object>();
      StringBuilder bound = new StringBuilder();
      Matcher m = MARKER.matcher(sql);
      while (m.find()) {
        if (m.group(1) == null) continue;
        int n = Integer.parseInt(m.group(1));
        if (parameters == null || n > parameters.size()) throw new RSBException("SqlException", "No value is bound to parameter " + n + ".");
        values.add(parameters.get(n - 1));
        m.appendReplacement(bound, "?");
      }
      m.appendTail(bound);
      try (PreparedStatement statement = c.prepareStatement(bound.toString())) {
        for (int i = 0; i < values.size(); i++) statement.setObject(i + 1, values.get(i));
        ResultSet r = statement.executeQuery();
        ResultSetMetaData meta = r.getMetaData();
        ColumnInfo[] result = new ColumnInfo[meta.getColumnCount()];
        for (int i = 0; i < result.length; i++) result[i] = column(query, columns, meta.getColumnLabel(i + 1));
        List<Object[]> rows = new ArrayList<Object[]>();
        int cap = limit >= 0 && (maxRows <= 0 || limit < maxRows) ? limit : maxRows > 0 ? maxRows : Integer.MAX_VALUE;
        while (rows.size() < cap && r.next()) {
          if (skip-- > 0) continue;
          Object[] row = new Object[result.length];
          for (int i = 0; i < row.length; i++) row[i] = result[i].convert(r.getString(i + 1));
          rows.add(row);
        }
        return new DbResultSet(result, rows, session);
      }
    }
  }

  /** The result column a label of the cache's answer stands for: a select-list entry, or a table column. */
  private static ColumnInfo column(SelectStatement query, ColumnInfo[] columns, String label) {
    for (XSelector s : query.columns) {
      if (!label.equalsIgnoreCase(s.alias)) continue;
      ColumnInfo c = s.kindVal == KindVal.Column ? find(columns, s.columnName) : null;
      return c != null ? c.copy(s.alias) : new ColumnInfo(s.alias, query.tableName, "string");
    }
    ColumnInfo c = find(columns, label);
    return c != null ? c : new ColumnInfo(label, query.tableName, "string");
  }
}
