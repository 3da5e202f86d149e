package PeldeLio;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;

/**
 * The HTTP requests of an operation. The proxy, firewall, timeout, SSLCert and Logfile settings
 * are read from the operation's inputs on each request.
 */
public class HttpClient extends HttpComponent {
	private static final List<String> AUTH_SCHEMES = Arrays.asList("BASIC", "DIGEST", "PROPRIETARY", "NONE", "NTLM",
			"NEGOTIATE");

	private String contentType = "";
	private String formContentType = "";
	private String response;
	private String statusMessage = "";

	public HttpClient(RSBContext context) {
		super(null, context);
	}

	public void setContentType(String contentType) {
		this.contentType = UrlUtils.normalize(contentType);
	}

	/** The content type of a form body; it wins over setContentType. */
	public void setFormContentType(String contentType) {
		this.formContentType = UrlUtils.normalize(contentType);
	}

	/** Forgets the headers, body, post flag, form content type, response and status. */
	public void clear() {
		requestHeaders.clear();
		setRequestBody(null);
		setMethod(4);
		formContentType = "";
		response = null;
		statusMessage = "";
	}

	public void setBody(String body) {
		setRequestBody(body == null ? null : body.getBytes(StandardCharsets.UTF_8));
	}

	public void setPost(boolean post) {
		setMethod(post ? 2 : 4);
	}

	public void setResponse(String response) {
		this.response = response;
	}

	/** The body of the last response, also when its status was an error. */
	public String getResponse() {
		return response;
	}

	/** The status of the last response, e.g. "403 Forbidden"; "" before any. */
	public String getStatusMessage() {
		return statusMessage;
	}

	public void send(String url) throws RSBException {
		setUrl(url);
		execute();
	}

	/**
	 * Sends the request: GET, or POST when setPost(true) or a body is set. A status of 400 or more
	 * throws, keeping the body for getResponse().
	 */
	public void execute() throws RSBException {
		statusMessage = "";
		response = null;
		setRequestContentType(formContentType.length() > 0 ? formContentType : contentType);
		readSettings();
		try {
			sendRequest();
		} catch (IOException e) {
			throw logged(new RSBException("http", e.getMessage()));
		}
		statusMessage = getResponseStatus();
		response = getResponseText();
		if (getResponseCode() >= 400) {
			throw logged(new RSBException("http", "HTTP error " + statusMessage + "."));
		}
	}

	private void readSettings() throws RSBException {
		setLogfile(input("Logfile"), number("verbosity", 1));
		// The scheme goes first: setting it afterwards would clear the authorization.
		ProxySettings proxy = new ProxySettings();
		proxy.setAuthScheme(Math.max(0, AUTH_SCHEMES.indexOf(input("proxy_authscheme").toUpperCase())));
		proxy.setServer(input("proxy_server"));
		proxy.setPort(number("proxy_port", 80));
		proxy.setUser(input("proxy_user"));
		proxy.setPassword(input("proxy_password"));
		setProxy(proxy);
		setProxyAutoDetect(input("proxy_auto").equalsIgnoreCase("TRUE"));

		String type = input("firewall_type").toUpperCase();
		setFirewall(type, new ProxySettings(input("firewall_server"), number("firewall_port", type.equals("TUNNEL") ? 80 : 1080),
				input("firewall_user"), input("firewall_password")));
		setTimeout(number("timeout", 0));

		String certificate = input("SSLCert");
		try {
			setTrustedCertificate(certificate.length() == 0 ? null : certificate.equals("*") ? "*" : readCertificate(certificate));
		} catch (Exception e) {
			throw logged(new RSBException("http", "SSLCert is neither a certificate (PEM or Base64), a certificate file nor \"*\": " + e.getMessage()));
		}
	}

	private String input(String name) {
		return UrlUtils.normalize(((RSBContext) runtimeContext).getInput(name));
	}

	private int number(String name, int empty) throws RSBException {
		String value = input(name).trim();
		try {
			return value.length() == 0 ? empty : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new RSBException("http", "The " + name + " value \"" + value + "\" is not a number.");
		}
	}

	/**
	 * The certificate given as PEM text, as the path of a PEM, DER or Base64 file, or as Base64 DER,
	 * read by CertificateStore.
	 */
	static X509Certificate readCertificate(String value) {
		CertificateStore store = new CertificateStore();
		store.load(8, value.getBytes(StandardCharsets.ISO_8859_1), "");
		store.findEntry("*", null);
		return store.getCertificate();
	}
}
