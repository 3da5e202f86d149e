package PeldeLio;

import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * A certificate with its private key that a TLS connection presents to the other side.
 */
public interface ClientCredential {
	String getClientKeyType();

	String getServerKeyType();

	String getAlias();

	Certificate[] getCertificateChain() throws Exception;

	PrivateKey getPrivateKey() throws Exception;
}
