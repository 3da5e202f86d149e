/*
 * Tests GoogleAnalyticsDriver as a java.sql.Driver: which URL prefixes it accepts, how settings
 * from the URL and from a Properties object merge into the connection's DbSession, what
 * getPropertyInfo reports, and two rules for statements. The getProperty calls use varied
 * spellings, showing that property lookup ignores case and spaces.
 */
package belvomex.jdbc.googleanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

import PeldeLio.BaseConnection;

public class DriverTest {
  @Test
  public void registersForBothPrefixesAndIgnoresOthers() throws Exception {
    // DriverManager finds this driver for the short prefix; the next connection uses the longer
    // prefix.
    assertTrue(DriverManager.getDriver("jdbc:googleanalytics:") instanceof GoogleAnalyticsDriver);
    try (Connection c = DriverManager.getConnection("jdbc:belvomex:googleanalytics:Pagesize=7")) {
      // Pagesize given in the URL is read back as pagesize.
      assertEquals("7", ((BaseConnection) c).internalConnection.getProperty("pagesize"));
    }
    // connect returns null for a URL with another prefix, as the JDBC contract asks, so
    // DriverManager can try other drivers.
    assertNull(new GoogleAnalyticsDriver().connect("jdbc:mysql://localhost/x", new Properties()));
  }

  @Test
  public void urlWinsOverProperties() throws Exception {
    Properties info = new Properties();
    info.setProperty("Profile", "111");
    info.setProperty("Sampling Level", "FASTER");
    // Profile is set in both places and the URL's 222 wins over 111; the quotes around Location
    // keep its semicolon from ending the setting.
    try (Connection c = DriverManager.getConnection("jdbc:googleanalytics:Profile=222;Location='a;b'", info)) {
      PeldeLio.DbSession s = ((BaseConnection) c).internalConnection;
      assertEquals("222", s.getProperty("PROFILE"));
      assertEquals("FASTER", s.getProperty("samplinglevel"));
      assertEquals("a;b", s.getProperty("Location"));
    }
  }

  @Test
  public void propertyInfoListsEachPropertyOnceWithItsValue() throws Exception {
    Properties info = new Properties();
    info.setProperty("pagesize", "50");
    DriverPropertyInfo[] props = new GoogleAnalyticsDriver().getPropertyInfo("jdbc:googleanalytics:Profile=123", info);
    Map<String, String> seen = new HashMap<String, String>();
    // put returns the earlier value for a repeated name, so a non-null result means a property is
    // listed twice; names are trimmed first.
    for (DriverPropertyInfo p : props) assertNull(p.name, seen.put(p.name.trim(), p.value));
    // 40 properties in all, holding values from the URL, from info, and defaults such as
    // defaultfilter.
    assertEquals(40, props.length);
    assertEquals("123", seen.get("profile"));
    assertEquals("50", seen.get("pagesize"));
    assertEquals("EndDate=Today", seen.get("defaultfilter"));
  }

  @Test
  public void aStatementLeavesAutoCommitAsSet() throws Exception {
    try (Connection c = DriverManager.getConnection("jdbc:googleanalytics:")) {
      // createStatement must not turn auto-commit off.
      c.setAutoCommit(true);
      c.createStatement();
      assertTrue(c.getAutoCommit());
    }
  }

  @Test
  public void statementsRunBehindTheLicenceCheck() throws Exception {
    try (Connection c = DriverManager.getConnection("jdbc:googleanalytics:")) {
      // A statement from a connection without RTK reports a maximum of 20 rows.
      assertEquals(20, c.createStatement().getMaxRows());
    }
    // With no runtime key set getRTK is empty, and a connection given RTK=ABCDEF must fail at
    // createStatement with a message naming RTK.
    assertEquals("", GoogleAnalyticsDriver.getRTK());
    try (Connection c = DriverManager.getConnection("jdbc:googleanalytics:RTK=ABCDEF")) {
      c.createStatement();
      fail("a runtime key was accepted");
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("RTK"));
    }
  }
}
