/*
 * Tests the driver's cache. A connection with AutoCache=true copies each SELECT's rows into a
 * cache database, given either as a folder (CacheLocation) or as a JDBC driver and URL
 * (CacheDriver and CacheConnection). A later connection with Offline=true must answer the same
 * queries from that cache. Each test fills the cache through StandIn.connect, then reads it back
 * through offline(), and also checks the messages given when no cache is set or it can't be
 * opened. The last test checks how SelectStatement.toSql writes one parsed query under several
 * SqlDialect settings.
 */
package belvomex.jdbc.googleanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import PeldeLio.SelectStatement;
import PeldeLio.SqlDialect;
import PeldeLio.SqlParser;

public class CacheTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** A connection that can make no request: no credentials, and a proxy where nothing listens. */
  private static Connection offline(String more) throws SQLException {
    // Proxy auto detection is off, so this fixed proxy is the only route; any request fails, so a
    // query that succeeds was served from the cache.
    return DriverManager.getConnection("jdbc:googleanalytics:ProxyAutoDetect=false;ProxyServer=localhost;ProxyPort=1;Offline=true;" + more);
  }

  /**
   * Joins every column label with commas, in column order, for example "Id,Name" for the first
   * test's query.
   */
  private static String labels(ResultSet r) throws SQLException {
    StringBuilder sb = new StringBuilder();
    for (int i = 1; i <= r.getMetaData().getColumnCount(); i++) sb.append(i > 1 ? "," : "").append(r.getMetaData().getColumnLabel(i));
    return sb.toString();
  }

  @Test
  public void managementTableAnswersOfflineFromTheCache() throws Exception {
    String cache = "CacheLocation=" + folder.getRoot();
    String query = "SELECT Id, Name FROM Accounts WHERE Name LIKE '%a%' ORDER BY Name DESC LIMIT 1, 2";
    List<String> all, expected;
    try (Connection c = StandIn.connect("AutoCache=true;" + cache)) {
      // The full SELECT runs twice so that the cache must take in rows it already holds.
      StandIn.rows(c, "SELECT * FROM Accounts");
      all = StandIn.rows(c, "SELECT * FROM Accounts");
      expected = StandIn.rows(c, query);
    }
    // Accounts has 5 rows. LIMIT 1, 2 skips the first matching row and keeps the next two, hence
    // 2.
    assertEquals(5, all.size());
    assertEquals(2, expected.size());
    try (Connection c = offline(cache)) {
      // the second SELECT replaced the rows cached under the same Id
      assertEquals(all, StandIn.rows(c, "SELECT * FROM accounts"));
      // Offline, LIKE, ORDER BY and LIMIT are applied to the cached rows and must give the same
      // labels and the same two rows as the online run.
      ResultSet r = c.createStatement().executeQuery(query);
      assertEquals("Id,Name", labels(r));
      assertEquals(expected, StandIn.rows(r));
      // Created appears only in the earlier SELECT * rows. The IN list with two bound markers and
      // the sort by Created both work on cached data, and the label n keeps the alias as written.
      PreparedStatement p = c.prepareStatement("SELECT name AS n, Created FROM Accounts WHERE Id IN (?, ?) ORDER BY Created DESC");
      p.setString(1, "41234567");
      p.setString(2, "43456789");
      r = p.executeQuery();
      assertEquals("n,Created", labels(r));
      assertEquals(Arrays.asList("Zebra Outdoor|2016-07-21 16:00:00.0", "Northwind Traders|2014-03-02 10:15:00.0"), StandIn.rows(r));
    }
  }

  @Test
  public void reportTableKeepsItsLatestSelectInADriverDatabase() throws Exception {
    // An H2 file database under the temporary folder, so the offline connection opens the same
    // database.
    String cache = "CacheDriver=org.h2.Driver;CacheConnection=jdbc:h2:" + new File(folder.getRoot(), "db").getAbsolutePath();
    String query = "SELECT Country, Sessions FROM Traffic WHERE Sessions > 10 ORDER BY Sessions DESC";
    List<String> expected;
    try (Connection c = StandIn.connect("AutoCache=true;" + cache)) {
      // The first SELECT returns 3 rows with Source, Medium and Sessions; the query run next
      // selects Country instead.
      assertEquals(3, StandIn.rows(c, "SELECT Source, Medium, Sessions FROM Traffic").size());
      expected = StandIn.rows(c, query);
    }
    // In the unnumbered count below, COUNT(*) must equal the latest query's row count and
    // COUNT(Source) must be 0, because that query selected no Source.
    try (Connection c = offline(cache)) {
      assertEquals(expected, StandIn.rows(c, query));
      // only the latest SELECT's rows are kept
      assertEquals(Arrays.asList(expected.size() + "|0"), StandIn.rows(c, "SELECT COUNT(*) AS n, COUNT(Source) AS s FROM Traffic"));
    }
  }

  @Test
  public void offlineErrors() throws Exception {
    // Each case pairs cache settings with part of the expected message: a cache folder without
    // Profiles, no cache at all, a driver class that can't be loaded, and a loaded driver that
    // rejects the URL.
    String[][] cases = {
        { "CacheLocation=" + folder.getRoot(), "The table [Profiles] is not in the cache yet" },
        { "", "need a cache database: set CacheLocation, or CacheDriver and CacheConnection" },
        { "CacheDriver=no.such.Driver;CacheConnection=jdbc:none:x", "The driver class no.such.Driver is not on the class path" },
        { "CacheDriver=org.h2.Driver;CacheConnection=jdbc:none:x", "does not accept the URL jdbc:none:x" } };
    for (String[] c : cases) {
      try (Connection connection = offline(c[0])) {
        StandIn.rows(connection, "SELECT * FROM Profiles");
        // Reached only if the query succeeded; fail throws an AssertionError, not an SQLException,
        // so the catch below does not swallow it.
        fail(c[0]);
      } catch (SQLException e) {
        assertTrue(e.getMessage(), e.getMessage().contains(c[1]));
      }
    }
  }

  @Test
  public void dialectRules() throws Exception {
    // After parsing, tableName is replaced with a name holding a backquote to show how each
    // dialect quotes it; the ? marker prints as @1 in each dialect below.
    SelectStatement q = new SelectStatement(new SqlParser("SELECT id, Name AS n FROM accounts WHERE name = ? ORDER BY id DESC LIMIT 1, 2"));
    q.tableName = "acc`ounts";
    // SqlDialect.of reads its rules from H2's own metadata.
    try (Connection h2 = DriverManager.getConnection("jdbc:h2:mem:dialect")) {
      // H2: double quotes, names as it stores them unquoted (upper case), LIMIT offset,count
      assertEquals("SELECT \"ID\", \"NAME\" AS \"N\" FROM \"ACC`OUNTS\" WHERE \"NAME\" = @1 ORDER BY \"ID\" DESC LIMIT 1,2",
          q.toSql(SqlDialect.of(h2.getMetaData())));
    }
    // a quote inside a name is doubled; the case kept; a LIMIT without offset drops it
    assertEquals("SELECT `id`, `Name` AS `n` FROM `acc``ounts` WHERE `name` = @1 ORDER BY `id` DESC LIMIT 2",
        q.toSql(new SqlDialect("`", 0, false, true, false)));
    // TOP, lower case; no quote at all
    assertEquals("SELECT  TOP 2 \"id\", \"name\" AS \"n\" FROM \"acc`ounts\" WHERE \"name\" = @1 ORDER BY \"id\" DESC",
        q.toSql(new SqlDialect("\"", -1, true, false, false)));
    // With an empty quote string, names are written as parsed, with no case change, and the LIMIT
    // clause is left out.
    assertEquals("SELECT id, Name AS n FROM acc`ounts WHERE name = @1 ORDER BY id DESC",
        q.toSql(new SqlDialect("", 0, false, false, false)));
  }
}
