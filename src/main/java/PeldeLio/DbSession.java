package PeldeLio;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBItem;
import belvomex.googleanalytics.RSBOperation;

/**
 * A connection's session: its properties (names case-insensitive; they are the "_connection" item
 * scripts and operations read) and the engine that runs its statements.
 */
public class DbSession {
  public String connectionUrl;
  public boolean autoCommit = true;
  public int maxRows;
  private RSBItem properties = ItemFactory.createEmptyItem();
  private Engine engine = new Engine();

  public void setProperty(String name, String value) {
    properties.setAttr(name, value);
  }

  public String getProperty(String name) {
    return properties.getAttr(name);
  }

  public Engine getEngine() {
    return engine;
  }

  /** Readies the session once its properties are set. */
  public void initialize() throws Exception {
    engine.rootPath = StringUtils.valueOrDefault(getProperty("Location"), "");
    engine.getLanguageService().setItem("_connection", properties);
  }

  /** Runs an operation on this session's engine and returns the items it pushes. */
  public RSBItem[] feed(RSBOperation op, RSBItem input) throws RSBException {
    return new ScriptContext(engine, ItemFactory.createEmptyItem(), null, null, null).getFeed(op, input);
  }

  /** The columns of a table as its script declares them. */
  public ColumnInfo[] getTableColumns(String table) throws SQLException {
    try {
      RSBItem input = ItemFactory.createEmptyItem();
      input.setAttr("query:table", table);
      List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
      for (RSBItem c : feed(new TableColumnsReader(), input)) {
        ColumnInfo info = new ColumnInfo(c.getAttr("ColumnName"), table, c.getAttr("xs:type"));
        info.key = "true".equalsIgnoreCase(c.getAttr("key"));
        info.readonly = "true".equalsIgnoreCase(c.getAttr("readonly"));
        info.nullable = !info.key && !"true".equalsIgnoreCase(c.getAttr("required"));
        info.description = StringUtils.valueOrDefault(c.getAttr("desc"), "");
        columns.add(info);
      }
      return columns.toArray(new ColumnInfo[0]);
    } catch (RSBException e) {
      throw toSQLException(e);
    }
  }

  /** An engine error as the JDBC caller sees it: "code: message". */
  public static SQLException toSQLException(RSBException e) {
    return new SQLException(e.getCode() + ": " + e.getMessage(), e);
  }
}
