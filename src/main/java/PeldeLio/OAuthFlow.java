package PeldeLio;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;

/**
 * Runs an OAuth 2.0 token request over the operation's HttpClient, so its proxy, firewall,
 * timeout and SSLCert inputs apply.
 */
public class OAuthFlow {
  /**
   * Mode 0 posts the request's code (or its refresh token) to the token URL. Mode 1 (APP) listens
   * on a free loopback port, opens the authorization URL in the browser (or prints it on standard
   * error when there is no browser), takes the code from the redirect to that port, answers the
   * browser with the success or failure message, and posts the code. With encode the values of the
   * authorization URL are URL-encoded. The tokens answered are kept on the request.
   */
  public static void run(OAuthRequest request, RSBContext context, boolean encode, int mode) throws RSBException {
    if (mode == 1) {
      runApp(request, context, encode);
    } else {
      post(request, context);
    }
  }

  private static void post(OAuthRequest request, RSBContext context) throws RSBException {
    String body = request.isRefresh() ? "grant_type=refresh_token&refresh_token=" + StringUtils.urlEncode(request.getRefreshToken())
        : "grant_type=authorization_code&code=" + StringUtils.urlEncode(request.getCode())
            + (request.getRedirectUri().length() > 0 ? "&redirect_uri=" + StringUtils.urlEncode(request.getRedirectUri()) : "");
    body += "&client_id=" + StringUtils.urlEncode(request.getClientId()) + "&client_secret=" + StringUtils.urlEncode(request.getClientSecret());
    HttpClient http = new HttpClient(context);
    http.clear();
    http.setFormContentType("application/x-www-form-urlencoded");
    http.setPost(true);
    http.setBody(body);
    try {
      http.send(request.getTokenUrl());
    } catch (RSBException e) {
      Map<String, String> error = http.getResponse() == null ? new HashMap<String, String>() : fields(http.getResponse(), true);
      String reason = error.containsKey("error") ? " " + error.get("error") + (error.containsKey("error_description") ? ": " + error.get("error_description") : "") : "";
      throw new RSBException("OAuth", "The OAuth token request failed: " + e.getMessage() + reason);
    }
    Map<String, String> fields = fields(http.getResponse(), false);
    if (StringUtils.isNullOrEmpty(fields.get("access_token"))) {
      throw new RSBException("OAuth", "The OAuth token response holds no access_token: " + http.getResponse());
    }
    request.setAccessToken(fields.remove("access_token"));
    if (!StringUtils.isNullOrEmpty(fields.get("refresh_token"))) request.setRefreshToken(fields.get("refresh_token"));
    request.getExtraParams().putAll(fields);
  }

  /** The members of a JSON object by lower-case name; with lenient, none when the text is not JSON. */
  private static Map<String, String> fields(String json, boolean lenient) throws RSBException {
    Map<String, String> fields = new HashMap<String, String>();
    PathState reader = new PathState();
    reader.setEnabled(true);
    try {
      reader.parse(json);
    } catch (RSBException e) {
      if (lenient) return fields;
      throw new RSBException("OAuth", "The OAuth token response is not JSON: " + e.getMessage());
    }
    for (JsonNode node : reader.selectNode("/json").children) fields.put(node.name.toLowerCase(), node.getValue());
    return fields;
  }

  private static void runApp(OAuthRequest request, RSBContext context, boolean encode) throws RSBException {
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
      String path = new URI(StringUtils.defaultIfEmpty(request.getRedirectUri(), "http://127.0.0.1/")).getPath();
      request.setRedirectUri(new URI("http", null, "127.0.0.1", server.getLocalPort(), StringUtils.defaultIfEmpty(path, "/"), null, null).toString());
      browse(OAuthHelper.buildAuthUrl(request, context, encode));
      server.setSoTimeout(1000 * StringUtils.toInt(context.getInput("timeout"), 0));
      while (true) {
        try (Socket browser = server.accept()) {
          Map<String, String> query = readQuery(browser);
          if (!query.containsKey("code") && !query.containsKey("error")) {
            answer(browser, "404 Not Found", "Not found.");
            continue;
          }
          try {
            if (query.containsKey("error")) throw new RSBException("OAuth", request.getFailureMessage() + " " + query.get("error"));
            request.setCode(query.get("code"));
            post(request, context);
          } catch (RSBException e) {
            answer(browser, "400 Bad Request", request.getFailureMessage());
            throw e;
          }
          answer(browser, "200 OK", request.getSuccessMessage());
          return;
        }
      }
    } catch (SocketTimeoutException e) {
      throw new RSBException("OAuth", "No authorization came back from the browser in time.");
    } catch (RSBException e) {
      throw e;
    } catch (Exception e) {
      throw new RSBException("OAuth", "The OAuth browser flow failed: " + StringUtils.describe(e));
    }
  }

  /** Opens the URL in the desktop's browser; with none, prints it on standard error. */
  private static void browse(String url) {
    try {
      if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
        Desktop.getDesktop().browse(new URI(url));
        return;
      }
    } catch (Exception e) {
      // No usable browser: the URL is printed instead.
    }
    System.err.println("Open this URL in a browser to authorize access: " + url);
  }

  /** The query parameters of an HTTP request's target; its headers are read and dropped. */
  private static Map<String, String> readQuery(Socket socket) throws IOException {
    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
    String[] requestLine = StringUtils.valueOrDefault(in.readLine(), "").split(" ");
    for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine()) {
    }
    Map<String, String> query = new HashMap<String, String>();
    int mark = requestLine.length > 1 ? requestLine[1].indexOf('?') : -1;
    if (mark < 0) return query;
    for (String pair : requestLine[1].substring(mark + 1).split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
    }
    return query;
  }

  private static void answer(Socket socket, String status, String message) throws IOException {
    byte[] body = ("<html><body><h3>" + message + "</h3></body></html>").getBytes(StandardCharsets.UTF_8);
    OutputStream out = socket.getOutputStream();
    out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: " + body.length
        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
    out.write(body);
    out.flush();
  }
}
