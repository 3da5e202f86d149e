/*
 * Exercises the named value formatters in two ways: through RSBFormatter.find directly, and
 * through small rsb scripts run by Engine, where a pipe inside a bracketed value passes one
 * formatter's result to the next. The helpers f and assertError look a formatter up by name and
 * check either its result or its exact error message. run wraps a script body so that a single
 * push yields one row, built from an input item that carries name and count. The tests cover the
 * SQL-style formatters and the script formatters, including how each one checks its arguments.
 */
package PeldeLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBFormatter;
import belvomex.googleanalytics.RSBItem;

public class FormattersTest {

  private static String f(String name, String value, String... params) throws RSBException {
    return RSBFormatter.find(name).format(value, params);
  }

  private static void assertError(String message, String name, String value, String... params) {
    try {
      f(name, value, params);
      fail("no error for " + name);
    } catch (RSBException e) {
      assertEquals(message, e.getMessage());
    }
  }

  /**
   * The input item carries name and count=9 for the script to read. Because the wrapped script
   * ends with one rsb:push, the size check requires exactly one output row.
   */
  private static RSBItem run(String body, String name) throws RSBException {
    RSBItem item = new EntryItem(new LogEntry());
    item.setAttr("name", name);
    item.setAttr("count", "9");
    List<RSBItem> rows = new Engine().run("<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2/\">" + body
        + "<rsb:push/></rsb:script>", null, "GET", item);
    assertEquals(1, rows.size());
    return rows.get(0);
  }

  @Test
  public void scriptRunsFormattersAndConditions() throws Exception {
    // capitalize raises only the first letter, so 'hello world' becomes 'Hello world'. rsb:check
    // with attr tests the named attribute, while with value it tests the expanded text; [missing]
    // takes the else branch. rsb:equals compares exactly unless case='ignore' is given.
    String script = "<rsb:set attr='title' value='Name: [name | capitalize]'/>"
        + "<rsb:set attr='half' value=\"[count | divide | regexmatch('\\d+', 1) | isnumeric('whole', 'part')]\"/>"
        + "<rsb:check attr='name'><rsb:set attr='checked' value='yes'/><rsb:else><rsb:set attr='checked' value='no'/></rsb:else></rsb:check>"
        + "<rsb:check value='[missing]'><rsb:set attr='byvalue' value='yes'/><rsb:else><rsb:set attr='byvalue' value='no'/></rsb:else></rsb:check>"
        + "<rsb:equals attr='title' value='NAME: HELLO world' case='ignore'><rsb:set attr='same' value='yes'/>"
        + "<rsb:else><rsb:set attr='same' value='no'/></rsb:else></rsb:equals>"
        + "<rsb:equals attr='title' value='NAME: HELLO world'><rsb:set attr='exact' value='yes'/>"
        + "<rsb:else><rsb:set attr='exact' value='no'/></rsb:else></rsb:equals>";
    RSBItem row = run(script, "hello world");
    assertEquals("Name: Hello world", row.getAttr("title"));
    // 9 / 2 = 4.5, whose second number 5 is numeric
    assertEquals("whole", row.getAttr("half"));
    assertEquals("yes", row.getAttr("checked"));
    assertEquals("no", row.getAttr("byvalue"));
    assertEquals("yes", row.getAttr("same"));
    assertEquals("no", row.getAttr("exact"));

    // With an empty name, the attribute check fails and the title 'Name: ' no longer matches, so
    // both blocks take their else branch.
    row = run(script, "");
    assertEquals("no", row.getAttr("checked"));
    assertEquals("no", row.getAttr("same"));

    try {
      // A formatter name that find does not know makes the whole script fail with an RSBException
      // naming it.
      run("<rsb:set attr='x' value='[name | nosuch(1)]'/>", "a");
      fail("no error for an unknown formatter");
    } catch (RSBException e) {
      assertEquals("Unknown formatter nosuch.", e.getMessage());
    }
    // DefaultFormatter is no formatter, and only names from the info titles are known
    assertNull(RSBFormatter.find("default"));
    assertNull(RSBFormatter.find("sqlstring"));
  }

  @Test
  public void sqlStringRoundsAndCarries() throws Exception {
    // STR takes a value, an optional total length and an optional decimal count. Rounding can
    // carry into a new digit: 9.99 at one decimal is 10.0, and 99.999 at two decimals is 100.00,
    // which still fits a length of 8. The sign is kept, so -0.96 becomes -1.0.
    assertEquals("123.5", f("STR", "123.45", "6", "1"));
    assertEquals("10.0", f("STR", "9.99", "5", "1"));
    assertEquals("-1.0", f("STR", "-0.96", "5", "1"));
    assertEquals("100.00", f("STR", "99.999", "8", "2"));
    assertEquals("3.14", f("STR", "3.14159", "6", "2"));
    assertEquals("3.13", f("STR", "3.13", "6", "2"));
    // With no length or decimal count, 9.99 gives 9 rather than a rounded 10.
    assertEquals("9", f("STR", "9.99"));
    // A result longer than the length is replaced by that many asterisks: 12345 in a length of 3
    // gives ***. A length of 0 yields null.
    assertEquals("***", f("STR", "12345", "3"));
    assertNull(f("STR", "1", "0"));
    assertError("You must set one parameter.", "STR", null);
    // The value counts as a parameter here: the value 1 plus three more makes four, which exceeds
    // the limit of three.
    assertError("You can set at most three parameters.", "STR", "1", "2", "3", "4");
    assertError("You must provide a number to convert.", "STR", "x");
    assertError("You must specify a positive number for the length.", "STR", "1", "-2");
    assertError("You must provide a positive number for the decimal parameter.", "STR", "1", "5", "y");
  }

  @Test
  public void sqlFunctionsCheckTheirArguments() throws Exception {
    // Only trailing spaces are removed; the leading ones stay. The argument checks reject a bare
    // null value and a second argument.
    assertEquals("  ab", f("RTRIM", "  ab  "));
    assertNull(f("RTRIM", null, new String[] {null}));
    assertError("You must set one parameter.", "RTRIM", null);
    assertError("You must set one parameter.", "RTRIM", "a", "b");

    // The arguments after the seconds are the fraction and the precision. Fraction 5 at precision
    // 3 prints as .500, 12345 at precision 2 is cut to .12, and precision 0 drops both the
    // fraction and its dot.
    assertEquals("2020-01-02 03:04:05.500", f("DateTime2FromParts", "2020", "1", "2", "3", "4", "5", "5", "3"));
    assertEquals("2020-01-02 03:04:05.12", f("DATETIME2FROMPARTS", "2020", "1", "2", "3", "4", "5", "12345", "2"));
    assertEquals("2020-01-02 03:04:05", f("DATETIME2FROMPARTS", "2020", "1", "2", "3", "4", "5", "7", "0"));
    assertError("Eight parameters are required.", "DATETIME2FROMPARTS", "2020", "1", "2", "3", "4", "5", "7");
    assertError("Month is not a valid value.", "DATETIME2FROMPARTS", "2020", "x", "2", "3", "4", "5", "7", "0");

    // The path names object keys and zero-based array indexes. Strings come back unescaped,
    // objects and literals come back as their JSON text, and an index past the end gives null.
    String json = "{\"a\": [{\"b\": 1}, {\"b\": \"x\\\"y\"}], \"c\": true}";
    assertEquals("x\"y", f("JSON_EXTRACT", json, "$.a[1].b"));
    assertEquals("{\"b\": 1}", f("JSON_EXTRACT", json, "$.a[0]"));
    assertEquals("true", f("JSON_EXTRACT", json, "$.c"));
    assertNull(f("JSON_EXTRACT", json, "$.a[2]"));
    assertError("You must set at least two parameters.", "JSON_EXTRACT", json);

    // The value is the current time, so only its shape is checked: date, time and three digits of
    // milliseconds.
    assertTrue(f("GETUTCDATE", null).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
  }

  @Test
  public void scriptFormattersFollowTheirRules() throws Exception {
    // '-1' is not numeric, so a leading sign is not accepted. An empty value returns the second of
    // the two result arguments.
    assertEquals("true", f("isnumeric", "12"));
    assertEquals("false", f("isnumeric", "-1"));
    assertEquals("no", f("isnumeric", "", "yes", "no"));

    // The third argument picks which match to return, counting from 0; an index past the last
    // match gives an empty string. The 'IgnoreCase' option lets 'abc' match ABC, and the text is
    // returned as found.
    assertEquals("123", f("regexmatch", "abc123def45", "\\d+"));
    assertEquals("45", f("regexmatch", "abc123def45", "\\d+", "1"));
    assertEquals("", f("regexmatch", "abc123def45", "\\d+", "2"));
    assertEquals("ABC", f("regexmatch", "xABCx", "abc", "0", "IgnoreCase"));
    assertError("You must set at least one parameter.", "regexmatch", "abc");

    // The divisor defaults to 2. Division is floating point, so 1/0 gives Infinity instead of an
    // error, and a whole result prints without a fraction.
    assertEquals("4.5", f("divide", "9"));
    assertEquals("3", f("divide", "9", "3"));
    assertEquals("Infinity", f("divide", "1", "0"));

    // Five zero bytes give filesize a known answer. An empty path gives an empty string rather
    // than an error.
    File file = File.createTempFile("size", ".txt");
    file.deleteOnExit();
    Files.write(file.toPath(), new byte[5]);
    assertEquals("5", f("filesize", file.getPath()));
    assertEquals("", f("filesize", ""));

    // capitalize turns null into an empty string. date ignores its value and formats the current
    // time with the pattern it is given.
    assertEquals("", f("capitalize", null));
    assertEquals(String.valueOf(java.time.Year.now().getValue()), f("date", "ignored", "yyyy"));
  }
}
