package PeldeLio;

import java.net.Socket;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Vector;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

/**
 * Provides support for SSL connections using the built-in SSL support of the
 * JVM.
 */
class SslConnection extends TlsConnectionBase {
	// Authentication provider information.
	private SSLContext context;
	private KeyManager[] keyManagers;
	private X509TrustManager[] trustManagers;

	SslConnection(HostConfig host, Object handlers)
			throws Exception {
		super(host, handlers);

		try {
			defaultTrustAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
			trustAlgorithm = defaultTrustAlgorithm;
		} catch (Exception ex) {
			// Consume
		}

		try {
			SSLContext.getInstance(protocol).init(null, null, null);
		} catch (Exception e) {
			// Ignored.
		}
	}

	/**
	 * Initializes the available key managers for this instance.
	 */
	@Override
	protected void initKeyManagers() {
		// Initialize a single key manager (on demand).
		if (clientCredential != null) {
			keyManagers = new X509KeyManager[] { new ClientKeyManager() };
		} else {
			keyManagers = null;
		}
	}

	/**
	 * Initializes the available TLS trust managers for this instance.
	 * 
	 * @exception ConnectionException
	 *                When the trust managers cannot be created.
	 */
	@Override
	protected void initTrustManagers() throws ConnectionException {
		try {
			trustManagers = null;

			// Use the configured trust provider when one is set.
			TrustManagerFactory factory = trustProvider.length() == 0 ? TrustManagerFactory
					.getInstance(trustAlgorithm) : TrustManagerFactory.getInstance(trustAlgorithm,
					trustProvider);
			// Use the default JVM truststore.
			factory.init((KeyStore) null);

			// Wrap the built-in trust managers with a delegating version.
			TrustManager[] managers = factory.getTrustManagers();
			trustManagers = new X509TrustManager[managers.length];
			for (int i = 0; i < managers.length; i++) {
				trustManagers[i] = new DelegatingTrustManager(
						(X509TrustManager) managers[i]);
			}
		} catch (Exception e) {
			throw new ConnectionException(e);
		}
	}

	class DelegatingTrustManager implements X509TrustManager {
		private X509TrustManager delegate;

		/**
		 * Constructor.
		 */
		public DelegatingTrustManager(X509TrustManager delegate) {
			this.delegate = delegate;
		}

		// Delegates the check to the default implementation.
		private void checkCertificate(X509Certificate[] chain, String authType,
				boolean isServer) throws CertificateException {
			CertificateException e = null;
			String message;

			try {
				if (isServer)
					delegate.checkServerTrusted(chain, authType);
				else
					delegate.checkClientTrusted(chain, authType);
				message = "Certificate is trusted by the system";
			} catch (CertificateException ex) {
				e = ex;
				message = "Certificate is not trusted by the system because \""
						+ e.getMessage() + "\"";
			}

			// Options to store the details of the certificate.
			String certificate = "";
			String subjectName = "";
			String issuerName = "";

			// Get the server certificate.
			if (chain != null && chain.length > 0) {
				X509Certificate cert = chain[0];
				certificate = encodeCertificate(cert);
				subjectName = cert.getSubjectDN().toString();
				issuerName = cert.getIssuerDN().toString();

				// Perform a final check to see if this certificate is trusted
				// by the user.
				if (isServer && e != null && cert.equals(trustedCertificate)) {
					message = "Certificate is trusted by the user";
					e = null;
				}

				// Check to see if we should include the rest of the chain.
				if (settings instanceof SessionSettings) {
					if (((SessionSettings) settings).sendsFullChain()) {
						for (int i = 1; i < chain.length; i++) {
							certificate += "\r\n" + encodeCertificate(chain[i]);
						}
					}
				}
			}

			// Check if we should trust this anyway.
			boolean[] accept = new boolean[] { e == null };
			if (isServer) {
				// Keep the server certificate.
				byte[] certificateBytes = TextCodec.decode(certificate);
				serverCertificate = new CertificateData(certificateBytes);
				verifyServerCertificate(certificateBytes,
						subjectName, issuerName, message, accept);
			} else {
				// Verify the client certificate.
				verifyClientCertificate(TextCodec.decode(certificate),
						subjectName, issuerName, message, accept);
			}

			if (accept[0] == false) {
				throw e != null ? e
						: new CertificateException(
								"Server not trusted by the user");
			}
		}

		/**
		 * Checks if the provided server certificate chain is trusted by the
		 * system.
		 * 
		 * @param chain
		 *            Server certificate chain.
		 * @param authType
		 *            Type of authentication mechanism used.
		 * @throws CertificateException
		 *             If the certificate cannot be trusted.
		 */
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			checkCertificate(chain, authType, true);
		}

		/**
		 * Checks if the provided client certificate chain is trusted by the
		 * system.
		 * 
		 * @param chain
		 *            Client certificate chain.
		 * @param authType
		 *            Type of authentication mechanism used.
		 * @throws CertificateException
		 *             If the certificate cannot be trusted.
		 */
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			checkCertificate(chain, authType, false);
		}

		/**
		 * Gets a list of trusted issuers.
		 */
		public X509Certificate[] getAcceptedIssuers() {
			return delegate.getAcceptedIssuers();
		}
	}

	// Implements the key manager
	class ClientKeyManager implements X509KeyManager {
		/**
		 * Gets an alias for the client key to use towards the specified
		 * endpoint, in the specified key types and authorities.
		 * 
		 * @param keyType
		 *            Type of key.
		 * @param issuers
		 *            Authority issuers.
		 * @param socket
		 *            Active socket.
		 * @return Client credential alias.
		 */
		public String chooseClientAlias(String[] keyType, Principal[] issuers,
				Socket socket) {
			synchronized (credentialLock) {
				if (clientCredential != null) {
					String alg = clientCredential.getClientKeyType();
					for (int i = 0; i < keyType.length; i++)
						if (alg.endsWith(keyType[i]))
							return clientCredential.getAlias();
					return null;
				} else
					return null;
			}
		}

		/**
		 * Gets an alias for the server key to use, in the specified key types,
		 * and the specified authorities.
		 * 
		 * @param keyType
		 *            Type of key.
		 * @param issuers
		 *            Authority issuers.
		 * @param socket
		 *            Active socket.
		 * @return Server credential alias.
		 */
		public String chooseServerAlias(String keyType, Principal[] issuers,
				Socket socket) {
			synchronized (credentialLock) {
				if (clientCredential == null
						|| !clientCredential.getServerKeyType().endsWith(keyType))
					return null;
				return clientCredential.getAlias();
			}
		}

		/**
		 * Gets an array of client aliases for the client key to use.
		 * 
		 * @param keyType
		 *            Type of key.
		 * @param issuers
		 *            Authority issuers.
		 * @return Client credential alias.
		 */
		public String[] getClientAliases(String keyType, Principal[] issuers) {
			return null;
		}

		public X509Certificate[] getCertificateChain(String alias) {
			try {
				Certificate[] clientChain = null;
				X509Certificate[] chain;

				if (clientCredential != null) {
					clientChain = clientCredential.getCertificateChain();
				}

				// Create a chain with the source certificates.
				chain = new X509Certificate[clientChain != null ? clientChain.length
						: 0];
				for (int i = 0; i < chain.length; i++) {
					chain[i] = (X509Certificate) clientChain[i];
				}
				return chain;
			} catch (Exception e) {
				reportError(new ConnectionException(e));
			}
			return null;
		}

		/**
		 * Gets the client-side private key for the specified alias.
		 * 
		 * @param alias
		 *            Name of the client credential.
		 * @return Client-side private key.
		 */
		public PrivateKey getPrivateKey(String alias) {
			try {
				if (clientCredential != null) {
					return clientCredential.getPrivateKey();
				} else
					return null;
			} catch (Exception e) {
				reportError(new ConnectionException(e));
			}
			return null;
		}

		public String[] getServerAliases(String keyType, Principal[] issuers) {
			// In this case, we do not implement a server key manager.
			return null;
		}
	}

	/**
	 * Initializes a connection.
	 * 
	 * @param socket
	 *            Socket over which the SSL session will be conducted.
	 * @param reuseContext
	 *            When set, an existing SSL context is reused.
	 * @param autoClose
	 *            Passed as the auto-close flag of the SSL socket.
	 * @throws ConnectionException
	 *             When an error occurs
	 */
	@Override
	protected void connectSocket(Socket socket, boolean reuseContext,
			boolean autoClose) throws ConnectionException {
		try {
			if (!reuseContext || context == null) {
				// Create the SSL context.
				if (provider.length() == 0 || provider.equals("*"))
					context = SSLContext.getInstance(protocol);
				else {
					context = SSLContext.getInstance(
							protocol, provider);
				}

				// Initialize the context.
				context.init(keyManagers, trustManagers, null);
			}

			// Rather than re-create the socket object, since it has already
			// been connected, do the SSL negotiation over the existing
			// connection, naming the host (JSSE sends it as the server name).
			log("Creating SSL socket.");
			sslSocket = (SSLSocket) context.getSocketFactory()
					.createSocket(socket, host.host, host.port, autoClose);
		} catch (Exception e) {
			reportError(new ConnectionException(e));
		}

		finishSocketSetup();
	}

	@Override
	protected void enableProtocols(boolean isServer) {
		super.enableProtocols(isServer);

		// Enable the requested protocols that are supported.
		String[] availableProtocols = sslSocket.getSupportedProtocols();
		Vector<String> enabledProtocols = new Vector<String>();

		for (int i = 0; i < protocolMasks.length; i++) {
			if ((enabledProtocolMask & protocolMasks[i]) != 0) {
				for (int j = 0; j < availableProtocols.length; j++)
					if (protocolNames[i].equals(availableProtocols[j])) {
						enabledProtocols.addElement(protocolNames[i]);
						break;
					}
			}
		}

		log("Enabling requested protocols.");
		sslSocket.setEnabledProtocols(enabledProtocols.toArray(new String[enabledProtocols.size()]));
	}
}
