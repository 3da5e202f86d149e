/*
 * Tests the JDBC metadata and statement behaviour the driver builds from its table and procedure
 * scripts, over connections from StandIn.connect. It covers the tables, columns, keys and
 * procedures DatabaseMetaData lists, the SQL type of each column, binding of ? markers, and the
 * errors that INSERT, UPDATE and DELETE give. StandIn.rows returns each row as one string with its
 * values joined by |, so the assertions match or split on that character.
 */
package belvomex.jdbc.googleanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MetadataTest {
  @Test
  public void tablesColumnsKeysAndProcedures() throws Exception {
    try (Connection c = StandIn.connect("")) {
      DatabaseMetaData md = c.getMetaData();
      List<String> tables = StandIn.rows(md.getTables(null, null, "%", null));
      // 14 tables and views by default; each row gives catalog, schema, name, type and
      // description, then the five JDBC columns that are null here.
      assertEquals(14, tables.size());
      assertTrue(tables.contains("GoogleAnalytics|GoogleAnalytics|Accounts|TABLE|Lists all Accounts to which the user has access.|null|null|null|null|null"));
      // The fifth entry in the list is the AdSense view.
      assertTrue(tables.toString(), tables.get(4).contains("|AdSense|VIEW|"));
      List<String> columns = StandIn.rows(md.getColumns(null, null, "Accounts", "%"));
      assertEquals(8, columns.size());
      // In a getColumns row, field 5 is DATA_TYPE, where 12 is Types.VARCHAR, and field 6 is
      // TYPE_NAME.
      assertTrue(columns.get(0), columns.get(0).startsWith("GoogleAnalytics|GoogleAnalytics|Accounts|Id|12|string|"));
      assertTrue(columns.get(0), columns.get(0).contains("|Account Id.|"));
      // In getPrimaryKeys, Id is key column 1 and has no key name.
      assertEquals(Arrays.asList("GoogleAnalytics|GoogleAnalytics|Accounts|Id|1|null"), StandIn.rows(md.getPrimaryKeys(null, null, "Accounts")));
      assertEquals(4, StandIn.rows(md.getProcedures(null, null, "%")).size());
      List<String> params = StandIn.rows(md.getProcedureColumns(null, null, "RefreshOAuthAccessToken", null));
      assertEquals(4, params.size());
      // In getProcedureColumns, field 5 is COLUMN_TYPE and field 6 DATA_TYPE: OAuthRefreshToken is
      // an input (1) of type VARCHAR (12), and OAuthAccessToken is a result column (3).
      assertTrue(params.get(0), params.get(0).startsWith("GoogleAnalytics|GoogleAnalytics|RefreshOAuthAccessToken|OAuthRefreshToken|1|12|"));
      assertTrue(params.get(1), params.get(1).contains("|OAuthAccessToken|3|"));
    }
    // Tables= narrows the list to the two named tables, even when the name pattern is null.
    try (Connection c = StandIn.connect("Tables=Accounts, Traffic")) {
      assertEquals(2, StandIn.rows(c.getMetaData().getTables(null, null, null, null)).size());
    }
  }

  @Test
  public void typesComeFromTheScripts() throws Exception {
    try (Connection c = StandIn.connect("")) {
      // Field 5 of each getColumns row is DATA_TYPE; the i-th column must have the i-th type.
      int[] expected = {Types.DATE, Types.INTEGER, Types.VARCHAR, Types.DOUBLE, Types.TIMESTAMP};
      String[][] columns = {{"Traffic", "Date"}, {"Traffic", "Sessions"}, {"Traffic", "Source"}, {"Traffic", "PageviewsPerSession"}, {"Accounts", "Created"}};
      for (int i = 0; i < expected.length; i++) {
        List<String> row = StandIn.rows(c.getMetaData().getColumns(null, null, columns[i][0], columns[i][1]));
        assertEquals(columns[i][1], String.valueOf(expected[i]), row.get(0).split("\\|")[4]);
      }
      java.sql.ResultSet r = c.createStatement().executeQuery("SELECT Name, Created FROM Accounts LIMIT 1");
      // The result set's metadata is the driver's own class, and column 2 keeps the TIMESTAMP
      // type, so getTimestamp yields a real time.
      assertEquals("GoogleAnalyticsResultSetMetaData", r.getMetaData().getClass().getSimpleName());
      assertEquals(Types.TIMESTAMP, r.getMetaData().getColumnType(2));
      r.next();
      assertTrue(r.getTimestamp(2).getTime() > 0);
    }
  }

  @Test
  public void preparedStatementsBindTheirMarkers() throws Exception {
    try (Connection c = StandIn.connect("")) {
      PreparedStatement p = c.prepareStatement("SELECT Name FROM Accounts WHERE Id = ? OR Name = ?");
      p.setString(1, "40123456");
      p.setString(2, "Zebra Outdoor");
      // The two markers, joined by OR, match two accounts; rebinding only marker 1 keeps marker
      // 2's value, so the same second account is still returned.
      assertEquals(Arrays.asList("Acme Analytics", "Zebra Outdoor"), StandIn.rows(p.executeQuery()));
      p.setString(1, "41234567");
      assertEquals(Arrays.asList("Northwind Traders", "Zebra Outdoor"), StandIn.rows(p.executeQuery()));
      p = c.prepareStatement("EXEC GetOAuthAuthorizationURL CallbackURL = ?");
      // With the marker left unbound, execution must fail and name parameter 1.
      p.clearParameters();
      try {
        p.executeQuery();
        fail("ran with an unbound marker");
      } catch (SQLException e) {
        assertTrue(e.getMessage(), e.getMessage().contains("No value is bound to parameter 1"));
      }
    }
  }

  @Test
  public void writesRunTheScriptsMethods() throws Exception {
    // INSERT and UPDATE reach the server and get 500, and Traffic has no DELETE script. With
    // Readonly=true and ProxyPort=1 no request could succeed, so the read-only message must come
    // from the driver itself.
    String[][] cases = {{"", "INSERT INTO Accounts (Name) VALUES ('x')", "500: Not implemented"},
        {"", "UPDATE Profiles SET Name = 'x' WHERE Id = '1'", "500: Not implemented"},
        {"", "DELETE FROM Traffic WHERE Source = 'x'", "[Traffic] is read-only: it has no DELETE script"},
        {"Readonly=true;ProxyPort=1", "INSERT INTO Accounts (Name) VALUES ('x')", "read-only (Readonly=true)"}};
    for (String[] w : cases) {
      try (Connection c = StandIn.connect(w[0])) {
        // setReadOnly(false) on the connection does not lift Readonly=true set in the URL.
        c.setReadOnly(false);
        c.createStatement().executeUpdate(w[1]);
        fail(w[1]);
      } catch (SQLException e) {
        assertTrue(e.getMessage(), e.getMessage().contains(w[2]));
      }
    }
  }
}
