package PeldeLio;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP/1.1 client over plain sockets, one connection per request. The connection goes through
 * a firewall (TUNNEL: HTTP CONNECT, SOCKS4a, SOCKS5) and an HTTP proxy when they are set; https
 * URLs reach the proxy through CONNECT and then negotiate TLS with SslConnection. Behind a proxy or
 * firewall the host name of the URL is handed on, never resolved here.
 */
public class HttpComponent extends ComponentBase {
	/** The option bit that has transfer follow redirects. */
	public static final int OPTION_FOLLOW_REDIRECTS = 1;

	protected Object runtimeContext;
	/** The component that made this one (its owner, when that is an HttpComponent), or null. */
	protected Object parentSession;
	protected int defaultOption = OPTION_FOLLOW_REDIRECTS;
	private int option = defaultOption;
	private String from = "";
	private String attachedFile = "";
	private long contentLimit = -1;
	private String location;

	/** The request headers, sent in order after Host. */
	protected final Map<String, String> requestHeaders = new LinkedHashMap<String, String>();

	private String url = "";
	private int method = 4;
	private String requestContentType = "";
	private byte[] requestBody;

	private ProxySettings proxy = new ProxySettings();
	private boolean proxyAutoDetect;
	private String firewallType = "";
	private ProxySettings firewall = new ProxySettings();
	private int timeout;
	private Object trustedCertificate;
	private ScriptLogger logger;
	private int verbosity;

	private int responseCode;
	private String responseStatus = "";
	private String responseContentType = "";
	private byte[] responseBody = new byte[0];

	public HttpComponent(Object owner, Object context) {
		this.runtimeContext = context;
		this.parentSession = owner instanceof HttpComponent ? owner : null;
	}

	public void setUrl(String url) {
		this.url = UrlUtils.normalize(url);
	}

	/**
	 * 1 GET, 2 POST, 5 PUT; any other value (4 is the default) sends POST when a body is set and
	 * GET otherwise.
	 */
	public void setMethod(int method) {
		this.method = method;
	}

	/** Sent as Content-Type with a request body. */
	public void setRequestContentType(String contentType) {
		this.requestContentType = UrlUtils.normalize(contentType);
	}

	/** The request body, or null for none. */
	public void setRequestBody(byte[] body) {
		this.requestBody = body;
	}

	public void setHeader(String name, String value) {
		requestHeaders.put(name, value);
	}

	/** The HTTP proxy (server, port, and the Basic authorization it holds). */
	public void setProxy(ProxySettings proxy) {
		this.proxy = proxy;
	}

	/** When no proxy server is set: take the system's proxy for the URL (java.net.ProxySelector). */
	public void setProxyAutoDetect(boolean autoDetect) {
		this.proxyAutoDetect = autoDetect;
	}

	/**
	 * The firewall the connection passes first: type "TUNNEL", "SOCKS4" or "SOCKS5" ("" or "NONE"
	 * for none), and its server, port, user and password.
	 */
	public void setFirewall(String type, ProxySettings firewall) {
		this.firewallType = UrlUtils.normalize(type).toUpperCase();
		this.firewall = firewall;
	}

	/** Seconds to wait for a connection and for each read; 0 waits without end. */
	public void setTimeout(int seconds) {
		this.timeout = seconds;
	}

	/**
	 * A server certificate (X509Certificate) to trust when the system does not, or "*" to trust
	 * any; null trusts what the system trusts.
	 */
	public void setTrustedCertificate(Object certificate) {
		this.trustedCertificate = certificate;
	}

	/**
	 * The file the requests are logged to (none when empty): at verbosity 1 the errors, at 2 each
	 * request's method and URL and its status too, at 3 their headers (Authorization values masked)
	 * and bodies as well.
	 */
	public void setLogfile(String file, int verbosity) {
		this.logger = file == null || file.length() == 0 ? null : new ScriptLogger(new LogSink(file));
		this.verbosity = verbosity;
	}

	protected void log(int level, String type, String message) {
		if (logger != null && verbosity >= level) {
			logger.logMessage(type, message);
		}
	}

	/** Logs an error (verbosity 1 and up) and hands it back. */
	protected <T extends Exception> T logged(T error) {
		if (logger != null && verbosity >= 1) {
			logger.logError(null, error);
		}
		return error;
	}

	public int getResponseCode() {
		return responseCode;
	}

	/** The status code and reason of the last response, e.g. "403 Forbidden"; "" before any. */
	public String getResponseStatus() {
		return responseStatus;
	}

	public String getResponseContentType() {
		return responseContentType;
	}

	public String getResponseText() {
		return new String(responseBody, StandardCharsets.UTF_8);
	}

	/**
	 * Sends the request to the URL and reads the whole response, whatever its status.
	 */
	public void sendRequest() throws IOException {
		responseCode = 0;
		responseStatus = "";
		responseContentType = "";
		responseBody = new byte[0];

		URI uri;
		try {
			uri = new URI(url);
		} catch (Exception e) {
			throw new IOException("Invalid URL \"" + url + "\": " + e.getMessage());
		}
		if (uri.getHost() == null) {
			throw new IOException("Invalid URL \"" + url + "\": no host.");
		}
		boolean https = "https".equalsIgnoreCase(uri.getScheme());
		String host = uri.getHost();
		int port = uri.getPort() != -1 ? uri.getPort() : https ? 443 : 80;

		// An explicit proxy server wins over the system's proxy settings.
		String proxyHost = proxy.getServer();
		int proxyPort = proxy.getPort();
		String fwType = firewallType.equals("NONE") ? "" : firewallType;
		String fwHost = firewall.getServer();
		int fwPort = firewall.getPort();
		if (proxyHost.length() == 0 && proxyAutoDetect && ProxySelector.getDefault() != null) {
			Proxy system = ProxySelector.getDefault().select(uri).get(0);
			if (system.address() instanceof InetSocketAddress) {
				InetSocketAddress address = (InetSocketAddress) system.address();
				if (system.type() == Proxy.Type.HTTP) {
					proxyHost = address.getHostString();
					proxyPort = address.getPort();
				} else if (fwType.length() == 0) {
					fwType = "SOCKS5";
					fwHost = address.getHostString();
					fwPort = address.getPort();
				}
			}
		}

		boolean viaProxy = proxyHost.length() > 0;
		String hopHost = viaProxy ? proxyHost : host;
		int hopPort = viaProxy ? proxyPort : port;
		Socket socket = null;
		try {
			if (fwType.length() > 0) {
				socket = open(fwHost, fwPort);
				if (fwType.equals("TUNNEL")) {
					connectTunnel(socket, hopHost, hopPort, firewall.getAuthorization());
				} else if (fwType.equals("SOCKS4")) {
					connectSocks4(socket.getInputStream(), socket.getOutputStream(), hopHost, hopPort, firewall.getUser());
				} else if (fwType.equals("SOCKS5")) {
					connectSocks5(socket.getInputStream(), socket.getOutputStream(), hopHost, hopPort, firewall.getUser(),
							firewall.getPassword());
				} else {
					throw new IOException("Unknown firewall type \"" + fwType + "\" (TUNNEL, SOCKS4 or SOCKS5).");
				}
			} else {
				socket = open(hopHost, hopPort);
			}
			if (viaProxy && https) {
				connectTunnel(socket, host, port, proxy.getAuthorization());
			}
			Socket channel = https ? startTls(socket, host, port) : socket;

			if (sink() != null) {
				sink().onConnected(0, "Connected to " + host + ":" + port + ".");
			}
			writeRequest(channel.getOutputStream(), uri, viaProxy && !https, host);
			readResponse(new BufferedInputStream(channel.getInputStream()));
		} catch (SocketTimeoutException e) {
			throw new SocketTimeoutException("The request timed out: no answer within the timeout of " + timeout
					+ " seconds (" + e.getMessage() + ").");
		} finally {
			// Closing the socket ends the TLS layer too, without waiting for the server's close_notify.
			if (socket != null) {
				socket.close();
			}
		}
	}

	private Socket open(String host, int port) throws IOException {
		Socket socket = new Socket(Proxy.NO_PROXY);
		try {
			socket.connect(new InetSocketAddress(host, port), timeout * 1000);
			socket.setSoTimeout(timeout * 1000);
			return socket;
		} catch (SocketTimeoutException e) {
			socket.close();
			throw e;
		} catch (IOException e) {
			socket.close();
			throw new IOException("Could not connect to " + host + ":" + port + " (" + e + ").", e);
		}
	}

	private Socket startTls(Socket socket, String host, int port) throws IOException {
		try {
			SslConnection tls = new SslConnection(new HostConfig(host, port), null);
			tls.trustedCertificate = trustedCertificate;
			return tls.connect(socket);
		} catch (ConnectionException e) {
			throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getMessage(), e);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	private void writeRequest(OutputStream out, URI uri, boolean absolute, String host) throws IOException {
		String name = method == 1 ? "GET" : method == 2 ? "POST" : method == 5 ? "PUT" : requestBody != null ? "POST" : "GET";
		String target = uri.getRawPath() == null || uri.getRawPath().length() == 0 ? "/" : uri.getRawPath();
		if (uri.getRawQuery() != null) {
			target += "?" + uri.getRawQuery();
		}
		StringBuilder head = new StringBuilder();
		head.append(name).append(' ').append(absolute ? uri.getScheme() + "://" + uri.getRawAuthority() + target : target);
		head.append(" HTTP/1.1\r\nHost: ").append(host).append(uri.getPort() != -1 ? ":" + uri.getPort() : "").append("\r\n");
		if (absolute && proxy.getAuthorization().length() > 0) {
			head.append("Proxy-Authorization: ").append(proxy.getAuthorization()).append("\r\n");
		}
		for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
			head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
		}
		if (requestBody != null && requestContentType.length() > 0) {
			head.append("Content-Type: ").append(requestContentType).append("\r\n");
		}
		if (requestBody != null || !name.equals("GET")) {
			head.append("Content-Length: ").append(requestBody == null ? 0 : requestBody.length).append("\r\n");
		}
		head.append("Connection: close\r\n\r\n");
		String[] lines = head.toString().split("\r\n");
		log(2, "request", name + " " + url);
		for (int i = 1; i < lines.length; i++) {
			log(3, "request", lines[i].matches("(?i)(proxy-)?authorization:.*") ? lines[i].replaceFirst(":.*", ": ****") : lines[i]);
		}
		if (requestBody != null) {
			log(3, "request", new String(requestBody, StandardCharsets.UTF_8));
		}
		out.write(head.toString().getBytes(StandardCharsets.UTF_8));
		if (requestBody != null) {
			out.write(requestBody);
		}
		out.flush();
	}

	/**
	 * Reads the answer, reporting its final status line and headers (and each Set-Cookie as a
	 * cookie) to the sink as they pass, and keeping its Location.
	 */
	private void readResponse(InputStream in) throws IOException {
		HttpEventSink sink = sink();
		String contentLength = null;
		boolean chunked = false;
		do {
			// Interim (1xx) responses are skipped.
			String status = readLine(in);
			String[] parts = status.split(" ", 3);
			String[] seen = status.trim().split(" ", 3);
			boolean interim = seen.length > 1 && seen[1].startsWith("1");
			if (!interim && sink != null && seen.length > 1) {
				sink.onResponseStatus(seen[0], StringUtils.toInt(seen[1], 0), seen.length > 2 ? seen[2] : "", url);
			}
			try {
				responseCode = Integer.parseInt(parts[1]);
			} catch (RuntimeException e) {
				throw new IOException("Not an HTTP response: \"" + status + "\".");
			}
			responseStatus = (responseCode + " " + (parts.length > 2 ? parts[2] : "")).trim();
			log(2, "response", responseStatus);
			for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
				int colon = line.indexOf(':');
				String header = colon < 0 ? line : line.substring(0, colon).trim();
				String value = colon < 0 ? "" : line.substring(colon + 1).trim();
				String name = colon < 0 ? "" : header;
				if (!interim && name.equalsIgnoreCase("Location")) {
					location = value;
				}
				if (!interim && sink != null) {
					sink.onHeader(name, name.length() == 0 ? line.trim() : value);
					if (name.equalsIgnoreCase("Set-Cookie")) {
						setCookie(sink, value);
					}
				}
				log(3, "response", line);
				if (header.equalsIgnoreCase("Content-Type")) {
					responseContentType = value;
				} else if (header.equalsIgnoreCase("Content-Length")) {
					contentLength = value;
				} else if (header.equalsIgnoreCase("Transfer-Encoding")) {
					chunked = value.toLowerCase().contains("chunked");
				}
			}
		} while (responseCode / 100 == 1);

		if (responseCode == 204 || responseCode == 304) {
			responseBody = new byte[0];
		} else if (chunked) {
			responseBody = readChunked(in);
		} else if (contentLength != null) {
			responseBody = readFully(in, Integer.parseInt(contentLength));
		} else {
			responseBody = in.readAllBytes();
		}
		log(3, "response", getResponseText());
	}

	/** Passes an HTTP proxy (or TUNNEL firewall) with CONNECT; a status other than 2xx fails. */
	static void connectTunnel(Socket socket, String host, int port, String authorization) throws IOException {
		String target = host + ":" + port;
		OutputStream out = socket.getOutputStream();
		out.write(("CONNECT " + target + " HTTP/1.1\r\nHost: " + target + "\r\n"
				+ (authorization.length() > 0 ? "Proxy-Authorization: " + authorization + "\r\n" : "") + "\r\n")
				.getBytes(StandardCharsets.UTF_8));
		out.flush();
		InputStream in = socket.getInputStream();
		String status = readLine(in);
		while (readLine(in).length() > 0) {
		}
		String[] parts = status.split(" ", 3);
		if (parts.length < 2 || !parts[1].startsWith("2")) {
			throw new IOException("The proxy refused the tunnel to " + target + ": " + status);
		}
	}

	private static final String[] SOCKS4_ERRORS = { "request rejected or failed",
			"the server cannot reach the identd of this client", "the user id was not confirmed by identd" };

	/** SOCKS4a: the host name goes to the server, which resolves it. */
	static void connectSocks4(InputStream in, OutputStream out, String host, int port, String user) throws IOException {
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		request.write(new byte[] { 4, 1, (byte) (port >> 8), (byte) port, 0, 0, 0, 1 });
		request.write(user.getBytes(StandardCharsets.UTF_8));
		request.write(0);
		request.write(host.getBytes(StandardCharsets.UTF_8));
		request.write(0);
		out.write(request.toByteArray());
		out.flush();
		int reply = readFully(in, 8)[1] & 0xff;
		if (reply != 90) {
			throw new IOException("The SOCKS4 server refused the connection to " + host + ":" + port + ": "
					+ (reply >= 91 && reply <= 93 ? SOCKS4_ERRORS[reply - 91] : "reply " + reply) + ".");
		}
	}

	private static final String[] SOCKS5_ERRORS = { "", "general server failure", "connection not allowed by ruleset",
			"network unreachable", "host unreachable", "connection refused", "TTL expired", "command not supported",
			"address type not supported" };

	/**
	 * SOCKS5 with the host as a domain name; user and password (RFC 1929) are offered when a user
	 * is set.
	 */
	static void connectSocks5(InputStream in, OutputStream out, String host, int port, String user, String password)
			throws IOException {
		out.write(user.length() > 0 ? new byte[] { 5, 2, 0, 2 } : new byte[] { 5, 1, 0 });
		out.flush();
		int method = readFully(in, 2)[1] & 0xff;
		if (method == 2) {
			byte[] name = user.getBytes(StandardCharsets.UTF_8);
			byte[] secret = password.getBytes(StandardCharsets.UTF_8);
			ByteArrayOutputStream auth = new ByteArrayOutputStream();
			auth.write(new byte[] { 1, (byte) name.length });
			auth.write(name);
			auth.write(secret.length);
			auth.write(secret);
			out.write(auth.toByteArray());
			out.flush();
			if (readFully(in, 2)[1] != 0) {
				throw new IOException("The SOCKS5 server refused the user name and password.");
			}
		} else if (method != 0) {
			throw new IOException("The SOCKS5 server accepts none of the offered authentication methods"
					+ (user.length() > 0 ? "." : " (it may need a user and password)."));
		}
		byte[] name = host.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		request.write(new byte[] { 5, 1, 0, 3, (byte) name.length });
		request.write(name);
		request.write(new byte[] { (byte) (port >> 8), (byte) port });
		out.write(request.toByteArray());
		out.flush();
		byte[] reply = readFully(in, 4);
		if (reply[1] != 0) {
			int code = reply[1] & 0xff;
			throw new IOException("The SOCKS5 server refused the connection to " + host + ":" + port + ": "
					+ (code < SOCKS5_ERRORS.length ? SOCKS5_ERRORS[code] : "reply " + code) + ".");
		}
		// The bound address: IPv4, IPv6, or a name with its length first; then the port.
		readFully(in, (reply[3] == 1 ? 4 : reply[3] == 4 ? 16 : readFully(in, 1)[0] & 0xff) + 2);
	}

	static byte[] readChunked(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (;;) {
			String line = readLine(in);
			int size;
			try {
				size = Integer.parseInt(line.split(";")[0].trim(), 16);
			} catch (NumberFormatException e) {
				throw new IOException("Bad chunk size in the response: \"" + line + "\".");
			}
			if (size == 0) {
				break;
			}
			body.write(readFully(in, size));
			readLine(in);
		}
		// Trailer fields up to the empty line.
		while (readLine(in).length() > 0) {
		}
		return body.toByteArray();
	}

	static byte[] readFully(InputStream in, int length) throws IOException {
		byte[] data = in.readNBytes(length);
		if (data.length < length) {
			throw new EOFException("The connection was closed before the whole answer arrived.");
		}
		return data;
	}

	/** A line up to LF, without the CR LF. */
	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c == -1) {
				if (line.size() == 0) {
					throw new EOFException("The connection was closed before the whole answer arrived.");
				}
				break;
			}
			line.write(c);
		}
		String text = line.toString(StandardCharsets.UTF_8);
		return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
	}

	private HttpEventSink sink() {
		return this instanceof HttpEventSink ? (HttpEventSink) this : null;
	}

	/**
	 * Sends the request, with the From header and the attached file as its body when they are set,
	 * and reads the answer, keeping it up to the content limit. A redirect (3xx with a Location) is
	 * followed, 20 at most, while OPTION_FOLLOW_REDIRECTS is set and onRedirect does not cancel it;
	 * a 303 is followed with GET. When the component is an HttpEventSink it hears of each step.
	 */
	protected void transfer() throws ComponentException {
		HttpEventSink sink = sink();
		try {
			if (attachedFile.length() > 0) {
				setRequestBody(Files.readAllBytes(Paths.get(attachedFile)));
			}
			if (from.length() > 0) {
				setHeader("From", from);
			} else {
				requestHeaders.remove("From");
			}
			for (int hops = 0;; hops++) {
				location = null;
				sendRequest();
				if (location == null || responseCode / 100 != 3 || (option & OPTION_FOLLOW_REDIRECTS) == 0 || hops == 20) {
					break;
				}
				String target = URI.create(url).resolve(location).toString();
				boolean[] cancel = { false };
				if (sink != null) {
					sink.onRedirect(target, cancel);
				}
				if (cancel[0]) {
					break;
				}
				if (responseCode == 303) {
					method = 1;
					requestBody = null;
				}
				setUrl(target);
			}
		} catch (IOException | IllegalArgumentException e) {
			if (sink != null) {
				sink.onError(responseCode, e.getMessage());
				sink.onDisconnected(responseCode, e.getMessage());
			}
			throw new ComponentException(responseCode, e.getMessage());
		}
		if (contentLimit >= 0 && responseBody.length > contentLimit) {
			responseBody = Arrays.copyOf(responseBody, (int) contentLimit);
		}
		if (sink != null) {
			sink.onLog(url + ": " + responseStatus, 1, "Info");
			sink.onDisconnected(0, "Disconnected.");
		}
	}

	/** An answer that is neither XML nor JSON goes to the sink as transferred data. */
	protected void handleResponseText(String text) {
		if (sink() != null) {
			sink().transferData(UrlUtils.toBytes(text));
		}
	}

	/** Forgets the request (headers, body, attached file) and, with clearBuffers, the last answer. */
	public void dispose(boolean clearBuffers) {
		requestHeaders.clear();
		requestBody = null;
		attachedFile = "";
		if (clearBuffers) {
			responseCode = 0;
			responseStatus = "";
			responseContentType = "";
			responseBody = new byte[0];
		}
	}

	/** Applies a setting given as "Name=value", or answers "Name" with the setting's value. */
	public String config(String setting) throws ComponentException {
		return config(new RequestAttributeReader(setting));
	}

	/** The settings URL and Timeout; a subclass adds its own. */
	protected String config(RequestAttributeReader r) throws ComponentException {
		if (r.is("URL")) {
			if (r.isQuery()) {
				return url;
			}
			setUrl(r.getString());
		} else if (r.is("Timeout")) {
			if (r.isQuery()) {
				return "" + timeout;
			}
			try {
				setTimeout(Integer.parseInt(r.getString().trim()));
			} catch (NumberFormatException e) {
				throw new ComponentException(202, "Timeout takes a number of seconds, not \"" + r.getString() + "\".");
			}
		} else {
			throw new ComponentException(201, "Unknown setting: " + r.getName() + ".");
		}
		return "";
	}

	/** The From header of the requests (a mail address); "" sends none. */
	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = UrlUtils.normalize(from);
	}

	/** A file sent as the request body; "" for none. */
	public String getAttachedFile() {
		return attachedFile;
	}

	public void setAttachedFile(String file) {
		this.attachedFile = UrlUtils.normalize(file);
	}

	/** The most bytes of an answer kept; -1 keeps all. */
	public void setContentLimit(long limit) {
		this.contentLimit = limit;
	}

	/** Option bits, such as OPTION_FOLLOW_REDIRECTS. */
	public void setOption(int option) {
		this.option = option;
	}

	/** Reports a Set-Cookie value: name, value, Expires, Domain, Path and Secure. */
	private static void setCookie(HttpEventSink sink, String header) {
		String[] parts = header.split(";");
		String[] found = { "", "", "" };
		boolean secure = false;
		for (int i = 1; i < parts.length; i++) {
			String[] pair = parts[i].trim().split("=", 2);
			int k = Arrays.asList("expires", "domain", "path").indexOf(pair[0].toLowerCase());
			if (k >= 0 && pair.length > 1) {
				found[k] = pair[1];
			}
			secure |= pair[0].equalsIgnoreCase("Secure");
		}
		int equals = Math.max(parts[0].indexOf('='), 0);
		sink.onSetCookie(parts[0].substring(0, equals).trim(), parts[0].substring(equals == 0 ? 0 : equals + 1).trim(), found[0],
				found[1], found[2], secure);
	}
}
