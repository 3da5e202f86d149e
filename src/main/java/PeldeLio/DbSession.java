/*
 * Turns SQL text into runs of the connection's scripts. execute skips leading comments and sends
 * the statement to select, procedure or write according to its first keyword. select moves
 * equality filters on declared inputs into the script input and runs the script page by page,
 * following rows@next. project then applies the rest of the clauses to the items the script
 * pushes. The properties item is registered as "_connection" by initialize, and each statement
 * sets "_query" before its script runs, so properties must be set before initialize or open.
 */
package PeldeLio;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBFormatter;
import belvomex.googleanalytics.RSBItem;
import belvomex.googleanalytics.RSBOperation;

/**
 * A connection's session: its properties (names case-insensitive; they are the "_connection" item
 * scripts and operations read) and the engine that runs its statements. A SELECT runs its table's
 * script with method GET, page after page; INSERT, UPDATE and DELETE run POST, MERGE and DELETE;
 * EXEC runs a procedure script. What the scripts don't do (the rest of WHERE, ORDER BY, DISTINCT,
 * OFFSET and LIMIT, the select list) is done here on the rows they push.
 */
public class DbSession {
  public String connectionUrl;
  public boolean autoCommit = true;
  public int maxRows;
  /**
   * This is the item that initialize registers as "_connection" on the engine's language service.
   */
  private RSBItem properties = ItemFactory.createEmptyItem();
  private Engine engine = new Engine();
  /**
   * The cache gets this session. select asks it whether to answer offline and whether to store the
   * items it fetched.
   */
  private TableCache cache = new TableCache(this);
  /**
   * Set only by run. getUpdateCount and getResults read it, and dispose clears it.
   */
  private DbResultSet last;

  public void setProperty(String name, String value) {
    properties.setAttr(name, value);
  }

  public String getProperty(String name) {
    return properties.getAttr(name);
  }

  /** Readies the session once its properties are set. */
  public void initialize() throws Exception {
    // Location is the root the engine runs from; when it is missing the root is the empty string.
    engine.rootPath = StringUtils.valueOrDefault(getProperty("Location"), "");
    engine.getLanguageService().setItem("_connection", properties);
    if (!"true".equalsIgnoreCase(getProperty("InitiateOAuth")) || !StringUtils.isNullOrEmpty(getProperty("OAuthAccessToken"))) return;
    // InitiateOAuth: the tokens kept in OAuthSettingsLocation while the access token is valid; when it has expired,
    // a refresh; with no refresh token, the browser flow once. What comes back is kept in the file.
    java.io.File file = StringUtils.isNullOrEmpty(getProperty("OAuthSettingsLocation")) ? null : new java.io.File(getProperty("OAuthSettingsLocation"));
    java.util.Properties kept = new java.util.Properties();
    try {
      // A missing location, or one that is not a file, starts the flow with no stored tokens.
      if (file != null && file.isFile()) {
        try (java.io.Reader in = java.nio.file.Files.newBufferedReader(file.toPath())) {
          kept.load(in);
        }
      }
      String refresh = kept.getProperty("OAuthRefreshToken", "");
      // New tokens are fetched when none is stored or the time has reached ExpiresAt. A missing or
      // unparsable ExpiresAt reads as Long.MAX_VALUE, so that token never counts as expired.
      if (kept.getProperty("OAuthAccessToken", "").isEmpty() || System.currentTimeMillis() >= StringUtils.parseLong(kept.getProperty("ExpiresAt"), Long.MAX_VALUE)) {
        // Both procedures run through execute on this same session, which is why rootPath and
        // "_connection" are set above first. The refresh token is bound to the ? marker as
        // parameter 1.
        DbResultSet tokens = refresh.isEmpty() ? execute("EXEC GetOAuthAccessToken AuthMode='APP'", null, 0)
            : execute("EXEC RefreshOAuthAccessToken OAuthRefreshToken=?", Collections.<Object>singletonList(refresh), 0);
        if (tokens.rows.isEmpty()) throw new RSBException("OAuth", "No token came back.");
        // The old expiry is removed first, so a reply without ExpiresIn leaves no stale ExpiresAt
        // and the new token is then treated as never expiring.
        kept.remove("ExpiresIn");
        kept.remove("ExpiresAt");
        for (int i = 0; i < tokens.columns.length; i++) {
          // Each non-null column of the first row is stored under its column name and overwrites
          // any earlier value with that name.
          if (tokens.rows.get(0)[i] != null) kept.setProperty(tokens.columns[i].columnName, tokens.rows.get(0)[i].toString());
        }
        if (kept.getProperty("ExpiresIn") != null) {
          // ExpiresIn is in seconds. With ExpiresIn=3600 fetched at time T, ExpiresAt becomes T +
          // 3,600,000 ms; an unparsable ExpiresIn gives T, so the token counts as expired on the
          // next check.
          kept.setProperty("ExpiresAt", String.valueOf(System.currentTimeMillis() + 1000 * StringUtils.parseLong(kept.getProperty("ExpiresIn"), 0)));
        }
        // Without OAuthSettingsLocation the tokens last only as long as this session's properties.
        if (file != null) {
          try (java.io.Writer out = java.nio.file.Files.newBufferedWriter(file.toPath())) {
            kept.store(out, "OAuth tokens");
          }
        }
      }
    } catch (Exception e) {
      // Any failure while reading, fetching or writing, engine errors included, reaches the caller
      // as one SQLException.
      throw new SQLException("InitiateOAuth could not get an OAuth access token: " + e.getMessage(), e);
    }
    setProperty("OAuthAccessToken", kept.getProperty("OAuthAccessToken"));
  }

  /** Runs an operation on this session's engine and returns the items it pushes. */
  public RSBItem[] feed(RSBOperation op, RSBItem input) throws RSBException {
    // Each call builds a fresh ScriptContext on the shared engine, with an empty item and null for
    // the other arguments.
    return new ScriptContext(engine, ItemFactory.createEmptyItem(), null, null, null).getFeed(op, input);
  }

  /** The columns of a table as its script declares them. */
  public ColumnInfo[] getTableColumns(String table) throws SQLException {
    try {
      // The table's script is looked up as "<table>.rsd" under Location; an empty or null name is
      // treated as a missing table.
      String script = StringUtils.isNullOrEmpty(table) ? null : Engine.findScript(getProperty("Location"), table + ".rsd");
      if (script == null) throw new RSBException("rsb:table", "The table [" + table + "] does not exist.");
      List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
      // Only children named attr (any case) become columns, kept in the order the script declares
      // them.
      for (Object attr : Engine.getInfo(script).getChildren()) {
        if (((ElementNode) attr).name.equalsIgnoreCase("attr")) columns.add(new ColumnInfo((ElementNode) attr, table));
      }
      return columns.toArray(new ColumnInfo[0]);
    } catch (RSBException e) {
      throw toSQLException(e);
    }
  }

  /** Runs one statement; ? markers take the parameters in order. At most maxRows rows come back (0: all). */
  public DbResultSet execute(String sql, List<Object> parameters, int maxRows) throws SQLException {
    try {
      // Trailing semicolons are stripped, so "SELECT * FROM t;;" parses as "SELECT * FROM t".
      SqlParser parser = new SqlParser(sql.trim().replaceAll(";+$", ""));
      while (parser.current().kind == TokenKind.Comment) parser.next();
      Token verb = parser.current();
      if (verb.isKeyword("SELECT")) return select(new SelectStatement(parser), parameters, maxRows);
      if (verb.isKeyword("EXEC") || verb.isKeyword("EXECUTE")) return procedure(parser, parameters);
      if (verb.isKeyword("INSERT") || verb.isKeyword("UPDATE") || verb.isKeyword("DELETE")) return write(parser, parameters);
      // An empty statement is reported as "(empty)" because the end token has no text to show.
      throw new RSBException("SqlException", "Unsupported statement: " + (verb.isEnd() ? "(empty)" : verb.text) + ".");
    } catch (RSBException e) {
      throw toSQLException(logged(e));
    } catch (SQLException e) {
      throw logged(e);
    } catch (Exception e) {
      throw new SQLException(StringUtils.describe(logged(e)), e);
    }
  }

  /** Runs a statement as execute does and keeps its result for getUpdateCount and getResults. */
  public DbResultSet run(String sql, List<Object> parameters, int maxRows) throws SQLException {
    // last is assigned only when execute returns, so a failed statement leaves the previous result
    // in place.
    return last = execute(sql, parameters, maxRows);
  }

  /** The update count of the statement run last; -1 when it gave rows. */
  public int getUpdateCount() {
    return last == null ? -1 : last.getUpdateCount();
  }

  /** The rows of the statement run last, as items. */
  public List<RSBItem> getResults() {
    return last == null ? new ArrayList<RSBItem>() : last.toItems();
  }

  /** Readies the session for a unit of work (open and begin are one). */
  public void open() throws Exception {
    // open repeats the whole of initialize, including the OAuth check, each time it is called.
    initialize();
  }

  public void begin() throws Exception {
    open();
  }

  /** Ends a unit of work: the result kept from it is let go (dispose and end are one). */
  public void dispose() {
    last = null;
  }

  public void end() {
    dispose();
  }

  /** Writes a statement's error to the Logfile (at any Verbosity but 0) and hands it back. */
  private <T extends Exception> T logged(T e) {
    // A missing or unparsable Verbosity counts as 1, so only an explicit 0 (or a negative value)
    // stops the logging.
    if (!StringUtils.isNullOrEmpty(getProperty("Logfile")) && StringUtils.toInt(getProperty("Verbosity"), 1) >= 1) {
      new ScriptLogger(new LogSink(getProperty("Logfile"))).logError(null, e);
    }
    return e;
  }

  private String script(String name, String extension) throws RSBException {
    // Tables use ".rsd" and procedures ".rsb"; the extension also picks the wording of the error.
    String script = StringUtils.isNullOrEmpty(name) ? null : Engine.findScript(getProperty("Location"), name + extension);
    if (script == null) {
      throw new RSBException("SqlException", (extension.equals(".rsd") ? "The table [" : "The procedure [") + name + "] does not exist.");
    }
    return script;
  }

  /** The value of a token: a literal's text, a bound parameter for @n, null for NULL. */
  static String valueOf(XToken token, List<Object> parameters) throws RSBException {
    // Only an unquoted @n counts as a parameter, and n starts at 1: with parameters [a, b], @2
    // gives "b". A quoted '@2' stays literal text, and a non-numeric n reads as 0 and is refused.
    if (token.kind == TokenKind.Identifier && !token.valueHasQuotes && token.text.startsWith("@")) {
      int index = StringUtils.toInt(token.text.substring(1), 0);
      if (index < 1 || parameters == null || index > parameters.size()) throw new RSBException("SqlException", "No value is bound to parameter " + index + ".");
      Object value = parameters.get(index - 1);
      return value == null ? null : value.toString();
    }
    // An unquoted NULL in any case gives null, while a quoted 'NULL' stays the text NULL.
    return token.kind == TokenKind.Identifier && !token.valueHasQuotes && token.text.equalsIgnoreCase("NULL") ? null : token.text;
  }

  /** The input names a script's rsb:info declares (its pseudo columns or parameters). */
  private static ElementNode input(ElementNode info, String name) {
    for (Object o : info.getChildren()) {
      ElementNode child = (ElementNode) o;
      // Names match regardless of case, and the first matching input wins.
      if (child.name.equalsIgnoreCase("input") && name.equalsIgnoreCase(child.getAttribute("name"))) return child;
    }
    return null;
  }

  /** Splits a WHERE clause into its AND-ed parts. */
  static void conjuncts(XRule rule, List<XRule> parts) {
    // Nested ANDs are flattened: a AND (b AND c) gives [a, b, c]. An OR stays as one part, and a
    // null clause adds nothing.
    if (rule instanceof XCompound && ((XCompound) rule).type == Operator.And) {
      conjuncts(((XCompound) rule).criteria1, parts);
      conjuncts(((XCompound) rule).criteria2, parts);
    } else if (rule != null) parts.add(rule);
  }

  private DbResultSet select(SelectStatement query, List<Object> parameters, int maxRows) throws Exception {
    String script = script(query.tableName, ".rsd");
    ElementNode info = Engine.getInfo(script);
    ColumnInfo[] columns = getTableColumns(query.tableName);
    // In offline mode the cache answers the query and no script runs.
    if (cache.isOffline()) return cache.select(query, columns, parameters, maxRows);
    RSBItem input = ItemFactory.createEmptyItem();
    AttrMap attrs = new AttrMap(query, columns, parameters, getProperty("DefaultFilter"));
    List<XRule> parts = new ArrayList<XRule>(), residual = new ArrayList<XRule>();
    conjuncts(query.whereClause, parts);
    for (XRule part : parts) {
      // A part goes into the script input only when it is an "=" comparison whose left name is a
      // declared input. It is still offered to attrs, and it is not filtered again locally. Other
      // parts go to residual unless attrs takes them.
      ElementNode declared = part instanceof ComparisonCriteria ? input(info, ((ComparisonCriteria) part).left.text) : null;
      if (declared != null && ((ComparisonCriteria) part).operator.equals("=")) {
        input.setAttr(declared.getAttribute("name"), valueOf(((ComparisonCriteria) part).token, parameters));
        attrs.consume(part);
      } else if (!attrs.consume(part)) {
        residual.add(part);
      }
    }
    // Defaults are applied after the WHERE values, so a value given in WHERE is kept and a default
    // only fills a gap.
    defaults(info, input);
    // whole holds when nothing remains to filter locally, there is no DISTINCT, and attrs has
    // pushed the ordering.
    boolean whole = residual.isEmpty() && !query.distinct && attrs.orderPushed();
    RSBItem queryItem = attrs.build(whole, maxRows);
    // "_query" must be set before engine.run so the script can read it.
    engine.getLanguageService().setItem("_query", queryItem);
    // A missing limit reads as 0, and then pages are fetched until the script stops giving a next
    // token.
    int wanted = StringUtils.toInt(queryItem.getAttr("limit"), 0);
    List<RSBItem> items = new ArrayList<RSBItem>();
    for (String next = null; ; ) {
      // From the second page on, the token taken from the last item of the previous page goes back
      // to the script as Rows@Next.
      if (next != null) input.setAttr("Rows@Next", next);
      List<RSBItem> page = engine.run(script, query.tableName + ".rsd", "GET", input);
      items.addAll(page);
      next = page.isEmpty() ? null : page.get(page.size() - 1).getAttr("rows@next");
      // Paging stops on an empty page, a missing token, or once wanted items are gathered; with
      // wanted=100 and pages of 50 it stops after two pages.
      if (StringUtils.isNullOrEmpty(next) || (wanted > 0 && items.size() >= wanted)) break;
    }
    // The cache stores every fetched item, before residual filtering, DISTINCT or OFFSET.
    if (cache.isAuto()) cache.store(query.tableName, columns, items);
    // A negative offset is clamped to 0, and the offset becomes 0 when attrs reports it pushed.
    return project(query, columns, items, residual, parameters, attrs.offsetPushed(whole) ? 0 : Math.max(query.offset, 0), maxRows);
  }

  /** Applies the defaults of the inputs a script declares, and refuses a required input not given. */
  private static void defaults(ElementNode info, RSBItem input) throws RSBException {
    for (Object o : info.getChildren()) {
      ElementNode in = (ElementNode) o;
      // Non-input children are skipped, and so are inputs that already have a non-null value.
      if (!in.name.equalsIgnoreCase("input") || input.getAttr(in.getAttribute("name")) != null) continue;
      if (in.getAttribute("default") != null) input.setAttr(in.getAttribute("name"), in.getAttribute("default"));
      else if ("true".equalsIgnoreCase(in.getAttribute("required"))) {
        throw new RSBException("SqlException", "The input [" + in.getAttribute("name") + "] is required.");
      }
    }
  }

  /** The table column an ORDER BY name stands for: a select-list alias, or the name itself. */
  private static String orderColumn(SelectStatement query, String name) {
    for (XSelector s : query.columns) {
      // Only aliases of plain column selectors count: with SELECT name AS n, ORDER BY n sorts on
      // name.
      if (name.equalsIgnoreCase(s.alias) && s.kindVal == KindVal.Column) return s.columnName;
    }
    return name;
  }

  /** Numbers compare as numbers, other values as text; null comes first. */
  static int compareValues(String a, String b) {
    // null sorts before any value, and two nulls are equal.
    if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
    try {
      // Numeric comparison needs both sides to parse: "10" vs "9" compares 10 > 9, but "10" vs
      // "abc" falls back to text order.
      return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
    } catch (NumberFormatException e) {
      return a.compareTo(b);
    }
  }

  /** Evaluates a WHERE part on a row. */
  private boolean matches(XRule rule, RSBItem row, List<Object> parameters) throws RSBException {
    if (rule instanceof XCompound) {
      XCompound c = (XCompound) rule;
      boolean first = matches(c.criteria1, row, parameters);
      // OR stops at a true first side and AND at a false one, so the second side is then not
      // evaluated.
      return c.type == Operator.Or ? first || matches(c.criteria2, row, parameters) : first && matches(c.criteria2, row, parameters);
    }
    ComparisonCriteria c = (ComparisonCriteria) rule;
    String left = c.leftFunction != null ? call(c.leftFunction, row, parameters) : row.getAttr(c.left.text);
    String op = c.operator.toUpperCase();
    if (c.token instanceof TokenList) {
      boolean in = false;
      // A null left never equals a list value, so NOT IN is true for a null left.
      for (XToken t : ((TokenList) c.token).tokens) in |= left != null && compareValues(left, valueOf(t, parameters)) == 0;
      return op.equals("IN") == in;
    }
    String right = c.rightFunction != null ? call(c.rightFunction, row, parameters)
        : c.token.kind == TokenKind.Identifier && !c.token.isValue() ? row.getAttr(c.token.text) : valueOf(c.token, parameters);
    // IS and IS NOT look only at whether left is null; the right side is not checked.
    if (op.equals("IS")) return left == null;
    if (op.equals("IS NOT")) return left != null;
    if (left == null || right == null) return false;
    if (op.endsWith("LIKE")) {
      // SQL wildcards become glob wildcards: 'ab%' becomes 'ab*' and 'a_c' becomes 'a?c'. NOT LIKE
      // inverts the result.
      boolean like = PatternUtils.matches(left, right.replace('%', '*').replace('_', '?'));
      return op.equals("LIKE") == like;
    }
    int cmp = compareValues(left, right);
    // An operator not listed here matches no row.
    return op.equals("=") ? cmp == 0 : op.equals("<>") || op.equals("!=") ? cmp != 0 : op.equals("<") ? cmp < 0
        : op.equals(">") ? cmp > 0 : op.equals("<=") ? cmp <= 0 : op.equals(">=") ? cmp >= 0 : false;
  }

  /** A function of the select list, run by the formatter of that name on the row's values. */
  private String call(FunctionColumn function, RSBItem row, List<Object> parameters) throws RSBException {
    String name = function.name == null ? function.columnName : function.name.text;
    RSBFormatter formatter = RSBFormatter.find(name);
    if (formatter == null) throw new RSBException("SqlException", "Unknown function " + name + ".");
    List<String> args = new ArrayList<String>();
    // Arguments can be nested function calls, constant or column selectors, unquoted identifiers
    // read as columns, or literals and parameters.
    for (Object p : function.parameters) {
      if (p instanceof FunctionColumn) args.add(call((FunctionColumn) p, row, parameters));
      else if (p instanceof XSelector) args.add(((XSelector) p).kindVal == KindVal.Constant ? valueOf(((XSelector) p).token, parameters) : row.getAttr(((XSelector) p).columnName));
      else if (((XToken) p).kind == TokenKind.Identifier && !((XToken) p).isValue()) args.add(row.getAttr(((XToken) p).text));
      else args.add(valueOf((XToken) p, parameters));
    }
    // The first argument is the value and the rest are parameters: f(a, 'x', 'y') calls
    // format(value of a, ["x", "y"]). With no arguments the value is null.
    return formatter.format(args.isEmpty() ? null : args.get(0), args.size() > 1 ? args.subList(1, args.size()).toArray(new String[0]) : new String[0]);
  }

  /** Filters, orders, projects, and applies DISTINCT, OFFSET and LIMIT to the pushed items. */
  private DbResultSet project(final SelectStatement query, ColumnInfo[] columns, List<RSBItem> items, List<XRule> residual,
      List<Object> parameters, int offset, int maxRows) throws Exception {
    List<RSBItem> rows = new ArrayList<RSBItem>();
    for (RSBItem item : items) {
      boolean keep = true;
      // A row is kept only if every residual part matches; after the first failure matches is not
      // called again.
      for (XRule rule : residual) keep = keep && matches(rule, item, parameters);
      if (keep) rows.add(item);
    }
    if (query.orderBy != null) {
      // Sort keys are tried in ORDER BY order, and Desc negates the comparison. Collections.sort
      // is stable, so ties keep the order the script pushed.
      Collections.sort(rows, new Comparator<RSBItem>() {
        public int compare(RSBItem a, RSBItem b) {
          for (XOrder o : query.orderBy) {
            String column = orderColumn(query, o.column);
            int c = compareValues(a.getAttr(column), b.getAttr(column));
            if (c != 0) return o.orderByType == SortOrder.Desc ? -c : c;
          }
          return 0;
        }
      });
    }
    List<ColumnInfo> result = new ArrayList<ColumnInfo>();
    List<String> sources = new ArrayList<String>();
    for (XSelector selector : query.columns) {
      // "*" adds every declared column. A table that declares none takes the attribute names of
      // the first pushed item as string columns.
      if (selector.columnName.equals("*")) {
        for (ColumnInfo c : columns) { result.add(c); sources.add(c.columnName); }
        for (String name : columns.length > 0 || items.isEmpty() ? new String[0] : items.get(0).listAttrs()) {
          result.add(new ColumnInfo(name, query.tableName, "string"));
          // sources holds the attribute name for each column added by "*" and null for every other
          // selector; the value loop below relies on this alignment.
          sources.add(name);
        }
        continue;
      }
      ColumnInfo found = null;
      // When declared names repeat regardless of case, the last match wins.
      for (ColumnInfo c : columns) if (selector.kindVal == KindVal.Column && c.columnName.equalsIgnoreCase(selector.columnName)) found = c;
      if (found == null && selector.kindVal == KindVal.Column && columns.length > 0) {
        // An unknown column is refused only when the table declares columns; otherwise it becomes
        // a string column.
        throw new RSBException("SqlException", "Unknown column [" + selector.columnName + "] in table [" + query.tableName + "].");
      }
      // A found column is copied under the selector's alias; functions and constants become string
      // columns named by their alias.
      result.add(found != null ? found.copy(selector.alias) : new ColumnInfo(selector.alias, query.tableName, "string"));
      sources.add(null);
    }
    ColumnInfo[] resultColumns = result.toArray(new ColumnInfo[0]);
    List<Object[]> data = new ArrayList<Object[]>();
    LinkedHashSet<List<String>> seen = new LinkedHashSet<List<String>>();
    // The stricter of LIMIT and maxRows applies: LIMIT 10 with maxRows 5 gives 5, LIMIT 10 with
    // maxRows 0 gives 10, and no LIMIT with maxRows 0 gives -1 (no limit).
    int limit = query.limit >= 0 && (maxRows <= 0 || query.limit < maxRows) ? query.limit : maxRows > 0 ? maxRows : -1;
    for (RSBItem row : rows) {
      // The limit counts only rows actually emitted, after DISTINCT and OFFSET.
      if (limit >= 0 && data.size() >= limit) break;
      List<String> values = new ArrayList<String>();
      int i = 0;
      for (XSelector selector : query.columns) {
        if (selector.columnName.equals("*")) {
          while (i < sources.size() && sources.get(i) != null) values.add(row.getAttr(sources.get(i++)));
          continue;
        }
        // Each other selector takes exactly one slot of sources, so i is moved past it.
        i++;
        if (selector instanceof FunctionColumn) values.add(call((FunctionColumn) selector, row, parameters));
        else if (selector.kindVal == KindVal.Constant) values.add(valueOf(selector.token, parameters));
        else values.add(row.getAttr(selector.columnName));
      }
      // DISTINCT compares the text values before type conversion, and a duplicate is dropped
      // before it can count toward OFFSET.
      if (query.distinct && !seen.add(values)) continue;
      if (offset > 0) {
        offset--;
        continue;
      }
      Object[] typed = new Object[values.size()];
      // Each value is converted by the column at the same position in the result.
      for (int c = 0; c < typed.length; c++) typed[c] = resultColumns[c].convert(values.get(c));
      data.add(typed);
    }
    return new DbResultSet(resultColumns, data, this);
  }

  /** EXEC name [param = value, ...]: runs the procedure's script; its outputs are the columns of the items it pushes. */
  private DbResultSet procedure(SqlParser parser, List<Object> parameters) throws Exception {
    Token name = parser.next();
    String script = script(name.text, ".rsb");
    ElementNode info = Engine.getInfo(script);
    RSBItem input = ItemFactory.createEmptyItem();
    // The nth ? marker is bound as @n: in EXEC p a=?, b='x', c=?, a takes parameter 1 and c takes
    // parameter 2.
    int marker = 1;
    for (Token t = parser.next(); !t.isEnd(); t = parser.next()) {
      if (t.equals(",")) continue;
      // Every named argument must be a declared input of the procedure; it is stored under the
      // spelling the script declares.
      if (input(info, t.text) == null) throw new RSBException("SqlException", "The procedure [" + name.text + "] has no input [" + t.text + "].");
      parser.expect("=");
      Token value = parser.next();
      if (value.isEnd()) throw parser.error("Expected a value for " + t.text + ".");
      input.setAttr(input(info, t.text).getAttribute("name"), valueOf(value.equals(XToken.PARAMETER) ? new XToken("@" + marker++, TokenKind.Identifier) : value, parameters));
    }
    defaults(info, input);
    RSBItem query = ItemFactory.createEmptyItem();
    query.setAttr("table", name.text);
    // For a procedure, "_query" holds only the table name.
    engine.getLanguageService().setItem("_query", query);
    List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
    for (Object o : info.getChildren()) {
      ElementNode out = (ElementNode) o;
      // The declared outputs become the result columns, typed by their xs:type.
      if (out.name.equalsIgnoreCase("output")) columns.add(new ColumnInfo(out.getAttribute("name"), name.text, out.getAttribute("xs:type")));
    }
    List<Object[]> rows = new ArrayList<Object[]>();
    for (RSBItem item : engine.run(script, name.text + ".rsb", "EXECUTE", input)) {
      Object[] row = new Object[columns.size()];
      // Values are read from each pushed item by output name; an absent attribute is passed to
      // convert as null.
      for (int i = 0; i < row.length; i++) row[i] = columns.get(i).convert(item.getAttr(columns.get(i).columnName));
      rows.add(row);
    }
    return new DbResultSet(columns.toArray(new ColumnInfo[0]), rows, this);
  }

  /** INSERT, UPDATE and DELETE run the table script's POST, MERGE and DELETE with the values given. */
  private DbResultSet write(SqlParser parser, List<Object> parameters) throws Exception {
    Token verb = parser.current();
    if ("true".equalsIgnoreCase(getProperty("Readonly"))) {
      // With Readonly=true every write is refused before the rest of the statement is parsed.
      throw new RSBException("SqlException", "The connection is read-only (Readonly=true): " + verb.text.toUpperCase() + " is refused.");
    }
    RSBItem input = ItemFactory.createEmptyItem();
    SelectQuery statement;
    String method;
    if (verb.isKeyword("INSERT")) {
      statement = new InsertStatement(parser);
      method = "POST";
      // INSERT passes each column that has a value as a script input of the same name.
      for (XSelector c : statement.columns) if (c.value != null) input.setAttr(c.columnName, valueOf(c.value, parameters));
    } else {
      statement = new SelectStatement();
      method = verb.isKeyword("UPDATE") ? "MERGE" : "DELETE";
      // UPDATE and DELETE are parsed here: DELETE FROM table, or UPDATE table SET col = value, ...
      if (method.equals("DELETE")) parser.expect("FROM");
      statement.tableName = parser.next().text;
      if (method.equals("MERGE")) {
        parser.expect("SET");
        int marker = 1;
        do {
          Token column = parser.next();
          parser.expect("=");
          Token value = parser.next();
          input.setAttr(column.text, valueOf(value.equals(XToken.PARAMETER) ? new XToken("@" + marker++, TokenKind.Identifier) : value, parameters));
        } while (parser.next().equals(","));
        // The next free marker number is stored on the statement before its WHERE clause is
        // parsed.
        statement.parameterCounter = marker;
        parser.back();
      }
      parser.next();
      statement.parseWhere(parser, false, false);
      List<XRule> parts = new ArrayList<XRule>();
      conjuncts(statement.whereClause, parts);
      for (XRule part : parts) {
        // Only "=" parts of the WHERE are passed to the script, as inputs named by their left
        // column; parts with other operators are not passed.
        if (part instanceof ComparisonCriteria && ((ComparisonCriteria) part).operator.equals("=")) input.setAttr(((ComparisonCriteria) part).left.text, valueOf(((ComparisonCriteria) part).token, parameters));
      }
    }
    String script = script(statement.tableName, ".rsd");
    // The script must contain an rsb:script tag whose method attribute begins with this method as
    // a whole word, regardless of case; method="MERGE" passes for UPDATE.
    if (!script.matches("(?is).*<rsb:script[^>]*method\\s*=\\s*[\"']?" + method + "\\b.*")) {
      throw new RSBException("SqlException", "The table [" + statement.tableName + "] is read-only: it has no " + method + " script.");
    }
    RSBItem query = ItemFactory.createEmptyItem();
    query.setAttr("table", statement.tableName);
    engine.getLanguageService().setItem("_query", query);
    List<RSBItem> items = engine.run(script, statement.tableName + ".rsd", method, input);
    // The update count is the number of items the script pushed, and the result has no columns.
    return new DbUpdateResult(items.size(), new ColumnInfo[0], null, this);
  }

  /** An engine error as the JDBC caller sees it: "code: message". */
  public static SQLException toSQLException(RSBException e) {
    // The engine code comes first: code X with message "bad" becomes "X: bad".
    return new SQLException(e.getCode() + ": " + e.getMessage(), e);
  }
}
