/*
 * Tests the SQL front end. SqlParser splits the text into tokens, and SelectStatement,
 * InsertStatement and CreateTableStatement each consume tokens from a parser to build a model
 * whose fields the tests read directly. appendTo and toSql print that model back in the default
 * dialect with quoted identifiers, which shows how NOT is pushed into comparisons and how AND and
 * OR group. assertError picks the statement class from the first token and requires an
 * RSBException whose message contains the given fragment.
 */
package PeldeLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import belvomex.googleanalytics.RSBException;

public class SqlParserTest {

  private static SelectStatement select(String sql) throws Exception {
    return new SelectStatement(new SqlParser(sql));
  }

  private static String where(String condition) throws Exception {
    StringBuilder sb = new StringBuilder();
    // Puts the condition inside a fixed SELECT and prints only the WHERE tree.
    select("SELECT * FROM t WHERE " + condition).whereClause.appendTo(sb, SqlDialect.DEFAULT);
    return sb.toString();
  }

  private static void assertError(String sql, String part) {
    try {
      SqlParser p = new SqlParser(sql);
      if (p.current().equals("INSERT"))
        new InsertStatement(p);
      else if (p.current().equals("CREATE"))
        new CreateTableStatement(p);
      else
        new SelectStatement(p);
      fail("no error for " + sql);
    } catch (Exception e) {
      // Any other exception type, or a message without the fragment, fails the test.
      assertTrue(e.getMessage(), e instanceof RSBException && e.getMessage().contains(part));
    }
  }

  @Test
  public void selectFillsTheModel() throws Exception {
    // NOT c IN (1,2) is stored as c NOT IN. The ANDs nest to the right: criteria1 holds the
    // parenthesized OR, and criteria2 holds the NOT IN together with the IS NOT NULL.
    SelectStatement q = select("SELECT DISTINCT a, b AS x, COUNT(*) FROM t WHERE (a = 'x' OR b LIKE '%y%')"
        + " AND NOT c IN (1,2) AND d IS NOT NULL ORDER BY a DESC, b LIMIT 5 OFFSET 2");
    assertEquals("t", q.tableName);
    assertTrue(q.distinct);
    assertEquals(3, q.columns.size());
    assertEquals("a", q.columns.get(0).columnName);
    // A plain column is its own alias. COUNT(*) uses the function name as both column name and
    // alias, and keeps '*' as a selector parameter.
    assertEquals("a", q.columns.get(0).alias);
    assertEquals(KindVal.Column, q.columns.get(0).kindVal);
    assertEquals("b", q.columns.get(1).columnName);
    assertEquals("x", q.columns.get(1).alias);
    FunctionColumn count = (FunctionColumn) q.columns.get(2);
    assertEquals(KindVal.Formula, count.kindVal);
    assertEquals("COUNT", count.columnName);
    assertEquals("COUNT", count.alias);
    assertEquals("*", ((XSelector) count.parameters.get(0)).columnName);
    assertEquals("COUNT(*)", count.getFormula());

    XCompound and = (XCompound) q.whereClause;
    assertEquals(Operator.And, and.type);
    XCompound or = (XCompound) and.criteria1;
    assertEquals(Operator.Or, or.type);
    ComparisonCriteria eq = (ComparisonCriteria) or.criteria1;
    assertEquals("a", eq.left.text);
    assertEquals("=", eq.operator);
    assertEquals("x", eq.token.text);
    // For a comparison with one value, token and right are the same object. The quotes are
    // stripped from the text but remembered in valueHasQuotes.
    assertSame(eq.token, eq.right);
    assertTrue(eq.token.valueHasQuotes);
    assertEquals(TokenKind.Str, eq.token.kind);
    ComparisonCriteria in = (ComparisonCriteria) ((XCompound) and.criteria2).criteria1;
    assertEquals("NOT IN", in.operator);
    assertEquals(2, ((TokenList) in.token).tokens.size());
    // An IN list is a single TokenList token whose text is reprinted with ', ' between the items.
    assertEquals("(1, 2)", in.token.text);
    StringBuilder sb = new StringBuilder();
    q.whereClause.appendTo(sb, SqlDialect.DEFAULT);
    assertEquals("((\"a\" = 'x' OR \"b\" LIKE '%y%') AND (\"c\" NOT IN (1, 2) AND \"d\" IS NOT NULL))", sb.toString());

    assertEquals(2, q.orderBy.size());
    OrderByItem first = (OrderByItem) q.orderBy.get(0);
    assertEquals("a", first.column);
    assertEquals(SortOrder.Desc, first.sortOrder);
    assertEquals(SortOrder.Asc, ((OrderByItem) q.orderBy.get(1)).sortOrder);
    assertEquals(5, q.limit);
    assertEquals(2, q.offset);
  }

  @Test
  public void whereBindsNotAndOrAndParentheses() throws Exception {
    // AND binds tighter than OR. NOT over a comparison flips its operator (= to !=, > to <=, NOT
    // IN to IN, NOT LIKE to LIKE). NOT over a group also turns OR into AND, as De Morgan's law
    // requires.
    assertEquals("(\"a\" = 1 OR (\"b\" = 2 AND \"c\" = 3))", where("a = 1 OR b = 2 AND c = 3"));
    assertEquals("((\"a\" = 1 OR \"b\" = 2) AND \"c\" = 3)", where("(a = 1 OR b = 2) AND c = 3"));
    assertEquals("(\"a\" != 1 OR \"b\" = 2)", where("NOT a = 1 OR b = 2"));
    assertEquals("(\"a\" != 1 AND \"b\" NOT LIKE 'x%')", where("NOT (a = 1 OR b LIKE 'x%')"));
    assertEquals("(\"a\" = 1 OR (\"b\" <= 2 AND \"c\" IN ('p', 'q')))", where("a = 1 OR NOT (b > 2 OR c NOT IN ('p', 'q'))"));
    // A double negation cancels out. NOT on IS NULL gives IS NOT while keeping the null token as
    // written, whereas a plain IS NULL prints in upper case.
    assertEquals("\"a\" = 1", where("NOT a <> 1"));
    assertEquals("\"a\" IS NOT null", where("NOT a is null"));
    assertEquals("\"a\" IS NULL", where("a IS NULL"));
    assertEquals("\"a\" LIKE '%z'", where("NOT a NOT LIKE '%z'"));
    // A table prefix is dropped, a negative number stays a single token, and square brackets quote
    // an identifier.
    assertEquals("\"z\" >= -1.5", where("t.z >= -1.5"));
    assertEquals("\"a\" = \"b\"", where("[a] = b"));
    // Unbalanced parentheses, a missing condition, a condition cut short, and IN without a list
    // each give their own message.
    assertError("SELECT * FROM t WHERE (a = 1", "Found '(' with no matching ')'.");
    assertError("SELECT * FROM t WHERE a = 1)", "Found ')' with no matching '('.");
    assertError("SELECT * FROM t WHERE", "Expected criteria after 'WHERE'");
    assertError("SELECT * FROM t WHERE a =", "Unexpected end of statement while parsing criteria.");
    assertError("SELECT * FROM t WHERE a IN 1", "must be followed by a list of items");
  }

  @Test
  public void parametersAreNumberedInOrder() throws Exception {
    // Each unquoted ? becomes @n in the order it appears, including those inside IN lists, while a
    // quoted '?' stays plain text. The placeholder is an Identifier token that still counts as a
    // value, and getValueTokens returns all four.
    SelectStatement q = select("SELECT * FROM t WHERE a = ? AND b IN (?, 'c', ?) AND c = '?' AND d = ?");
    assertEquals("(\"a\" = @1 AND (\"b\" IN (@2, 'c', @3) AND (\"c\" = '?' AND \"d\" = @4)))", where(
        "a = ? AND b IN (?, 'c', ?) AND c = '?' AND d = ?"));
    XToken first = ((ComparisonCriteria) ((XCompound) q.whereClause).criteria1).token;
    assertEquals("@1", first.text);
    assertEquals(TokenKind.Identifier, first.kind);
    assertTrue(first.isValue());
    assertEquals(4, q.getValueTokens().size());
  }

  @Test
  public void limitOffsetAndTop() throws Exception {
    // LIMIT 2,5 reads the offset first and then the count, and TOP n sets only the limit. A limit
    // or offset that is absent is -1, and a statement without WHERE leaves whereClause null.
    SelectStatement q = select("SELECT a FROM t LIMIT 2,5");
    assertEquals(5, q.limit);
    assertEquals(2, q.offset);
    q = select("SELECT TOP 3 a FROM t ORDER BY a");
    assertEquals(3, q.limit);
    assertEquals(-1, q.offset);
    assertEquals("a", q.columns.get(0).columnName);
    q = select("SELECT a FROM t");
    assertEquals(-1, q.limit);
    assertNull(q.whereClause);
    assertError("SELECT a FROM t LIMIT x", "Expected a number or ','. Found 'x' instead.");
    assertError("SELECT a FROM t LIMIT 5 OFFSET y", "Expected a number after OFFSET. Found 'y' instead.");
  }

  @Test
  public void columnsAliasesAndFunctions() throws Exception {
    // A repeated name gets a number suffix, so A after a becomes A1. A constant without an alias
    // is named Column plus its zero-based position, so 7 at index 5 is Column5. A qualified column
    // keeps its last part, and a function without an alias takes its name.
    SelectStatement q = select("SELECT a, A, t.b, \"Odd Name\", 'k' AS c, 7, SUM(DISTINCT(x)) s,"
        + " CAST(y AS DECIMAL(10,2)), f(g(a), 'v') FROM t AS u");
    String[] aliases = {"a", "A1", "b", "Odd Name", "c", "Column5", "s", "CAST", "f"};
    for (int i = 0; i < aliases.length; i++)
      assertEquals(aliases[i], q.columns.get(i).alias);
    assertEquals("b", q.columns.get(2).columnName);
    assertEquals(KindVal.Constant, q.columns.get(4).kindVal);
    assertEquals("k", q.columns.get(4).token.text);
    assertEquals(KindVal.Constant, q.columns.get(5).kindVal);
    // SUM(DISTINCT(x)) is named SUM_DISTINCT and printed with DISTINCT as a keyword, without the
    // inner parentheses.
    assertEquals("SUM_DISTINCT", q.columns.get(6).columnName);
    assertEquals("SUM(DISTINCT x)", ((FunctionColumn) q.columns.get(6)).getFormula());
    assertEquals("CAST(y AS DECIMAL(10, 2))", ((FunctionColumn) q.columns.get(7)).getFormula());
    assertEquals("f(g(a), 'v')", ((FunctionColumn) q.columns.get(8)).getFormula());
    assertEquals("COUNT(DISTINCT y)", ((FunctionColumn) select("SELECT COUNT(DISTINCT y) FROM t").columns.get(0)).getFormula());
    assertTrue(q.hasFunctions);
    // aliases maps the table name t to its alias u, while tableName stays t.
    assertEquals("u", q.aliases.get("t"));
    assertEquals("t", q.tableName);
    assertError("SELECT a b c FROM t", "Expected column name, ',', or 'FROM'. Found 'c'.");
    assertError("SELECT f(,a) FROM t", "Unexpected delimiter ','.");
    assertError("SELECT a FROM", "Syntax error near");
  }

  /**
   * The test fails if it runs longer than ten seconds, so a loop while parsing the nested FROM
   * shows up as a failure rather than a hang.
   */
  @Test(timeout = 10000)
  public void orderByJoinsAndNesting() throws Exception {
    // A parenthesized join is unwrapped: the first table becomes tableName, and a bare JOIN is
    // INNER. toSql drops table prefixes and adds ASC to each ORDER BY item that lacks a direction.
    SelectStatement q = select("SELECT * FROM (a JOIN b ON x = y) WHERE a.z = 1 ORDER BY t.n, m ASC");
    assertEquals("a", q.tableName);
    XJoin join = q.joins.get(0);
    assertEquals("INNER", join.joinType);
    assertEquals("b", join.tableName);
    assertEquals("SELECT * FROM \"a\" INNER JOIN \"b\" ON \"x\" = \"y\" WHERE \"z\" = 1 ORDER BY \"n\" ASC, \"m\" ASC",
        q.toSql(SqlDialect.DEFAULT));
    // A comma list of tables is printed as written, the quote in 'it''s' is doubled again, and
    // LIMIT 2,5 keeps its two-number form.
    q = select("SELECT a AS x FROM t, u LEFT OUTER JOIN v ON v1 = u1 WHERE a = 'it''s' LIMIT 2,5");
    assertEquals("SELECT \"a\" AS \"x\" FROM \"t\", \"u\" LEFT OUTER JOIN \"v\" ON \"v1\" = \"u1\" WHERE \"a\" = 'it''s' LIMIT 2,5",
        q.toSql(SqlDialect.DEFAULT));
    assertError("SELECT * FROM t ORDER BY a b", "Expected a column name or ','. Found 'b' instead.");
    assertError("SELECT * FROM (a WHERE x = 1)", "Syntax error near [WHERE]");
    // toSql prints the alias of a function column, but HAVING repeats the formula without an
    // alias.
    q = select("SELECT DISTINCT a, COUNT(*) FROM t GROUP BY a HAVING COUNT(*) > 1 ORDER BY a LIMIT 2");
    assertEquals("SELECT DISTINCT \"a\", COUNT(*) AS \"COUNT\" FROM \"t\" GROUP BY \"a\" HAVING COUNT(*) > 1 ORDER BY \"a\" ASC LIMIT 2",
        q.toSql(SqlDialect.DEFAULT));
  }

  @Test
  public void tokenizer() throws Exception {
    // Covers each quoting style together with its doubled-closer escape. A -1 right after a comma
    // is one number, but x-2 splits into x, - and 2. Comments become tokens too.
    SqlParser p = new SqlParser("-- note\nSELECT [a]]b], \"c\"\"d\", `e`, 'f''g', -1, x-2, .5e3 /* c */ <> != <= >= ? * LIKE;");
    assertEquals(TokenKind.Comment, p.current().kind);
    assertEquals("-- note", p.current().text);
    assertTrue(p.next().isKeyword("select"));
    String[] texts = {"a]b", ",", "c\"d", ",", "e", ",", "f'g", ",", "-1", ",", "x", "-", "2", ",", ".5e3",
        "/* c */", "<>", "!=", "<=", ">=", "?", "*", "LIKE", ";"};
    TokenKind[] kinds = {TokenKind.Identifier, TokenKind.Operator, TokenKind.Identifier, TokenKind.Operator,
        TokenKind.Identifier, TokenKind.Operator, TokenKind.Str, TokenKind.Operator, TokenKind.Number,
        TokenKind.Operator, TokenKind.Identifier, TokenKind.Operator, TokenKind.Number, TokenKind.Operator,
        TokenKind.Number, TokenKind.Comment, TokenKind.Operator, TokenKind.Operator, TokenKind.Operator,
        TokenKind.Operator, TokenKind.UnquotedStr, TokenKind.Identifier, TokenKind.Operator, TokenKind.Operator};
    for (int i = 0; i < texts.length; i++) {
      Token t = p.next();
      assertEquals(texts[i], t.text);
      assertEquals(texts[i], kinds[i], t.kind);
      // Only the four quoted tokens at the even positions below 8 report valueHasQuotes. These are
      // the bracket, double-quote, backtick and single-quote forms.
      assertEquals(texts[i], i < 8 && i % 2 == 0, t.valueHasQuotes);
    }
    // Past the end, both next and peek keep returning the end token.
    assertTrue(p.next().isEnd());
    assertTrue(p.peek().isEnd());
    assertTrue(p.next().isEnd());
    // A quoted word is never treated as a keyword.
    assertFalse(new SqlParser("'select'").current().isKeyword("SELECT"));
    try {
      new SqlParser("SELECT * FROM t WHERE a = 'x");
      fail();
    } catch (RSBException e) {
      assertEquals("Missing closing quote for the text that starts at position 27.", e.getMessage());
    }
    // Each placeholder is filled once from the arguments, and the filled-in text is not scanned
    // again. So {1} passed as an argument stays literal, and {2}, which has no argument, stays as
    // written.
    assertEquals("Found 'x' where {1} is {2}", Messages.format("Found '{0}' where {1} is {2}", "x", "{1}"));
  }

  @Test
  public void insertAndCreateTable() throws Exception {
    // The ? in VALUES also becomes @1, and each column holds its own value token.
    SqlParser p = new SqlParser("INSERT INTO t (a, b, c) VALUES ('x', 1, ?)");
    InsertStatement insert = new InsertStatement(p);
    assertEquals("t", insert.tableName);
    assertEquals("b", insert.columns.get(1).columnName);
    assertEquals("x", insert.columns.get(0).value.text);
    assertEquals("@1", insert.columns.get(2).value.text);
    assertEquals("INSERT INTO \"t\" (\"a\", \"b\", \"c\") VALUES ('x', 1, @1)", insert.toSql(SqlDialect.DEFAULT));
    insert = new InsertStatement(new SqlParser("INSERT INTO t (p, q) SELECT a, b FROM u"));
    assertEquals("q", insert.getSelect().columns.get(1).alias);
    assertEquals("INSERT INTO \"t\" DEFAULT VALUES", new InsertStatement(new SqlParser("INSERT INTO t DEFAULT VALUES")).toSql(SqlDialect.DEFAULT));
    // More values than listed columns, and a VALUES clause without parentheses, are both refused.
    assertError("INSERT INTO t (a, b) VALUES (1, 2, 3)", "VALUE clause has more values than the column list.");
    assertError("INSERT INTO t (a) VALUES 1", "Expected '('. Found: 1");

    // PRIMARY KEY(id) marks the existing id column rather than adding a new one. The size 20 is
    // kept as text, and toSql prints the default unquoted, with no space after the commas.
    CreateTableStatement create = new CreateTableStatement(new SqlParser(
        "CREATE TABLE IF NOT EXISTS t (id INT NOT NULL, n VARCHAR(20) DEFAULT 'x', PRIMARY KEY(id))"));
    assertTrue(create.ifNotExists);
    assertEquals("t", create.tableName);
    assertEquals("20", create.columns.get(1).size);
    assertTrue(create.columns.get(0).primaryKey);
    assertEquals("CREATE TABLE IF NOT EXISTS \"t\"(\"id\" INT NOT NULL,\"n\" VARCHAR(20) DEFAULT x,PRIMARY KEY(\"id\"))",
        create.toSql(SqlDialect.DEFAULT));
    assertError("CREATE VIEW v", "Expected TABLE. Found 'VIEW'.");
    // A primary key that names an undefined column is refused.
    assertError("CREATE TABLE t (id INT, PRIMARY KEY(x))", "No column definition [x].");
  }
}
