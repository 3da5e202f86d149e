package PeldeLio;

/**
 * The remote host of a connection as the user named it: the name goes to the TLS handshake as the
 * server name, whatever address the socket reached.
 */
public class HostConfig {
	public final String host;
	public final int port;

	public HostConfig(String host, int port) {
		this.host = host;
		this.port = port;
	}
}
