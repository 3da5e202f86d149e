package belvomex.jdbc.googleanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ReportTest {
  @Test
  public void selectStarGivesTheDefaultDimensionsAndMetricsOfYesterdayToToday() throws Exception {
    try (Connection c = StandIn.connect("")) {
      ResultSet r = c.createStatement().executeQuery("SELECT * FROM Traffic");
      assertEquals("Source", r.getMetaData().getColumnLabel(14));
      assertEquals(java.sql.Types.INTEGER, r.getMetaData().getColumnType(20));
      List<String> rows = StandIn.rows(r);
      assertEquals(3, rows.size());
      assertTrue(rows.get(1), rows.get(1).contains("|google|cpc|null|null|null|null|17|"));
      assertTrue(rows.get(1), rows.get(1).endsWith("|" + LocalDate.now().minusDays(1) + "|today|null|null"));
    }
  }

  @Test
  public void chosenColumnsWithFilterSortAndDates() throws Exception {
    try (Connection c = StandIn.connect("")) {
      assertEquals(Arrays.asList("google|cpc|27", "google|organic|24", "(direct)|(none)|7"), StandIn.rows(c,
          "SELECT Source, Medium, Sessions FROM Traffic WHERE Country = 'United States' AND StartDate = '6daysAgo' ORDER BY Sessions DESC LIMIT 3"));
      List<String> dates = StandIn.rows(c, "SELECT Date, Sessions FROM Traffic WHERE StartDate = '2daysAgo' ORDER BY Date");
      assertEquals(3, dates.size());
      assertTrue(dates.get(0), dates.get(0).startsWith(LocalDate.now().minusDays(2) + "|"));
    }
  }

  @Test
  public void everyPageKeepsItsColumns() throws Exception {
    try (Connection c = StandIn.connect("Pagesize=2")) {
      List<String> rows = StandIn.rows(c, "SELECT Source, Medium, Sessions FROM Traffic WHERE StartDate = '20daysAgo'");
      assertEquals(7, rows.size());
      int sessions = 0;
      for (String row : rows) sessions += Integer.parseInt(row.split("\\|")[2]);
      assertEquals(569, sessions);
    }
  }

  @Test
  public void filtersTheRequestCantTakeAreAppliedToTheRows() throws Exception {
    try (Connection c = StandIn.connect("")) {
      String from = "FROM Traffic WHERE StartDate = '20daysAgo' AND ";
      assertEquals(Arrays.asList("news.example.org|108", "bing|117", "google|234"),
          StandIn.rows(c, "SELECT Source, Sessions " + from + "(Source = 'google' OR Sessions > 100) ORDER BY Sessions"));
      assertEquals(Arrays.asList("google|234"),
          StandIn.rows(c, "SELECT Source, Sessions " + from + "Source IN ('bing', 'google') AND Sessions >= 100 ORDER BY Source LIMIT 1 OFFSET 1"));
      assertEquals(Arrays.asList("facebook.com|39", "news.example.org|108"),
          StandIn.rows(c, "SELECT Source, Sessions " + from + "(Source LIKE '%.%' AND Source NOT LIKE 'f_c%' OR Source = 'facebook.com') ORDER BY Source"));
    }
  }

  @Test
  public void profileByWebsiteAndSegments() throws Exception {
    try (Connection c = StandIn.connect("Profile=shop.northwind;Pagesize=2")) {
      assertEquals(Arrays.asList("Germany|28"), StandIn.rows(c, "SELECT Country, Sessions FROM Traffic WHERE StartDate = '20daysAgo' LIMIT 1"));
    }
    try (Connection c = StandIn.connect("Profile=www.acme;Pagesize=2")) {
      assertEquals(7, StandIn.rows(c, "SELECT Source, Medium, Sessions FROM Traffic WHERE StartDate = '20daysAgo'").size());
    }
    try (Connection c = StandIn.connect("")) {
      assertEquals(Arrays.asList("United States|52"), StandIn.rows(c,
          "SELECT Country, Sessions FROM Traffic WHERE StartDate = '20daysAgo' AND Segments = 'gaid::Xq3cT9aZRwKd1mUe5vBn7o'"));
    }
  }

  @Test
  public void theOperationsLimitsAndUnknownColumns() throws Exception {
    try (Connection c = StandIn.connect("")) {
      for (String[] q : new String[][] {
          {"SELECT Sessions FROM Traffic WHERE Metrics = 'users,newusers,bounces,pageviews,sessionduration,transactions,transactionrevenue,goalcompletionsall,goalvalueall,organicsearches'", "At most ten metrics"},
          {"SELECT Sessions FROM Traffic WHERE Metrics = 'users' AND Dimensions = 'date,year,month,week,day,hour,language,country'", "At most seven dimensions"},
          {"SELECT Source FROM Traffic", "At least one metric"},
          {"SELECT Nope FROM Traffic", "Unrecognized column [Nope]"}}) {
        try {
          StandIn.rows(c, q[0]);
          fail(q[0]);
        } catch (SQLException e) {
          assertTrue(e.getMessage(), e.getMessage().contains(q[1]));
        }
      }
    }
  }
}
