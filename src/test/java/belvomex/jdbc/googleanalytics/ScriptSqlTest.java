package belvomex.jdbc.googleanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScriptSqlTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private void script(String name, String body) throws Exception {
    Files.write(new File(folder.getRoot(), name + ".rsd").toPath(), ("<rsb:script xmlns:rsb='http://www.belvomex.com/ns/rsbscript/2/'>" + body + "</rsb:script>").getBytes("UTF-8"));
  }

  private static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()), "UTF-8");
  }

  private static void fails(Connection c, String sql, String message) {
    try {
      StandIn.rows(c, sql);
      fail(sql);
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().contains(message));
    }
  }

  @Test
  public void getDataAndExecuteStatementRunTheQueryOfALocationScript() throws Exception {
    script("AccountNames", "<rsb:info><attr name='Id'/><attr name='Name'/><attr name='Path'/><input name='query' default='SELECT Id, Name FROM Accounts'/><input name='includepks'/><input name='@1'/></rsb:info>"
        + "<rsb:call op='googleanalyticsadoGetData' output='row'><rsb:set item='row' attr='Path' value='[_rsb.script]'/><rsb:push item='row'/></rsb:call>");
    script("AccountById", "<rsb:info><attr name='Name'/><attr name='Rows'/><input name='Who'/></rsb:info>"
        + "<rsb:set attr='query' value='SELECT Name FROM Accounts WHERE Id = ?'/><rsb:set attr='@1' value='[Who]'/>"
        + "<rsb:call op='googleanalyticsadoExecuteStatement' output='r'><rsb:push item='r'/></rsb:call>");
    File log = new File(folder.getRoot(), "log.txt");
    try (Connection c = StandIn.connect("Location=" + folder.getRoot() + ";Logfile=" + log + ";Verbosity=3")) {
      List<String> accounts = StandIn.rows(c, "SELECT Id, Name FROM Accounts");
      assertTrue(accounts.size() > 1);
      assertEquals(accounts, StandIn.rows(c, "SELECT Id, Name FROM AccountNames"));
      String keyed = "SELECT Id, Name FROM AccountNames WHERE query = 'SELECT Name FROM Accounts WHERE Name <> ?' AND @1 = 'x'";
      assertEquals(accounts, StandIn.rows(c, keyed + " AND includepks = 'true'"));
      assertEquals("null|" + accounts.get(0).split("\\|")[1], StandIn.rows(c, keyed).get(0));
      String path = StandIn.rows(c, "SELECT Path FROM AccountNames LIMIT 1").get(0);
      assertTrue(path, path.startsWith("~/") && path.endsWith("/AccountNames.rsd"));
      String[] first = accounts.get(0).split("\\|");
      assertEquals(Arrays.asList(first[1] + "|0"), StandIn.rows(c, "SELECT Name, Rows FROM AccountById WHERE Who = '" + first[0] + "'"));
      String logged = read(log);
      assertTrue(logged, logged.contains("[call] ~/") && logged.contains("AccountById.rsd: googleanalyticsadoExecuteStatement: who=" + first[0]));
      assertTrue(logged, logged.contains("AccountById.rsd: rows=0 name=" + first[1]));
      fails(c, "SELECT * FROM AccountNames WHERE query = 'SELECT * FROM Nope'", "select: SqlException: The table [Nope] does not exist.");
      fails(c, "SELECT * FROM AccountNames WHERE query = 'SELECT Name FROM Accounts WHERE Id = ?'", "No value is bound to parameter 1.");
    }
  }

  @Test
  public void writeItemWritesEachFormat() throws Exception {
    script("Card", "<rsb:info><attr name='Done'/><input name='file'/><input name='format'/><input name='cardpropertyonly'/><input name='overwrite'/></rsb:info>"
        + "<rsb:set attr='prefix' value='d'/><rsb:set attr='d:fn' value='Ann Lee'/><rsb:set attr='d:memo' value='a&lt;b \"c\"'/>"
        + "<rsb:call op='rsbWriteItem'/><rsb:set attr='Done' value='yes'/><rsb:push/>");
    String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n", item = "  <fn>Ann Lee</fn>\n  <memo>a&lt;b &quot;c&quot;</memo>\n";
    String[][] formats = {{"XML", xml + "<items>\n<item>\n" + item + "</item>\n</items>\n"},
        {"JSON", "[\n{\"fn\": \"Ann Lee\", \"memo\": \"a<b \\\"c\\\"\"}\n]\n"},
        {"RSS", xml + "<rss version=\"2.0\">\n<channel>\n<item>\n" + item + "</item>\n</channel>\n</rss>\n"},
        {"ATOM", xml + "<feed xmlns=\"http://www.w3.org/2005/Atom\">\n<entry>\n" + item + "</entry>\n</feed>\n"},
        {"VCARD", "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Ann Lee\r\nX-MEMO:a<b \"c\"\r\nEND:VCARD\r\n"}};
    try (Connection c = StandIn.connect("Location=" + folder.getRoot())) {
      for (String[] f : formats) {
        File out = new File(folder.getRoot(), f[0] + ".out");
        assertEquals(Arrays.asList("yes"), StandIn.rows(c, "SELECT Done FROM Card WHERE file = '" + out + "' AND format = '" + f[0] + "'"));
        assertEquals(f[1], read(out));
      }
      File card = new File(folder.getRoot(), "VCARD.out");
      fails(c, "SELECT Done FROM Card WHERE file = '" + card + "' AND format = 'VCARD'", "File exists and overwrite is set to false.");
      StandIn.rows(c, "SELECT Done FROM Card WHERE file = '" + card + "' AND format = 'vcard' AND overwrite = 'true' AND cardpropertyonly = 'true'");
      assertEquals("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Ann Lee\r\nEND:VCARD\r\n", read(card));
      fails(c, "SELECT Done FROM Card WHERE file = '" + card + "' AND format = 'CSV' AND overwrite = 'true'", "Unknown format CSV");
    }
  }
}
