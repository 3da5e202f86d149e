package PeldeLio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBItem;
import belvomex.googleanalytics.RSBLanguageService;

/**
 * Runs the SQL of a script (the operations GetData and ExecuteStatement) on a session over the
 * same properties as the connection running the script, its "_connection" item. A session may
 * also be shared under a name.
 */
public class SqlHelper {
  private static final Hashtable<String, DbSession> POOLS = new Hashtable<String, DbSession>();

  /** The inputs named @1, @2, ...: the values of the statement's ? markers. */
  public static List<QueryParameter> getParameters(RSBContext ctx) {
    List<QueryParameter> parameters = new ArrayList<QueryParameter>();
    for (String name : ctx.getInputItem().listAttrs("@*")) parameters.add(new QueryParameter(name, ctx.getInput(name)));
    return parameters;
  }

  /** A session of the script's connection, opened and key-checked. */
  public static DbSession getConnection(RSBContext ctx) throws Exception {
    DbSession session = connection(ctx);
    session.open();
    new KeyChecker().DoKeyCheck(session);
    return session;
  }

  /** The session shared under a name, made over the properties of the first connection to ask; the caller opens it. */
  public static DbSession openConnection(String name, RSBContext ctx) {
    synchronized (POOLS) {
      DbSession session = POOLS.get(name);
      if (session == null) POOLS.put(name, session = connection(ctx));
      return session;
    }
  }

  private static DbSession connection(RSBContext ctx) {
    RSBItem properties = ((RSBLanguageService) ctx.getService("language.service")).getItem("_connection");
    DbSession session = new DbSession();
    for (String name : properties.listAttrs()) session.setProperty(name, properties.getAttr(name));
    return session;
  }

  /** Runs a statement, keeping at most maxRows rows (0: all) and no more than the session allows. */
  public static DbResultSet execute(DbSession session, String sql, List<QueryParameter> parameters, int maxRows) throws Exception {
    int cap = session.maxRows > 0 && (maxRows <= 0 || session.maxRows < maxRows) ? session.maxRows : maxRows;
    return session.run(sql, QueryParameter.values(parameters), cap);
  }

  public static void copyAttributes(RSBItem from, RSBItem to) {
    StringUtils.copyAttrs(from, to, false);
  }

  /** The rows of a SELECT from the first-th on (1: all of them). */
  public static DbResultSet selectResultSet(DbSession session, String sql, List<QueryParameter> parameters, int first) throws Exception {
    DbResultSet rs = execute(session, sql, parameters, 0);
    rs.rows = rs.rows.subList(Math.min(Math.max(first - 1, 0), rs.rows.size()), rs.rows.size());
    return rs;
  }

  /**
   * As above, with the key columns of the table added to a select list that lacks them;
   * usedColumns receives the names of the result's columns.
   */
  public static DbResultSet selectResultSet(DbSession session, String sql, List<QueryParameter> parameters, int first, Vector usedColumns) throws Exception {
    SelectStatement query = new SelectStatement(new SqlParser(sql.trim().replaceAll(";+$", "")));
    for (ColumnInfo c : session.getTableColumns(query.tableName)) {
      boolean selected = !c.key;
      for (XSelector s : query.columns) selected |= s.kindVal == KindVal.Column && (s.columnName.equals("*") || s.columnName.equalsIgnoreCase(c.columnName));
      if (!selected) query.columns.add(new XSelector(c.columnName));
    }
    DbResultSet rs = selectResultSet(session, query.toSql(SqlDialect.DEFAULT), parameters, first);
    for (ColumnInfo c : rs.columns) usedColumns.add(c.name);
    return rs;
  }

  /** Pushes each row as an item of its columns; a null is left out. */
  public static void writeResults(DbResultSet rs, RSBContext ctx, Vector usedColumns) throws RSBException {
    for (RSBItem item : rs.toItems()) ctx.pushItem(null, item);
  }
}
