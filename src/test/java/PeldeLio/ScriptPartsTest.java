/*
 * Tests several script-side parts on their own: JsonTransformer turning a JSON array into rows,
 * finding embedded scripts under a Turkish default locale, FeedWriter producing an Atom feed
 * through RsbWriter, ScriptLogger choosing what it writes, and QueryItem exposing a parsed SELECT
 * as query attributes. Each test builds its collaborators directly.
 */
package PeldeLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBItem;

public class ScriptPartsTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void jsonTransformerTurnsAnArrayIntoRows() throws Exception {
    // The map: attributes rename fields, id to Key and name to Label, and the rows are then read
    // back under key and label.
    RSBItem in = ItemFactory.createEmptyItem();
    in.setAttr("map:id", "Key");
    in.setAttr("map:name", "Label");
    List<RSBItem> rows = new ArrayList<RSBItem>();
    JsonTransformer t = new JsonTransformer(new ScriptContext(new Engine(), in, null, rows::add, null),
        "{\"items\":[{\"id\":1,\"name\":\"a\",\"tags\":[\"x\",\"y\"]},{\"id\":2,\"name\":\"b\",\"when\":\"/Date(0)/\"}]}");
    // Asking twice gives the same count, so a repeated queryNested returns the same result.
    assertEquals(2, t.queryNested("/json/items").size());
    assertEquals(2, t.queryNested("/json/items").size());
    t.writeOutput();
    assertEquals(2, rows.size());
    // Array elements become attributes numbered from 1, such as tags#1 and tags#2. A /Date(0)/
    // string becomes an ISO time, and 0 milliseconds is the epoch.
    assertEquals(Arrays.asList("1", "a", "x", "y"), Arrays.asList(rows.get(0).getAttr("key"), rows.get(0).getAttr("label"), rows.get(0).getAttr("tags#1"), rows.get(0).getAttr("tags#2")));
    assertEquals("1970-01-01T00:00:00.000Z", rows.get(1).getAttr("when"));
  }

  @Test
  public void embeddedScriptsAreFoundUnderATurkishLocale() throws Exception {
    // Under tr-TR, lower-casing 'I' gives a dotless i, so a lookup that changes case with the
    // default locale could miss. The finally block restores the locale for the tests that follow.
    Locale locale = Locale.getDefault();
    Locale.setDefault(new Locale("tr", "TR"));
    try {
      assertTrue(RsdSchemaCatalog.getDefault().hasTable("sitecontent.rsd"));
    } finally {
      Locale.setDefault(locale);
    }
  }

  @Test
  public void feedWriterStreamsAFeed() throws Exception {
    RSBItem feed = ItemFactory.createEmptyItem();
    feed.setAttr("title", "Rows");
    Engine engine = new Engine();
    RsbWriter writer = new RsbWriter(engine, new ScriptContext(engine, feed, null, null, null), "GET", null);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The output stream is set on the field directly, so the feed can be read from memory.
    writer.outputStream = out;
    FeedWriter feedWriter = new FeedWriter(new ItemFormatter("ATOM", false));
    feedWriter.writeFeedStart(writer);
    for (String id : new String[] {"1", "2"}) {
      LogEntry entry = new LogEntry();
      entry.set("id", id);
      feedWriter.writeItem(writer, entry);
    }
    feedWriter.writeFeedEnd(writer);
    // The feed title comes from the feed item, and each entry holds only the attributes set on it.
    assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<feed xmlns=\"http://www.w3.org/2005/Atom\">\n  <title>Rows</title>\n"
        + "<entry>\n  <id>1</id>\n</entry>\n<entry>\n  <id>2</id>\n</entry>\n</feed>\n", out.toString("UTF-8"));
  }

  @Test
  public void scriptLoggerWritesErrorsAndMessagesButNoAbortOrEmptyMessage() throws Exception {
    File log = new File(folder.getRoot(), "log.txt");
    ScriptLogger logger = new ScriptLogger(new LogSink(log.getPath()));
    // An error line carries its code and message. An AbortException and an empty message write
    // nothing, which leaves two lines, each ending in its level and text.
    logger.logError("Failed", new RSBException("code", "went wrong"));
    logger.logError(null, new AbortException("abort", "stopped"));
    logger.logMessage("info", "");
    logger.logMessage("info", "all done");
    List<String> lines = Files.readAllLines(log.toPath());
    assertEquals(2, lines.size());
    assertTrue(lines.get(0), lines.get(0).endsWith(" [error] Failed code: went wrong"));
    assertTrue(lines.get(1), lines.get(1).endsWith(" [info] all done"));
  }

  @Test
  public void queryItemAnswersQueryAttributesOfASelect() throws Exception {
    DbSession session = new DbSession();
    // DefaultFilter supplies EndDate=Today, because the statement does not set an end date.
    session.setProperty("DefaultFilter", "EndDate=Today");
    session.initialize();
    SelectStatement select = new SelectStatement(new SqlParser("SELECT Source, Sessions FROM Traffic WHERE Country = 'US' AND StartDate = ? ORDER BY Sessions"));
    // The single '?' in the statement is bound through the parameter @1 to 7daysAgo.
    QueryItem item = new QueryItem(Identifiers.fromSelect(select), Arrays.asList(new QueryParameter("@1", "7daysAgo")), session);
    assertEquals("_query", item.getName());
    assertTrue(item.getAttr("_hashcode").length() > 0);
    assertTrue(Arrays.asList(item.listAttrs()).contains("AnalyticsFilter"));
    // Country = 'US' becomes the filter ga:country==US, StartDate goes to AnalyticsStartDate,
    // selectcolumns reads '*', and AnalyticsOrderBy is empty for this statement.
    assertEquals(Arrays.asList("Traffic", "*", "ga:country==US", "7daysAgo", "Today", ""),
        Arrays.asList(item.getAttr("table"), item.getAttr("selectcolumns"), item.getAttr("AnalyticsFilter"),
            item.getAttr("AnalyticsStartDate"), item.getAttr("AnalyticsEndDate"), item.getAttr("AnalyticsOrderBy")));
    Hashtable<String, String> overrides = new Hashtable<String, String>();
    overrides.put("limit", "5");
    // Overrides add attributes such as limit on top of those derived from the query.
    item.setOverrides(overrides);
    assertEquals("5", item.getAttr("limit"));
    select = new SelectStatement(new SqlParser("SELECT Country FROM Traffic WHERE Country = 'US' GROUP BY Country"));
    // With GROUP BY, the same Country condition does not become an AnalyticsFilter.
    assertEquals("", new QueryItem(Identifiers.fromSelect(select), null, session).getAttr("AnalyticsFilter"));
  }
}
