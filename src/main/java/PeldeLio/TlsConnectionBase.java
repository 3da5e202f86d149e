package PeldeLio;

import java.io.IOException;
import java.net.Socket;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.net.ssl.SSLSocket;

/**
 * TLS over a socket that is already connected (directly, through a proxy tunnel or a SOCKS
 * server). A subclass builds the key and trust managers and the TLS socket; this class runs the
 * handshake.
 */
abstract class TlsConnectionBase {
	protected final HostConfig host;

	protected String defaultTrustAlgorithm = "";
	protected String trustAlgorithm = "";
	protected String trustProvider = "";
	protected String provider = "";
	protected String protocol = "TLS";

	protected ClientCredential clientCredential;
	protected final Object credentialLock = new Object();

	/** An X509Certificate trusted when the system does not trust the server, or "*" to trust any. */
	protected Object trustedCertificate;
	/** A SessionSettings, or null. */
	protected Object settings;
	/** The certificate of the server from the last handshake. */
	protected CertificateData serverCertificate;

	protected SSLSocket sslSocket;
	protected String[] protocolNames = { "TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3" };
	protected int[] protocolMasks = { 1, 2, 4, 8 };
	protected int enabledProtocolMask = 4 | 8;

	private String certificateError;

	/** The handlers are for a subclass's events; this class calls none. */
	TlsConnectionBase(HostConfig host, Object handlers) throws Exception {
		this.host = host;
	}

	/**
	 * Negotiates TLS as a client over the connected socket and returns the TLS socket.
	 */
	public SSLSocket connect(Socket socket) throws ConnectionException {
		certificateError = null;
		initKeyManagers();
		initTrustManagers();
		connectSocket(socket, false, false);
		return sslSocket;
	}

	protected abstract void initKeyManagers();

	protected abstract void initTrustManagers() throws ConnectionException;

	protected abstract void connectSocket(Socket socket, boolean reuseContext, boolean autoClose)
			throws ConnectionException;

	protected void enableProtocols(boolean isServer) {
		sslSocket.setUseClientMode(!isServer);
	}

	/**
	 * Enables the protocols and runs the client handshake. A server certificate that
	 * nothing trusted fails with the reason the check gave.
	 */
	protected void finishSocketSetup() {
		enableProtocols(false);
		try {
			sslSocket.startHandshake();
		} catch (IOException e) {
			reportError(certificateError != null ? new ConnectionException(certificateError) : new ConnectionException(e));
		}
	}

	protected String encodeCertificate(X509Certificate certificate) throws CertificateEncodingException {
		return Base64.getMimeEncoder().encodeToString(certificate.getEncoded());
	}

	/**
	 * Has the last word on a server certificate: accept[0] comes in true when the system or the
	 * trusted certificate accepted it. A trusted certificate of "*" accepts any.
	 */
	protected void verifyServerCertificate(byte[] certificate, String subject, String issuer, String message,
			boolean[] accept) {
		if ("*".equals(trustedCertificate)) {
			accept[0] = true;
		}
		certificateError = accept[0] ? null : "The server certificate \"" + subject + "\" (issued by \"" + issuer
				+ "\") is refused: " + message + (trustedCertificate != null ? ", and it is not the trusted certificate given." : ".");
	}

	protected void verifyClientCertificate(byte[] certificate, String subject, String issuer, String message,
			boolean[] accept) {
	}

	protected void reportError(ConnectionException e) {
		throw e;
	}

	protected void log(String message) {
		System.getLogger(getClass().getName()).log(System.Logger.Level.DEBUG, message);
	}
}
