package belvomex.jdbc.googleanalytics;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import standin.GoogleAnalyticsStandIn;

/**
 * The stand-in of stubs/, started once for the tests, and connections to it through its proxy.
 */
public class StandIn {
  public static final String TOKEN = "ya29.standin-test-access-token";
  private static GoogleAnalyticsStandIn server;

  public static synchronized GoogleAnalyticsStandIn server() throws Exception {
    if (server == null) server = GoogleAnalyticsStandIn.start("--proxy-port", "0", "--socks-port", "0");
    return server;
  }

  /** A URL that reaches the stand-in through its proxy, trusting its certificate, with more properties after it. */
  public static String url(String more) throws Exception {
    return "jdbc:googleanalytics:ProxyAutoDetect=false;ProxyServer=localhost;ProxyPort=" + server().proxyPort()
        + ";SSLCert=" + server().certificatePemPath() + ";" + more;
  }

  public static Connection connect(String more) throws Exception {
    return DriverManager.getConnection(url("OAuthAccessToken=" + TOKEN + ";" + more));
  }

  /** The rows of a query, each column as getString gives it, joined by "|". */
  public static List<String> rows(Connection c, String sql) throws SQLException {
    return rows(c.createStatement().executeQuery(sql));
  }

  public static List<String> rows(ResultSet r) throws SQLException {
    List<String> rows = new ArrayList<String>();
    while (r.next()) {
      StringBuilder sb = new StringBuilder();
      for (int i = 1; i <= r.getMetaData().getColumnCount(); i++) sb.append(i > 1 ? "|" : "").append(r.getString(i));
      rows.add(sb.toString());
    }
    return rows;
  }
}
