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

public class SchemaTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void createCustomSchemaThenSelectFromIt() throws Exception {
    try (Connection c = StandIn.connect("Location=" + folder.getRoot())) {
      File file = new File(folder.getRoot(), "CountrySessions.rsd");
      assertEquals(Arrays.asList("true|" + file), StandIn.rows(c,
          "EXEC CreateCustomSchema TableName='CountrySessions', Dimensions='country', Metrics='sessions,users'"));
      assertEquals(1, StandIn.rows(c.getMetaData().getTables(null, null, "CountrySessions", null)).size());
      List<String> rows = StandIn.rows(c, "SELECT country, sessions FROM CountrySessions WHERE StartDate = '20daysAgo' AND country = 'United States'");
      assertEquals(1, rows.size());
      assertTrue(rows.get(0), rows.get(0).matches("United States\\|\\d+"));
    }
  }

  @Test
  public void locationScriptsRunWithKeywordsAndFormattersAndWinOverEmbedded() throws Exception {
    Files.write(new File(folder.getRoot(), "Greeting.rsd").toPath(), ("<rsb:script xmlns:rsb='http://www.belvomex.com/ns/rsbscript/2/'>"
        + "<rsb:info title='Greeting'><attr name='Name' xs:type='string'/><attr name='Kind' xs:type='string'/><input name='Who'/></rsb:info>"
        + "<rsb:script method='GET'><rsb:set attr='Name' value='[Who | capitalize]'/>"
        + "<rsb:check attr='Who'><rsb:equals attr='Who' value='world' case='ignore'><rsb:set attr='Kind' value='everyone'/>"
        + "<rsb:else><rsb:set attr='Kind' value='someone'/></rsb:else></rsb:equals>"
        + "<rsb:else><rsb:set attr='Kind' value='nobody'/></rsb:else></rsb:check><rsb:push/></rsb:script></rsb:script>").getBytes("UTF-8"));
    Files.write(new File(folder.getRoot(), "accounts.rsd").toPath(), ("<rsb:script><rsb:info title='Accounts'><attr name='Id' key='true'/></rsb:info>"
        + "<rsb:set attr='Id' value='local'/><rsb:push/></rsb:script>").getBytes("UTF-8"));
    try (Connection c = StandIn.connect("Location=" + folder.getRoot())) {
      assertEquals(Arrays.asList("World|everyone"), StandIn.rows(c, "SELECT Name, Kind FROM Greeting WHERE Who = 'world'"));
      assertEquals(Arrays.asList("Bob|someone"), StandIn.rows(c, "SELECT Name, Kind FROM Greeting WHERE Who = 'bob'"));
      assertEquals(Arrays.asList("|nobody"), StandIn.rows(c, "SELECT Name, Kind FROM Greeting"));
      assertEquals(Arrays.asList("local"), StandIn.rows(c, "SELECT * FROM Accounts"));
    }
  }

  @Test
  public void functionsInTheSelectListRunTheirFormatters() throws Exception {
    try (Connection c = StandIn.connect("")) {
      assertEquals(Arrays.asList("Northwind Traders|3.14|true"),
          StandIn.rows(c, "SELECT RTRIM(Name), STR(3.14159, 6, 2), ISNUMERIC(Id) FROM Accounts LIMIT 1"));
      try {
        StandIn.rows(c, "SELECT NOSUCH(Name) FROM Accounts");
        fail("an unknown function ran");
      } catch (SQLException e) {
        assertTrue(e.getMessage(), e.getMessage().contains("Unknown function NOSUCH"));
      }
    }
  }
}
