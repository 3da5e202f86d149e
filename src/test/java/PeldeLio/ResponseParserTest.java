/*
 * Feeds JSON bodies to ResponseParser the way the operations do, and checks the rows it hands to
 * the repeated-element listener. Each path in the list marks a repeated element whose members
 * become the attributes of one row. Values at the keyMap paths, here nextLink, are copied onto
 * every row. The tests cover reporting data, management listings with nested objects flattened
 * into joined names, a row path written in another form, and the messages for malformed JSON.
 */
package PeldeLio;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBItem;

public class ResponseParserTest {
  /** Parses as the operations do and keeps each row as the row listener sees it. */
  private static List<RSBItem> parse(String json, String... rowPaths) throws RSBException {
    List<RSBItem> rows = new ArrayList<RSBItem>();
    ScriptContext ctx = new ScriptContext(new Engine(), ItemFactory.createEmptyItem(), null, null, null);
    ResponseParser parser = new ResponseParser(ctx);
    // Copies the output item at the moment the listener fires, so a kept row does not change if
    // the parser later writes to that item.
    RepeatedElementListener listener = c -> rows.add(ItemFactory.copyItem(c.getOutputItem()));
    parser.setRepeatListener(listener);
    ArrayList<String> paths = new ArrayList<String>();
    // The error path always comes first, so an error body also produces rows.
    paths.add("/json/error/errors/[i]/");
    paths.addAll(Arrays.asList(rowPaths));
    Hashtable<String, String> keyMap = new Hashtable<String, String>();
    keyMap.put("/json/nextLink", "nextlink");
    parser.parseWithPaths(json, keyMap, paths, true);
    return rows;
  }

  private static String values(RSBItem item, String name) {
    StringBuilder sb = new StringBuilder();
    // Joins every value of a multi-valued attribute with '|', so 'a|b' means two values.
    for (int i = 0; i < item.getAttrCount(name); i++) sb.append(i > 0 ? "|" : "").append(item.getAttr(name, i));
    return sb.toString();
  }

  @Test
  public void reportingRowsFollowTheirHeaders() throws Exception {
    String json = "{\"kind\":\"analytics#gaData\",\"columnHeaders\":[\n"
        + " {\"name\":\"ga:source\",\"columnType\":\"DIMENSION\",\"dataType\":\"STRING\"},\n"
        + " {\"name\":\"ga:sessions\",\"columnType\":\"METRIC\",\"dataType\":\"INTEGER\"}],\n"
        + "\"totalsForAllResults\":{\"ga:sessions\":\"15\"},\n"
        + "\"rows\":[[\"goo\\\"gle\\u00e9\\/\\\\\",\"12\"],[\"bing\",3]],\n"
        + "\"nextLink\":\"https://www.googleapis.com/analytics/v3/data/ga?start-index=3\"}";
    // Two header rows and two data rows come out in document order. Unnamed array cells become the
    // values of '_0', escapes in strings are decoded, and numbers arrive as text.
    List<RSBItem> rows = parse(json, "/json/columnHeaders/[i]", "/json/rows/[i]");
    assertEquals(4, rows.size());
    assertEquals("ga:source", rows.get(0).getAttr("name"));
    assertEquals("DIMENSION", rows.get(0).getAttr("columnType"));
    // Attribute names are matched regardless of case, so columntype finds columnType.
    assertEquals("METRIC", rows.get(1).getAttr("columntype"));
    assertEquals("goo\"gle\u00e9/\\|12", values(rows.get(2), "_0"));
    assertEquals("bing|3", values(rows.get(3), "_0"));
    for (RSBItem row : rows) {
      assertEquals("https://www.googleapis.com/analytics/v3/data/ga?start-index=3", row.getAttr("nextLink"));
      // totalsForAllResults lies outside every row path, so its members never reach a row.
      assertNull(row.getAttr("ga:sessions"));
    }

    // An error body gives one item per error entry, carrying its message.
    rows = parse("{\"error\":{\"errors\":[{\"domain\":\"global\",\"reason\":\"required\",\"message\":\"Login Required\"}],"
        + "\"code\":401,\"message\":\"Login Required\"}}", "/json/items/[i]");
    assertEquals(1, rows.size());
    assertEquals("Login Required", rows.get(0).getAttr("message"));
  }

  @Test
  public void managementItemsFlattenNestedValues() throws Exception {
    String json = "{\"kind\":\"analytics#accounts\",\"totalResults\":2,\"items\":[\n"
        + " {\"id\":\"101\",\"name\":\"Caf\\u00e9 A\",\"permissions\":{\"effective\":[\"COLLABORATE\",\"READ_AND_ANALYZE\"]},"
        + "\"childLink\":{\"type\":\"analytics#webproperties\",\"href\":\"https://h/101/wp\"},\"starred\":true},\n"
        + " {\"id\":\"102\",\"name\":\"\",\"permissions\":{\"effective\":[\"READ_AND_ANALYZE\"]},"
        + "\"childLink\":{\"href\":\"https://h/102/wp\"},\"level\":null}]}";
    // Nested object members become names joined by '_', and an array among them adds '__0',
    // holding each element as one value. The parent name itself is present but empty, JSON null
    // reads as the text null, and an absent member stays null.
    List<RSBItem> rows = parse(json, "/json/items/[i]");
    assertEquals(2, rows.size());
    RSBItem a = rows.get(0);
    assertEquals("101", a.getAttr("id"));
    assertEquals("Caf\u00e9 A", a.getAttr("name"));
    assertEquals("COLLABORATE|READ_AND_ANALYZE", values(a, "permissions_effective__0"));
    assertEquals("", a.getAttr("permissions"));
    assertEquals("https://h/101/wp", a.getAttr("childLink_href"));
    assertEquals("true", a.getAttr("starred"));
    // totalResults sits beside items rather than inside them, so rows do not carry it.
    assertNull(a.getAttr("totalResults"));
    RSBItem b = rows.get(1);
    assertEquals("READ_AND_ANALYZE", values(b, "permissions_effective__0"));
    assertEquals("", b.getAttr("name"));
    assertEquals("null", b.getAttr("level"));
    assertEquals("https://h/102/wp", b.getAttr("childlink_href"));
    assertNull(b.getAttr("childLink_type"));
  }

  @Test
  public void wildcardRowPathIsReadAsNormalized() throws Exception {
    // A path written with a backslash, a [0] index and a '*' wildcard is read like the slash form.
    // Each member of the items object becomes one row.
    List<RSBItem> rows = parse("{\"items\":{\"a\":{\"id\":\"1\"},\"b\":{\"id\":\"2\"}}}", "json\\items[0]/*");
    assertEquals(2, rows.size());
    assertEquals("2", rows.get(1).getAttr("id"));
  }

  @Test
  public void malformedJsonIsRefused() throws Exception {
    // Each input breaks the grammar in one way and is paired with a fragment of the message it
    // must produce.
    String[][] cases = {
        {"{\"items\":[{\"id\":\"1\"}", "',' or ']' expected"},
        {"{\"items\" [1]}", "':' expected"},
        {"{\"a\":\"open}", "closing quote"},
        {"{\"a\":1} x", "the end of the document expected"},
        {"{\"a\":}", "a value expected"},
        {"{\"a\":\"\\x\"}", "Invalid escape"}};
    for (String[] c : cases) {
      try {
        parse(c[0], "/json/items/[i]");
        fail(c[0]);
      } catch (RSBException e) {
        assertTrue(c[0] + ": " + e.getMessage(), e.getMessage().contains(c[1]));
      }
    }
  }
}
