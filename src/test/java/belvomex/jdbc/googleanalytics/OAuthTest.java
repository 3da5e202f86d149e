/*
 * Tests the driver's OAuth and sign-in flows against the server from StandIn.server(): the
 * authorization URL, trading the returned code for tokens, refreshing a token, the InitiateOAuth
 * flow that keeps tokens in a settings file, user and password sign-in, and the error messages.
 * browser() acts as the user's browser: it reaches the server through its proxy and trusts its
 * certificate. authorize() opens an authorization URL with browser() and returns where the server
 * redirects. exec() runs one statement with bound string values and moves to the first row, which
 * callers read by column name.
 */
package belvomex.jdbc.googleanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;

import standin.GoogleAnalyticsStandIn;

public class OAuthTest {
  /**
   * Client Id and secret the server accepts; without them the token procedures fail, as the first
   * errors case shows.
   */
  static final String CLIENT = "OAuthClientId=standin-client.apps.googleusercontent.com;OAuthClientSecret=standin-client-secret;";
  /**
   * Redirect target given to the server; authorize reads the redirect without following it, so
   * nothing has to listen here in the first two tests.
   */
  static final String CALLBACK = "http://127.0.0.1:5555/";

  static {
    // Headless mode is set in the static block, before any test runs, so any code that asks AWT
    // for a display finds none.
    System.setProperty("java.awt.headless", "true");
  }

  /** A browser that reaches the stand-in through its proxy, trusting its certificate, following no redirect. */
  static HttpClient browser() throws Exception {
    // An empty key store that holds only the server's certificate, so this client trusts that
    // certificate and no other.
    KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
    trust.load(null, null);
    try (FileInputStream pem = new FileInputStream(StandIn.server().certificatePemPath())) {
      trust.setCertificateEntry("standin", CertificateFactory.getInstance("X.509").generateCertificate(pem));
    }
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(trust);
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(null, tmf.getTrustManagers(), null);
    // Redirects are not followed, so authorize can check the 302 and read the Location header
    // itself.
    return HttpClient.newBuilder().sslContext(ssl).followRedirects(HttpClient.Redirect.NEVER)
        .proxy(ProxySelector.of(new InetSocketAddress("localhost", StandIn.server().proxyPort()))).build();
  }

  /** Where the stand-in's authorization page redirects to. */
  static String authorize(String url) throws Exception {
    HttpResponse<String> r = browser().send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
    assertEquals(302, r.statusCode());
    return r.headers().firstValue("Location").get();
  }

  static ResultSet exec(Connection c, String sql, String... values) throws SQLException {
    PreparedStatement s = c.prepareStatement(sql);
    // Markers are numbered from 1, so values[i] binds to marker i + 1.
    for (int i = 0; i < values.length; i++) s.setString(i + 1, values[i]);
    ResultSet r = s.executeQuery();
    // Fails the test when the statement returns no row; the caller gets the result set positioned
    // on its first row.
    assertTrue(r.next());
    return r;
  }

  @Test
  public void authorizationUrl() throws Exception {
    try (Connection c = DriverManager.getConnection(StandIn.url(CLIENT))) {
      // The URL must carry the client id, the percent-encoded callback, online access with
      // automatic approval and the analytics scope, and opening it must redirect to the callback
      // with a code.
      String url = exec(c, "EXEC GetOAuthAuthorizationURL CallbackURL='" + CALLBACK + "'").getString("URL");
      assertTrue(url, url.startsWith("https://accounts.google.com/o/oauth2/auth?response_type=code&client_id=standin-client.apps.googleusercontent.com"
          + "&redirect_uri=http%3A%2F%2F127.0.0.1%3A5555%2F"));
      assertTrue(url, url.contains("&access_type=online&approval_prompt=auto&scope=https%3A%2F%2Fwww.googleapis.com%2Fauth%2Fanalytics+"));
      assertTrue(authorize(url).startsWith(CALLBACK + "?code="));
    }
  }

  @Test
  public void accessTokenFromCode() throws Exception {
    try (Connection c = DriverManager.getConnection(StandIn.url(CLIENT))) {
      String redirect = authorize(exec(c, "EXEC GetOAuthAuthorizationURL CallbackURL='" + CALLBACK + "'").getString("URL"));
      // The code is everything after code= in the redirect, URL-decoded before it is bound as
      // Verifier.
      String code = java.net.URLDecoder.decode(redirect.substring(redirect.indexOf("code=") + 5), "UTF-8");
      ResultSet r = exec(c, "EXEC GetOAuthAccessToken Verifier=?, CallbackURL='" + CALLBACK + "'", code);
      // Token prefixes and the 3600 expiry are as the server issues them; a new connection given
      // only the new access token must then show true in sys_connect.
      assertTrue(r.getString("OAuthAccessToken").startsWith("ya29."));
      assertTrue(r.getString("OAuthRefreshToken").startsWith("1/"));
      assertEquals("3600", r.getString("ExpiresIn"));
      try (Connection q = DriverManager.getConnection(StandIn.url("OAuthAccessToken=" + r.getString("OAuthAccessToken")))) {
        assertEquals("true", StandIn.rows(q, "SELECT * FROM sys_connect").get(0));
      }
    }
  }

  @Test
  public void refreshToken() throws Exception {
    try (Connection c = DriverManager.getConnection(StandIn.url(CLIENT))) {
      // The server must issue a new access token for this refresh token, different from
      // StandIn.TOKEN.
      ResultSet r = exec(c, "EXEC RefreshOAuthAccessToken OAuthRefreshToken='1/standin-test-refresh-token'");
      assertTrue(r.getString("OAuthAccessToken").startsWith("ya29."));
      assertNotEquals(StandIn.TOKEN, r.getString("OAuthAccessToken"));
      assertEquals("3600", r.getString("ExpiresIn"));
    }
  }

  /** The test is the browser: it opens the URL the driver prints and follows the redirect to the driver's listener. */
  @Test(timeout = 60000)
  public void initiateOAuthKeepsTokensInTheSettingsFile() throws Exception {
    // createTempFile gives a unique name; deleting the file at once makes the driver start with no
    // saved tokens.
    File settings = File.createTempFile("oauth", ".properties");
    settings.delete();
    String url = StandIn.url(CLIENT + "InitiateOAuth=true;OAuthSettingsLocation=" + settings);
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    PrintStream err = System.err;
    // The driver prints the authorization URL to System.err, and this capture lets the background
    // task find it; autoflush makes each printed line visible at once.
    System.setErr(new PrintStream(printed, true));
    // Acts as the browser on another thread while getConnection runs on the test thread.
    CompletableFuture<String> page = CompletableFuture.supplyAsync(() -> {
      try {
        // The lookahead requires whitespace after the URL, so a URL whose line hasn't finished
        // printing is not matched yet.
        Matcher m;
        while (!(m = Pattern.compile("https://accounts\\S+(?=\\s)").matcher(printed.toString())).find()) Thread.sleep(50);
        // authorize returns the callback URL; opening it with a plain client delivers the code to
        // the driver's listener, and the page body is returned.
        String loopback = authorize(m.group());
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(loopback)).build(), HttpResponse.BodyHandlers.ofString()).body();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    try (Connection c = DriverManager.getConnection(url)) {
      assertFalse(StandIn.rows(c, "SELECT Id FROM Accounts").isEmpty());
    } finally {
      // Restores System.err even if the connection fails.
      System.setErr(err);
    }
    // page.get rethrows any failure of the browser task.
    assertTrue(page.get().contains("Successful"));
    Properties kept = new Properties();
    try (FileInputStream in = new FileInputStream(settings)) {
      kept.load(in);
    }
    // The settings file now holds a refresh token from the server.
    assertTrue(kept.getProperty("OAuthRefreshToken").startsWith("1/"));
    try (Connection c = DriverManager.getConnection(url)) {
      assertFalse(StandIn.rows(c, "SELECT Id FROM Accounts").isEmpty());
    }
    // The second connection reused the saved tokens, so the authorization URL was printed only
    // once: one occurrence splits the text into 2 parts, and 2 - 1 = 1.
    assertEquals(1, printed.toString().split("https://accounts").length - 1);
    // ExpiresAt is compared with System.currentTimeMillis, so 0 marks the saved token as expired.
    // The third connection must refresh it, leaving a different access token and an ExpiresAt
    // later than now.
    kept.setProperty("ExpiresAt", "0");
    try (FileOutputStream out = new FileOutputStream(settings)) {
      kept.store(out, null);
    }
    try (Connection c = DriverManager.getConnection(url)) {
      assertFalse(StandIn.rows(c, "SELECT Id FROM Accounts").isEmpty());
    }
    Properties refreshed = new Properties();
    try (FileInputStream in = new FileInputStream(settings)) {
      refreshed.load(in);
    }
    assertNotEquals(kept.getProperty("OAuthAccessToken"), refreshed.getProperty("OAuthAccessToken"));
    assertTrue(Long.parseLong(refreshed.getProperty("ExpiresAt")) > System.currentTimeMillis());
    settings.delete();
  }

  @Test
  public void userAndPassword() throws Exception {
    // The quoted password contains &, +, % and =, and it must reach the server unchanged for the
    // sign-in to succeed.
    try (Connection c = DriverManager.getConnection(StandIn.url("User=formchars@example.com;Password='p&ss+w%rd=1'"))) {
      assertFalse(StandIn.rows(c, "SELECT Id FROM Accounts").isEmpty());
    }
  }

  @Test
  public void anAccessTokenOfOver100CharactersGoesAsBearer() throws Exception {
    // The token is 31 + 7 × 20 = 171 characters long.
    String token = "ya29.standin-long-access-token-" + "A1b4F5t0E1p6N9p1R4h2".repeat(7);
    try (Connection c = DriverManager.getConnection(StandIn.url("OAuthAccessToken=" + token))) {
      assertFalse(StandIn.rows(c, "SELECT Id FROM Accounts").isEmpty());
    }
  }

  /** A second stand-in knows none of the first one's sign-in tokens, as when a token expires. */
  @Test
  public void aSignInTokenTheServerRefusesIsNotUsedAgain() throws Exception {
    String user = "User=analyst@example.com;Password=Analyst-Pass-1";
    try (Connection c = DriverManager.getConnection(StandIn.url(user))) {
      assertFalse(StandIn.rows(c, "SELECT Id FROM Accounts").isEmpty());
    }
    // A second server on ports chosen by the system, since 0 is passed for both.
    GoogleAnalyticsStandIn other = GoogleAnalyticsStandIn.start("--proxy-port", "0", "--socks-port", "0");
    try (Connection c = DriverManager.getConnection("jdbc:googleanalytics:ProxyAutoDetect=false;ProxyServer=localhost;ProxyPort="
        + other.proxyPort() + ";SSLCert=" + other.certificatePemPath() + ";" + user)) {
      // The first query sends the sign-in token obtained from the first server, and this server
      // refuses it with 401; the next SELECT must sign in again and succeed.
      try {
        StandIn.rows(c, "SELECT Id FROM Accounts");
        fail("a token the server never issued was taken");
      } catch (SQLException e) {
        assertTrue(e.getMessage(), e.getMessage().contains("401"));
      }
      assertFalse(StandIn.rows(c, "SELECT Id FROM Accounts").isEmpty());
    } finally {
      other.stop();
    }
  }

  @Test
  public void errors() throws Exception {
    // Missing client settings, an unknown code, a revoked refresh token and a wrong password, each
    // paired with part of its message.
    String[][] cases = {
        {"", "EXEC GetOAuthAccessToken Verifier='4/x'", "Both the OAuth Client Id and Client Secret must be"},
        {CLIENT, "EXEC GetOAuthAccessToken Verifier='4/not-a-code'", "invalid_grant"},
        {CLIENT, "EXEC RefreshOAuthAccessToken OAuthRefreshToken='1/revoked'", "invalid_grant"},
        {"User=analyst@example.com;Password=wrong", "SELECT Id FROM Accounts", "Authentication failed"}};
    for (String[] c : cases) {
      try (Connection conn = DriverManager.getConnection(StandIn.url(c[0]))) {
        conn.createStatement().executeQuery(c[1]);
        fail(c[1]);
      } catch (SQLException e) {
        assertTrue(e.getMessage(), e.getMessage().contains(c[2]));
      }
    }
  }
}
