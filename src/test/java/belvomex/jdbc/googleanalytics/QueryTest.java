package belvomex.jdbc.googleanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class QueryTest {
  @Test
  public void sysConnectTestsTheConnection() throws Exception {
    try (Connection c = StandIn.connect("")) {
      assertEquals(Arrays.asList("true"), StandIn.rows(c, "SELECT * FROM sys_connect"));
    }
    try (Connection c = DriverManager.getConnection(StandIn.url(""))) {
      StandIn.rows(c, "SELECT * FROM sys_connect");
      fail("connected without credentials");
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("Connection failed"));
    }
  }

  @Test
  public void managementTableWithWhereOrderAndLimit() throws Exception {
    try (Connection c = StandIn.connect("")) {
      assertEquals(Arrays.asList("43456789|Zebra Outdoor", "41234567|Northwind Traders"),
          StandIn.rows(c, "SELECT Id, Name FROM Accounts WHERE Name LIKE '%a%' ORDER BY Name DESC LIMIT 2"));
    }
  }

  @Test
  public void rowsComeAcrossPages() throws Exception {
    try (Connection c = StandIn.connect("Pagesize=2")) {
      List<String> ids = StandIn.rows(c, "SELECT Id FROM Profiles");
      assertEquals(8, ids.size());
      assertEquals("90000008", ids.get(7));
    }
  }
}
