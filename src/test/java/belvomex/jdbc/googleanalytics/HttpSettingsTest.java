/*
 * Runs one SELECT through the driver for each HTTP setting, against the server from
 * StandIn.server(), and checks that it returns the first account's Id or fails with the expected
 * message. select() builds the URL from StandIn.TOKEN, ProxyAutoDetect=false and the given
 * settings, and adds any extra Properties; failure() runs it and expects an SQLException. proxy()
 * routes through the server's HTTP proxy with its certificate file, and firewall() through a
 * TUNNEL, SOCKS4 or SOCKS5 firewall with SSLCert=*. Tests that set credentials or a delay on this
 * shared server reset them in finally, so later tests meet a server without them.
 */
package belvomex.jdbc.googleanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.Test;

import standin.GoogleAnalyticsStandIn;

/** Each HTTP setting through the driver, against the stand-in. */
public class HttpSettingsTest {
  /**
   * The Id that ORDER BY Id LIMIT 1 gives on the server's Accounts; every successful route must
   * return it.
   */
  private static final String FIRST_ACCOUNT = "39876543";

  /** The first account's Id, read with the settings of the URL and of more. */
  private static String select(String settings, Properties more) throws Exception {
    Properties info = new Properties();
    // Extra properties go into info, and settings in the URL win over them, so a value meant to
    // come from info must not also appear in settings.
    if (more != null) info.putAll(more);
    try (Connection c = DriverManager.getConnection("jdbc:googleanalytics:OAuthAccessToken=" + StandIn.TOKEN
        + ";ProxyAutoDetect=false;" + settings, info)) {
      return StandIn.rows(c, "SELECT Id FROM Accounts ORDER BY Id LIMIT 1").get(0);
    }
  }

  private static String select(String settings) throws Exception {
    return select(settings, null);
  }

  /** The message of the SQLException the SELECT fails with. */
  private static String failure(String settings, Properties more) throws Exception {
    try {
      select(settings, more);
    } catch (SQLException e) {
      return e.getMessage();
    }
    // Reached only when select returned normally; fail throws, so the return below never runs.
    fail("no error with " + settings);
    return null;
  }

  private static String proxy() throws Exception {
    // Routes through the server's HTTP proxy port and trusts the PEM file of the server's own
    // certificate.
    return "ProxyServer=localhost;ProxyPort=" + StandIn.server().proxyPort() + ";SSLCert="
        + StandIn.server().certificatePemPath() + ";";
  }

  private static String firewall(String type, int port) throws Exception {
    return "FirewallType=" + type + ";FirewallServer=localhost;FirewallPort=" + port + ";SSLCert=*;";
  }

  @Test
  public void proxyWithCredentials() throws Exception {
    GoogleAnalyticsStandIn s = StandIn.server();
    // The proxy now requires user pu with password pp; both the default scheme and an explicit
    // BASIC must pass.
    s.setProxyCredentials("pu", "pp");
    try {
      assertEquals(FIRST_ACCOUNT, select(proxy() + "ProxyUser=pu;ProxyPassword=pp"));
      assertEquals(FIRST_ACCOUNT, select(proxy() + "ProxyUser=pu;ProxyPassword=pp;ProxyAuthScheme=BASIC"));
    } finally {
      s.setProxyCredentials(null, null);
    }
  }

  @Test
  public void tunnelFirewallWithCredentials() throws Exception {
    GoogleAnalyticsStandIn s = StandIn.server();
    // The TUNNEL firewall goes through the same proxy port, so the firewall user and password must
    // match the proxy credentials set here.
    s.setProxyCredentials("fu", "fp");
    try {
      assertEquals(FIRST_ACCOUNT, select(firewall("TUNNEL", s.proxyPort()) + "FirewallUser=fu;FirewallPassword=fp"));
    } finally {
      s.setProxyCredentials(null, null);
    }
  }

  @Test
  public void socks4Firewall() throws Exception {
    GoogleAnalyticsStandIn s = StandIn.server();
    // SOCKS4 checks only a user name, so the password is null.
    s.setSocksCredentials("su", null);
    try {
      assertEquals(FIRST_ACCOUNT, select(firewall("SOCKS4", s.socksPort()) + "FirewallUser=su"));
    } finally {
      s.setSocksCredentials(null, null);
    }
  }

  @Test
  public void socks5FirewallWithCredentials() throws Exception {
    GoogleAnalyticsStandIn s = StandIn.server();
    // SOCKS5 requires both the user name and the password.
    s.setSocksCredentials("su", "sp");
    try {
      assertEquals(FIRST_ACCOUNT, select(firewall("SOCKS5", s.socksPort()) + "FirewallUser=su;FirewallPassword=sp"));
    } finally {
      s.setSocksCredentials(null, null);
    }
  }

  @Test
  public void sslCertAsPemTextFileAndStar() throws Exception {
    // No certificate is given in the URL, so each call below supplies SSLCert another way: as PEM
    // text in info, as a file path, and as *.
    String through = "ProxyServer=localhost;ProxyPort=" + StandIn.server().proxyPort() + ";";
    Properties pem = new Properties();
    pem.setProperty("SSLCert", StandIn.server().certificatePem());
    assertEquals(FIRST_ACCOUNT, select(through, pem));
    assertEquals(FIRST_ACCOUNT, select(through + "SSLCert=" + StandIn.server().certificatePemPath()));
    assertEquals(FIRST_ACCOUNT, select(through + "SSLCert=*"));
  }

  @Test
  public void timeoutEndsASlowRequest() throws Exception {
    // The server delays each response by 3000 ms. With Timeout=1 the call must fail with a timeout
    // message in under 2900 ms, so the failure cannot come from waiting out the whole delay.
    StandIn.server().setDelayMs(3000);
    try {
      long start = System.currentTimeMillis();
      String message = failure(proxy() + "Timeout=1", null);
      assertTrue(message, message.contains("timed out"));
      assertTrue(System.currentTimeMillis() - start < 2900);
    } finally {
      StandIn.server().setDelayMs(0);
    }
  }

  @Test
  public void logfileHoldsRequestsAndStatuses() throws Exception {
    File log = File.createTempFile("requests", ".log");
    try {
      // At Verbosity 2 the log holds request lines and response statuses but no Authorization
      // header.
      select(proxy() + "Logfile=" + log + ";Verbosity=2");
      String text = Files.readString(log.toPath());
      assertTrue(text, text.contains("[request] GET https://www.googleapis.com/analytics/v3/management/accounts"));
      assertTrue(text, text.contains("[response] 200 OK"));
      assertFalse(text, text.contains("Authorization"));

      // Verbosity 3 adds the headers, with the token masked, and the bodies; 1 only the errors.
      Files.delete(log.toPath());
      select(proxy() + "Logfile=" + log + ";Verbosity=3");
      text = Files.readString(log.toPath());
      assertTrue(text, text.contains("[request] Authorization: ****"));
      assertTrue(text, text.contains("\"Northwind Traders\""));
      assertFalse(text, text.contains(StandIn.TOKEN));
      Files.delete(log.toPath());
      // A wrong token makes the request fail with 401. At Verbosity 1 only the error line is
      // logged, and it must contain the exact message the SQLException carries.
      String message = failure(proxy() + "OAuthAccessToken=wrong;Logfile=" + log + ";Verbosity=1", null);
      text = Files.readString(log.toPath());
      assertTrue(text, text.contains("[error] http: HTTP error 401"));
      assertFalse(text, text.contains("[request]"));
      assertTrue(message, text.contains(message));
    } finally {
      // Removes the log even when an assertion fails.
      log.delete();
    }
  }

  @Test
  public void errorPaths() throws Exception {
    GoogleAnalyticsStandIn s = StandIn.server();
    // Another certificate than the server's, or none: the system does not trust the stand-in.
    Properties other = new Properties();
    // The certificate is read from the /certs/cert.pem test resource and passed as PEM text.
    other.setProperty("SSLCert", new String(Files.readAllBytes(Paths.get(getClass().getResource("/certs/cert.pem").toURI()))));
    String through = "ProxyServer=localhost;ProxyPort=" + s.proxyPort() + ";";
    // Both failures run before the loop; each message must name the server certificate and a
    // refusal.
    for (String message : new String[] {failure(through, other), failure(through, null)}) {
      assertTrue(message, message.contains("server certificate") && message.contains("refused"));
    }
    // Wrong, missing or unsent proxy and firewall credentials.
    s.setProxyCredentials("pu", "pp");
    s.setSocksCredentials("su", "sp");
    try {
      // Each route must fail with 407: no credentials, a wrong password, ProxyAuthScheme=NONE with
      // correct credentials, and a TUNNEL firewall with a wrong password.
      for (String settings : new String[] {proxy(), proxy() + "ProxyUser=pu;ProxyPassword=bad",
          proxy() + "ProxyUser=pu;ProxyPassword=pp;ProxyAuthScheme=NONE",
          firewall("TUNNEL", s.proxyPort()) + "FirewallUser=pu;FirewallPassword=bad"}) {
        String message = failure(settings, null);
        assertTrue(message, message.contains("407"));
      }
      // SOCKS5 with a wrong password and SOCKS4 with an unknown user fail with the SOCKS server's
      // refusal rather than an HTTP status.
      assertTrue(failure(firewall("SOCKS5", s.socksPort()) + "FirewallUser=su;FirewallPassword=bad", null)
          .contains("refused the user name and password"));
      assertTrue(failure(firewall("SOCKS4", s.socksPort()) + "FirewallUser=other", null).contains("SOCKS4 server refused"));
    } finally {
      // Resets both credential pairs on the shared server whatever the outcome.
      s.setProxyCredentials(null, null);
      s.setSocksCredentials(null, null);
    }
  }
}
