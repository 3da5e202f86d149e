/*
 * Answers JDBC metadata for one connection: the table, procedure, column and key calls fetch the
 * script list through scripts(), filter it with like(), and hand rows to result(), which builds a
 * string or integer ColumnInfo per column name and wraps the rows in a DbResultSet. Catalog and
 * schema are one fixed name, so the catalog and schema arguments of those calls are not consulted.
 * The remaining methods give fixed answers about the driver's SQL support and limits, and calls
 * with nothing to report return a result with no rows.
 */
package PeldeLio;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBItem;

/**
 * What the driver says of itself and of its tables. Tables and procedures come from the
 * GetTables operation, columns from GetTableColumns, procedure parameters from the scripts'
 * input and output tags.
 */
public class CoreDatabaseMetaData implements DatabaseMetaData {
  /**
   * Catalog and schema share one name; getSchemas reports it as a schema inside the catalog of the
   * same name.
   */
  private static final String CATALOG = "GoogleAnalytics";
  private static final String SCHEMA = "GoogleAnalytics";
  private BaseConnection connection;

  /**
   * Keeps the connection that getConnection returns and whose session serves every lookup.
   */
  public CoreDatabaseMetaData(BaseConnection connection) {
    this.connection = connection;
  }

  /**
   * Read from the connection on each use, so every lookup goes to whatever internal session the
   * connection holds at that moment.
   */
  private DbSession session() {
    return connection.internalConnection;
  }

  /**
   * names, types and each row line up by index; types[i] is read for every name, so a non-null
   * types array must be at least as long as names. A null types array, or any entry other than
   * Types.INTEGER such as the 0 used below, makes the column a string.
   */
  private ResultSet result(String[] names, int[] types, List<Object[]> rows) throws SQLException {
    ColumnInfo[] columns = new ColumnInfo[names.length];
    for (int i = 0; i < names.length; i++) {
      columns[i] = new ColumnInfo(names[i], "", types != null && types[i] == Types.INTEGER ? "integer" : "string");
    }
    // Rows are Object arrays in column order; each call builds a new DbResultSet on the current
    // session.
    return new DbResultSet(columns, rows, session()).toResultSet(null);
  }

  /**
   * Used by calls with nothing to report: the result has no rows and one string column per given
   * name, such as the single column COLUMNPRIVILEGES.
   */
  private ResultSet empty(String... names) throws SQLException {
    return result(names, null, new ArrayList<Object[]>());
  }

  /** A null pattern matches everything; % and _ are the SQL wildcards; case is ignored. */
  private static boolean like(String text, String pattern) {
    if (pattern == null) return true;
    // For example "Acc%" becomes "Acc*" and "Goal_" becomes "Goal?" before PatternUtils.matches
    // compares it with the name.
    return PatternUtils.matches(text, pattern.replace('%', '*').replace('_', '?'));
  }

  private RSBItem[] scripts() throws SQLException {
    try {
      // Each call runs the tables operation afresh with an empty input item; the returned items
      // carry the name, type, description and file attributes read below.
      return session().feed(new TablesReader(), ItemFactory.createEmptyItem());
    } catch (RSBException e) {
      // An RSBException from the operation surfaces as the SQLException that
      // DbSession.toSQLException makes of it.
      throw DbSession.toSQLException(e);
    }
  }

  public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    for (RSBItem table : scripts()) {
      // ST_TABLE is reported as TABLE and ST_VIEW as VIEW; any other type, such as a stored
      // procedure, gives null and the item is skipped.
      String type = table.getAttr("type").equals("ST_TABLE") ? "TABLE" : table.getAttr("type").equals("ST_VIEW") ? "VIEW" : null;
      if (type == null || !like(table.getAttr("name"), tableNamePattern)) continue;
      // The types filter compares exact strings, so "table" in lower case matches nothing and an
      // empty array returns no rows; null keeps both types.
      if (types != null && !java.util.Arrays.asList(types).contains(type)) continue;
      // Ten values, one per column named below; the type columns and the self-referencing columns
      // stay null.
      rows.add(new Object[] {CATALOG, SCHEMA, table.getAttr("name"), type, table.getAttr("description"), null, null, null, null, null});
    }
    // Sorted by type, then name, ignoring case, as JDBC orders getTables: "TABLE.Sessions" comes
    // before "VIEW.Audience".
    rows.sort((a, b) -> (a[3] + "." + a[2]).compareToIgnoreCase(b[3] + "." + b[2]));
    // No types array is given, so every column of this result, the null ones included, is a string
    // column.
    return result(new String[] {"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS", "TYPE_CAT",
        "TYPE_SCHEM", "TYPE_NAME", "SELF_REFERENCING_COL_NAME", "REF_GENERATION"}, null, rows);
  }

  public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    // Tables come from tableNames, so every item that is not a stored procedure is listed, views
    // included.
    for (String table : tableNames(tableNamePattern)) {
      int position = 0;
      for (ColumnInfo c : session().getTableColumns(table)) {
        // The position counts every column before the name filter, so ORDINAL_POSITION keeps the
        // column's place in the table: with columns A, B, C and pattern "C" the one row has
        // position 3.
        position++;
        if (!like(c.name, columnNamePattern)) continue;
        // COLUMN_SIZE takes the precision when it is above 0, else the size: an integer column
        // gives 10, a date 10, a string 2000; the radix is 10 and the size is repeated as
        // CHAR_OCTET_LENGTH.
        rows.add(new Object[] {CATALOG, SCHEMA, table, c.name, c.dataType, c.typeName, c.precision > 0 ? c.precision : c.size,
            null, c.scale, 10, c.getNullable(), c.description, null, null, null, c.size, position, c.nullable ? "YES" : "NO",
            null, null, null, null, "NO", "NO"});
      }
    }
    // The 24 names, the 24 type codes and the 24 values of each row above must stay in the same
    // order.
    return result(new String[] {"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME", "COLUMN_SIZE",
        "BUFFER_LENGTH", "DECIMAL_DIGITS", "NUM_PREC_RADIX", "NULLABLE", "REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE", "SQL_DATETIME_SUB",
        "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE", "SCOPE_CATALOG", "SCOPE_SCHEMA", "SCOPE_TABLE", "SOURCE_DATA_TYPE",
        "IS_AUTOINCREMENT", "IS_GENERATEDCOLUMN"},
        new int[] {0, 0, 0, 0, Types.INTEGER, 0, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, 0, 0,
            Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, 0, 0, 0, 0, Types.INTEGER, 0, 0}, rows);
  }

  private List<String> tableNames(String pattern) throws SQLException {
    List<String> names = new ArrayList<String>();
    for (RSBItem table : scripts()) {
      // Only stored procedures are left out, so the list holds tables, views and items of any
      // other type whose name matches.
      if (!table.getAttr("type").equals("ST_STORED_PROCEDURE") && like(table.getAttr("name"), pattern)) names.add(table.getAttr("name"));
    }
    return names;
  }

  public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    // The table argument goes through like as a pattern: null covers every table, and % or _ act
    // as wildcards.
    for (String name : tableNames(table)) {
      int seq = 0;
      for (ColumnInfo c : session().getTableColumns(name)) {
        // KEY_SEQ numbers the key columns of each table from 1 in column order, so keys Id and
        // Date give 1 and 2; PK_NAME stays null.
        if (c.key) rows.add(new Object[] {CATALOG, SCHEMA, name, c.name, ++seq, null});
      }
    }
    return result(new String[] {"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ", "PK_NAME"},
        new int[] {0, 0, 0, 0, Types.INTEGER, 0}, rows);
  }

  public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    for (RSBItem script : scripts()) {
      // Only stored procedures are listed, in the order the operation returns them, with no sort.
      if (!script.getAttr("type").equals("ST_STORED_PROCEDURE") || !like(script.getAttr("name"), procedureNamePattern)) continue;
      // PROCEDURE_TYPE is procedureReturnsResult for every procedure, and SPECIFIC_NAME repeats
      // the name.
      rows.add(new Object[] {CATALOG, SCHEMA, script.getAttr("name"), null, null, null, script.getAttr("description"),
          procedureReturnsResult, script.getAttr("name")});
    }
    return result(new String[] {"PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "RESERVED1", "RESERVED2", "RESERVED3",
        "REMARKS", "PROCEDURE_TYPE", "SPECIFIC_NAME"}, new int[] {0, 0, 0, 0, 0, 0, 0, Types.INTEGER, 0}, rows);
  }

  public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    try {
      for (RSBItem script : scripts()) {
        if (!script.getAttr("type").equals("ST_STORED_PROCEDURE") || !like(script.getAttr("name"), procedureNamePattern)) continue;
        int position = 0;
        // Parameters come from the script file itself: findScript resolves the item's file
        // attribute against the Location property, and the children of what getInfo returns are
        // read as the parameter tags.
        for (Object child : Engine.getInfo(Engine.findScript(session().getProperty("Location"), script.getAttr("file"))).getChildren()) {
          ElementNode param = (ElementNode) child;
          boolean input = param.name.equalsIgnoreCase("input");
          // Tags other than input and output are skipped and take no position.
          if (!input && !param.name.equalsIgnoreCase("output")) continue;
          // Counted before the column filter, so ORDINAL_POSITION matches the parameter's place
          // among the input and output tags.
          position++;
          if (!like(param.getAttribute("name"), columnNamePattern)) continue;
          boolean required = "true".equalsIgnoreCase(param.getAttribute("required"));
          // Every parameter is reported as a VARCHAR string with precision and length 2000; inputs
          // are procedureColumnIn, outputs procedureColumnResult, and required gives
          // procedureNoNulls with IS_NULLABLE NO.
          rows.add(new Object[] {CATALOG, SCHEMA, script.getAttr("name"), param.getAttribute("name"),
              input ? procedureColumnIn : procedureColumnResult, Types.VARCHAR, "string", 2000, 2000, 0, 10,
              required ? procedureNoNulls : procedureNullable, param.getAttribute("desc"), param.getAttribute("default"),
              null, null, 2000, position, required ? "NO" : "YES", script.getAttr("name")});
        }
      }
    } catch (RSBException e) {
      // An RSBException from the script lookups becomes an SQLException, as scripts() does for the
      // operation.
      throw DbSession.toSQLException(e);
    }
    // Twenty names and type codes, in the same order as the row values above.
    return result(new String[] {"PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "COLUMN_NAME", "COLUMN_TYPE", "DATA_TYPE",
        "TYPE_NAME", "PRECISION", "LENGTH", "SCALE", "RADIX", "NULLABLE", "REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE", "SQL_DATETIME_SUB",
        "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE", "SPECIFIC_NAME"},
        new int[] {0, 0, 0, 0, Types.INTEGER, Types.INTEGER, 0, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER,
            Types.INTEGER, 0, 0, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, 0, 0}, rows);
  }

  public ResultSet getCatalogs() throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    // One row holding the fixed catalog name.
    rows.add(new Object[] {CATALOG});
    return result(new String[] {"TABLE_CAT"}, null, rows);
  }

  public ResultSet getSchemas() throws SQLException {
    return getSchemas(null, null);
  }

  public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    // The pattern is matched against the fixed schema name: "Google%" or null returns one row,
    // "dbo" returns none; the catalog argument is not consulted.
    if (like(SCHEMA, schemaPattern)) rows.add(new Object[] {SCHEMA, CATALOG});
    return result(new String[] {"TABLE_SCHEM", "TABLE_CATALOG"}, null, rows);
  }

  public ResultSet getTableTypes() throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    // The two types getTables can report, in the same spelling its types filter compares.
    rows.add(new Object[] {"TABLE"});
    rows.add(new Object[] {"VIEW"});
    return result(new String[] {"TABLE_TYPE"}, null, rows);
  }

  /**
   * Major and minor driver versions 0 and 0 agree with the "0.0" of getDriverVersion.
   */
  public int getDriverMajorVersion() {
    return 0;
  }

  public int getDriverMinorVersion() {
    return 0;
  }

  public Connection getConnection() throws SQLException {
    return connection;
  }

  public String getURL() throws SQLException {
    // The URL the session was opened with.
    return session().connectionUrl;
  }

  public String getUserName() throws SQLException {
    // The User connection property of the session.
    return session().getProperty("User");
  }

  public boolean isReadOnly() throws SQLException {
    // Defers to the connection's own read-only setting.
    return connection.isReadOnly();
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    // Only this object itself is unwrapped; no other interface is reached through it.
    if (iface.isInstance(this)) return iface.cast(this);
    throw new SQLException("Not a wrapper of " + iface.getName());
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface.isInstance(this);
  }

  /**
   * From here the boolean, number and string answers are constants that do not consult the session
   * or the scripts.
   */
  public boolean allProceduresAreCallable() throws SQLException {
    return true;
  }

  public boolean allTablesAreSelectable() throws SQLException {
    return true;
  }

  public boolean nullsAreSortedHigh() throws SQLException {
    return false;
  }

  /**
   * Nulls are reported as sorted low, the only one of the four null-sorting answers that is true.
   */
  public boolean nullsAreSortedLow() throws SQLException {
    return true;
  }

  public boolean nullsAreSortedAtStart() throws SQLException {
    return false;
  }

  public boolean nullsAreSortedAtEnd() throws SQLException {
    return false;
  }

  /**
   * The product version "3" pairs with getDatabaseMajorVersion 3 and minor version 0.
   */
  public String getDatabaseProductName() throws SQLException {
    return "Google Analytics";
  }

  public String getDatabaseProductVersion() throws SQLException {
    return "3";
  }

  public String getDriverName() throws SQLException {
    return "Back end: JDBC driver for Google Analytics";
  }

  public String getDriverVersion() throws SQLException {
    return "0.0";
  }

  public boolean usesLocalFiles() throws SQLException {
    return false;
  }

  public boolean usesLocalFilePerTable() throws SQLException {
    return false;
  }

  /**
   * Identifiers, quoted or not, are reported as case-insensitive yet stored in mixed case.
   */
  public boolean supportsMixedCaseIdentifiers() throws SQLException {
    return false;
  }

  public boolean storesUpperCaseIdentifiers() throws SQLException {
    return false;
  }

  public boolean storesLowerCaseIdentifiers() throws SQLException {
    return false;
  }

  public boolean storesMixedCaseIdentifiers() throws SQLException {
    return true;
  }

  public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
    return false;
  }

  public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
    return false;
  }

  public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
    return false;
  }

  public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
    return true;
  }

  public String getIdentifierQuoteString() throws SQLException {
    // Identifiers are quoted with double quotes.
    return "\"";
  }

  public String getSQLKeywords() throws SQLException {
    // JDBC expects comma-separated lists here and in the function lists below, with no spaces.
    return "LIMIT,OFFSET,TOP,EXEC,EXECUTE";
  }

  public String getNumericFunctions() throws SQLException {
    return "ISNUMERIC,STR";
  }

  public String getStringFunctions() throws SQLException {
    return "RTRIM,JSON_EXTRACT";
  }

  public String getSystemFunctions() throws SQLException {
    return "";
  }

  public String getTimeDateFunctions() throws SQLException {
    return "GETUTCDATE,DATETIME2FROMPARTS";
  }

  public String getSearchStringEscape() throws SQLException {
    return "\\";
  }

  public String getExtraNameCharacters() throws SQLException {
    // The @ sign may appear in unquoted names besides letters, digits and underscore.
    return "@";
  }

  public boolean supportsAlterTableWithAddColumn() throws SQLException {
    return false;
  }

  public boolean supportsAlterTableWithDropColumn() throws SQLException {
    return false;
  }

  /**
   * Column aliases and table correlation names are reported as accepted.
   */
  public boolean supportsColumnAliasing() throws SQLException {
    return true;
  }

  public boolean nullPlusNonNullIsNull() throws SQLException {
    // Null combined with a non-null value is reported to give null.
    return true;
  }

  public boolean supportsConvert() throws SQLException {
    return false;
  }

  public boolean supportsConvert(int fromType, int toType) throws SQLException {
    return false;
  }

  public boolean supportsTableCorrelationNames() throws SQLException {
    return true;
  }

  public boolean supportsDifferentTableCorrelationNames() throws SQLException {
    return false;
  }

  /**
   * ORDER BY is reported to take column names only, not expressions, though it may name columns
   * absent from the select list.
   */
  public boolean supportsExpressionsInOrderBy() throws SQLException {
    return false;
  }

  public boolean supportsOrderByUnrelated() throws SQLException {
    return true;
  }

  /**
   * GROUP BY is reported as unsupported, so the two GROUP BY variants below are false too.
   */
  public boolean supportsGroupBy() throws SQLException {
    return false;
  }

  public boolean supportsGroupByUnrelated() throws SQLException {
    return false;
  }

  public boolean supportsGroupByBeyondSelect() throws SQLException {
    return false;
  }

  public boolean supportsLikeEscapeClause() throws SQLException {
    return false;
  }

  public boolean supportsMultipleResultSets() throws SQLException {
    return false;
  }

  public boolean supportsMultipleTransactions() throws SQLException {
    return false;
  }

  public boolean supportsNonNullableColumns() throws SQLException {
    // Columns can be non-nullable, matching the NULLABLE values getColumns reports.
    return true;
  }

  public boolean supportsMinimumSQLGrammar() throws SQLException {
    // Only the ODBC minimum grammar is claimed; core, extended and each ANSI-92 level answer
    // false.
    return true;
  }

  public boolean supportsCoreSQLGrammar() throws SQLException {
    return false;
  }

  public boolean supportsExtendedSQLGrammar() throws SQLException {
    return false;
  }

  public boolean supportsANSI92EntryLevelSQL() throws SQLException {
    return false;
  }

  public boolean supportsANSI92IntermediateSQL() throws SQLException {
    return false;
  }

  public boolean supportsANSI92FullSQL() throws SQLException {
    return false;
  }

  public boolean supportsIntegrityEnhancementFacility() throws SQLException {
    return false;
  }

  /**
   * No outer joins of any kind.
   */
  public boolean supportsOuterJoins() throws SQLException {
    return false;
  }

  public boolean supportsFullOuterJoins() throws SQLException {
    return false;
  }

  public boolean supportsLimitedOuterJoins() throws SQLException {
    return false;
  }

  public String getSchemaTerm() throws SQLException {
    return "schema";
  }

  public String getProcedureTerm() throws SQLException {
    return "procedure";
  }

  public String getCatalogTerm() throws SQLException {
    return "catalog";
  }

  /**
   * A qualified name puts the catalog first, separated by a dot.
   */
  public boolean isCatalogAtStart() throws SQLException {
    return true;
  }

  public String getCatalogSeparator() throws SQLException {
    return ".";
  }

  /**
   * Neither schema nor catalog names may qualify names in statements, procedure calls or
   * definitions.
   */
  public boolean supportsSchemasInDataManipulation() throws SQLException {
    return false;
  }

  public boolean supportsSchemasInProcedureCalls() throws SQLException {
    return false;
  }

  public boolean supportsSchemasInTableDefinitions() throws SQLException {
    return false;
  }

  public boolean supportsSchemasInIndexDefinitions() throws SQLException {
    return false;
  }

  public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
    return false;
  }

  public boolean supportsCatalogsInDataManipulation() throws SQLException {
    return false;
  }

  public boolean supportsCatalogsInProcedureCalls() throws SQLException {
    return false;
  }

  public boolean supportsCatalogsInTableDefinitions() throws SQLException {
    return false;
  }

  public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
    return false;
  }

  public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
    return false;
  }

  public boolean supportsPositionedDelete() throws SQLException {
    return false;
  }

  public boolean supportsPositionedUpdate() throws SQLException {
    return false;
  }

  public boolean supportsSelectForUpdate() throws SQLException {
    return false;
  }

  /**
   * Stored procedures are supported: the same items getProcedures lists.
   */
  public boolean supportsStoredProcedures() throws SQLException {
    return true;
  }

  /**
   * No subqueries and no UNION in any form.
   */
  public boolean supportsSubqueriesInComparisons() throws SQLException {
    return false;
  }

  public boolean supportsSubqueriesInExists() throws SQLException {
    return false;
  }

  public boolean supportsSubqueriesInIns() throws SQLException {
    return false;
  }

  public boolean supportsSubqueriesInQuantifieds() throws SQLException {
    return false;
  }

  public boolean supportsCorrelatedSubqueries() throws SQLException {
    return false;
  }

  public boolean supportsUnion() throws SQLException {
    return false;
  }

  public boolean supportsUnionAll() throws SQLException {
    return false;
  }

  /**
   * No cursor or statement stays open across a commit or a rollback.
   */
  public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
    return false;
  }

  public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
    return false;
  }

  public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
    return false;
  }

  public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
    return false;
  }

  /**
   * JDBC reads 0 from each of these limits as no limit or unknown.
   */
  public int getMaxBinaryLiteralLength() throws SQLException {
    return 0;
  }

  public int getMaxCharLiteralLength() throws SQLException {
    return 0;
  }

  public int getMaxColumnNameLength() throws SQLException {
    return 0;
  }

  public int getMaxColumnsInGroupBy() throws SQLException {
    return 0;
  }

  public int getMaxColumnsInIndex() throws SQLException {
    return 0;
  }

  public int getMaxColumnsInOrderBy() throws SQLException {
    return 0;
  }

  public int getMaxColumnsInSelect() throws SQLException {
    return 0;
  }

  public int getMaxColumnsInTable() throws SQLException {
    return 0;
  }

  public int getMaxConnections() throws SQLException {
    return 0;
  }

  public int getMaxCursorNameLength() throws SQLException {
    return 0;
  }

  public int getMaxIndexLength() throws SQLException {
    return 0;
  }

  public int getMaxSchemaNameLength() throws SQLException {
    return 0;
  }

  public int getMaxProcedureNameLength() throws SQLException {
    return 0;
  }

  public int getMaxCatalogNameLength() throws SQLException {
    return 0;
  }

  public int getMaxRowSize() throws SQLException {
    return 0;
  }

  public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
    return false;
  }

  public int getMaxStatementLength() throws SQLException {
    return 0;
  }

  public int getMaxStatements() throws SQLException {
    return 0;
  }

  public int getMaxTableNameLength() throws SQLException {
    return 0;
  }

  public int getMaxTablesInSelect() throws SQLException {
    return 0;
  }

  public int getMaxUserNameLength() throws SQLException {
    return 0;
  }

  /**
   * No transactions: the isolation level is none, and each transaction question below answers
   * false.
   */
  public int getDefaultTransactionIsolation() throws SQLException {
    return Connection.TRANSACTION_NONE;
  }

  public boolean supportsTransactions() throws SQLException {
    return false;
  }

  public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
    return false;
  }

  public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
    return false;
  }

  public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
    return false;
  }

  public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
    return false;
  }

  public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
    return false;
  }

  /**
   * Privileges, row identifiers, version columns, keys, type info and indexes come back empty,
   * each with one column named after the call.
   */
  public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
    return empty("COLUMNPRIVILEGES");
  }

  public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
    return empty("TABLEPRIVILEGES");
  }

  public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
    return empty("BESTROWIDENTIFIER");
  }

  public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
    return empty("VERSIONCOLUMNS");
  }

  public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
    return empty("IMPORTEDKEYS");
  }

  public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
    return empty("EXPORTEDKEYS");
  }

  public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
    return empty("CROSSREFERENCE");
  }

  public ResultSet getTypeInfo() throws SQLException {
    return empty("TYPEINFO");
  }

  public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
    return empty("INDEXINFO");
  }

  /**
   * No result set type is claimed, forward-only included, and no concurrency or visibility of
   * changes.
   */
  public boolean supportsResultSetType(int type) throws SQLException {
    return false;
  }

  public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
    return false;
  }

  public boolean ownUpdatesAreVisible(int type) throws SQLException {
    return false;
  }

  public boolean ownDeletesAreVisible(int type) throws SQLException {
    return false;
  }

  public boolean ownInsertsAreVisible(int type) throws SQLException {
    return false;
  }

  public boolean othersUpdatesAreVisible(int type) throws SQLException {
    return false;
  }

  public boolean othersDeletesAreVisible(int type) throws SQLException {
    return false;
  }

  public boolean othersInsertsAreVisible(int type) throws SQLException {
    return false;
  }

  public boolean updatesAreDetected(int type) throws SQLException {
    return false;
  }

  public boolean deletesAreDetected(int type) throws SQLException {
    return false;
  }

  public boolean insertsAreDetected(int type) throws SQLException {
    return false;
  }

  /**
   * No batches, savepoints, named parameters, multiple open results or generated keys.
   */
  public boolean supportsBatchUpdates() throws SQLException {
    return false;
  }

  /**
   * User-defined types, their supertypes and attributes have nothing to report.
   */
  public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
    return empty("UDTS");
  }

  public boolean supportsSavepoints() throws SQLException {
    return false;
  }

  public boolean supportsNamedParameters() throws SQLException {
    return false;
  }

  public boolean supportsMultipleOpenResults() throws SQLException {
    return false;
  }

  public boolean supportsGetGeneratedKeys() throws SQLException {
    return false;
  }

  public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
    return empty("SUPERTYPES");
  }

  public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
    return empty("SUPERTABLES");
  }

  public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
    return empty("ATTRIBUTES");
  }

  public boolean supportsResultSetHoldability(int holdability) throws SQLException {
    return false;
  }

  /**
   * Cursors are reported to close at commit, though supportsResultSetHoldability is false for
   * every value.
   */
  public int getResultSetHoldability() throws SQLException {
    return ResultSet.CLOSE_CURSORS_AT_COMMIT;
  }

  public int getDatabaseMajorVersion() throws SQLException {
    return 3;
  }

  public int getDatabaseMinorVersion() throws SQLException {
    return 0;
  }

  /**
   * Reported as JDBC 4.2.
   */
  public int getJDBCMajorVersion() throws SQLException {
    return 4;
  }

  public int getJDBCMinorVersion() throws SQLException {
    return 2;
  }

  /**
   * SQLSTATE codes follow the SQL standard convention rather than X/Open.
   */
  public int getSQLStateType() throws SQLException {
    return sqlStateSQL;
  }

  public boolean locatorsUpdateCopy() throws SQLException {
    return false;
  }

  public boolean supportsStatementPooling() throws SQLException {
    return false;
  }

  public RowIdLifetime getRowIdLifetime() throws SQLException {
    // ROWID is not supported.
    return RowIdLifetime.ROWID_UNSUPPORTED;
  }

  public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
    // Stored functions cannot be called with the call escape syntax.
    return false;
  }

  public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
    return false;
  }

  /**
   * Client info properties, functions and pseudo columns are reported empty.
   */
  public ResultSet getClientInfoProperties() throws SQLException {
    return empty("CLIENTINFOPROPERTIES");
  }

  public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
    return empty("FUNCTIONS");
  }

  public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
    return empty("FUNCTIONCOLUMNS");
  }

  public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
    return empty("PSEUDOCOLUMNS");
  }

  public boolean generatedKeyAlwaysReturned() throws SQLException {
    // Generated keys are never returned, matching supportsGetGeneratedKeys.
    return false;
  }
}
