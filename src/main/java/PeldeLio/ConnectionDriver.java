package PeldeLio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A raw TCP connection to a host (a HostConfig). The first send opens it; setActive(true) starts
 * a thread that hands each block of bytes received to processInput, and setActive(false) ends the
 * connection. sendData sends the byte 0xFF doubled, sendRaw sends bytes as given. The low eight
 * bits of the flags are the protocol options (readOptions); with FLAG_BUFFERED the socket gathers
 * small writes, otherwise each one goes out at once.
 */
public abstract class ConnectionDriver {
	/** Set by a subclass whose protocol takes the extended flags. */
	boolean extendedMode;
	int encodingFlags;
	int options;
	private final HostConfig host;
	private int flags;
	private Socket socket;
	private boolean reading;

	public ConnectionDriver(Object handler, Object host) {
		this.host = (HostConfig) host;
	}

	public void setFlags(int flags) throws DriverException {
		this.flags = flags;
		Socket s = socket;
		try {
			if (s != null)
				s.setTcpNoDelay((flags & ProtocolFlags.FLAG_BUFFERED) == 0);
		} catch (IOException e) {
			throw new DriverException(4004, "The connection flags cannot be set: " + e.getMessage());
		}
	}

	/** Clears the options of a previous connection, then takes the defaults. */
	void resetState() {
		options = 0;
		initState();
	}

	void initState() {
		setDefaults();
	}

	void setDefaults() {
		options = readOptions();
	}

	int readOptions() {
		return flags & 0xFF;
	}

	/** Sends the text as UTF-8 data. */
	public void sendText(String text) throws DriverException {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		sendData(data, 0, data.length);
	}

	/** Sends data, each 0xFF doubled so that it is not read as a command. */
	public void sendData(byte[] data, int offset, int count) throws DriverException {
		ByteArrayBuilder escaped = new ByteArrayBuilder();
		for (int i = offset; i < offset + count; i++) {
			escaped.append(data[i]);
			if (data[i] == (byte) 0xFF)
				escaped.append(data[i]);
		}
		sendRaw(escaped.toByteArray());
	}

	public void sendRaw(byte[] data) throws DriverException {
		try {
			OutputStream out = open().getOutputStream();
			out.write(data);
			out.flush();
		} catch (IOException e) {
			throw new DriverException(4003, "Sending to " + host.host + ":" + host.port + " failed: " + e.getMessage());
		}
	}

	/** True opens the connection if needed and starts reading it; false ends it. */
	public void setActive(boolean active) throws DriverException {
		if (!active) {
			if (release(socket)) {
				onStatus(0, "Disconnected from " + host.host + ":" + host.port + ".");
				onClose();
			}
			return;
		}
		Socket s = open();
		synchronized (this) {
			if (reading)
				return;
			reading = true;
		}
		Thread reader = new Thread(() -> read(s), "ConnectionDriver " + host.host + ":" + host.port);
		reader.setDaemon(true);
		reader.start();
	}

	private synchronized Socket open() throws DriverException {
		if (socket == null) {
			Socket s = new Socket();
			try {
				s.connect(new InetSocketAddress(host.host, host.port));
			} catch (IOException e) {
				throw new DriverException(4002, "Could not connect to " + host.host + ":" + host.port + ": " + e.getMessage());
			}
			socket = s;
			resetState();
			setFlags(flags);
			onStatus(1, "Connected to " + host.host + ":" + host.port + ".");
		}
		return socket;
	}

	private void read(Socket s) {
		byte[] buffer = new byte[4096];
		try {
			InputStream in = s.getInputStream();
			for (int n; (n = in.read(buffer)) >= 0;)
				processInput(Arrays.copyOf(buffer, n), false);
		} catch (IOException e) {
			if (socket == s)
				onWarning(4005, "Reading from " + host.host + ":" + host.port + " failed: " + e.getMessage());
		}
		if (release(s)) {
			onStatus(0, "Disconnected from " + host.host + ":" + host.port + ".");
			onClose();
		}
	}

	/** Closes the socket if it is still the connection's; false when it was already released. */
	private synchronized boolean release(Socket s) {
		if (s == null || socket != s)
			return false;
		socket = null;
		reading = false;
		try {
			s.close();
		} catch (IOException e) {
		}
		return true;
	}

	/** Reports the error to onCode and ends the connection. */
	void fail(Exception e) {
		onCode(e instanceof DriverException ? ((DriverException) e).getErrorCode() : 0, e.getMessage());
		try {
			setActive(false);
		} catch (DriverException ignored) {
		}
	}

	/** Takes bytes received; the reader passes false for wrap. */
	public abstract void processInput(byte[] data, boolean wrap);

	public abstract void onStatus(int type, String message);

	public abstract void onMessage(String message, int type, String caption, String owner);

	public abstract void onCode(int code, String message);

	public abstract void onWarning(int code, String message);

	/** Releases the connection. */
	public void onClose() {
		release(socket);
	}
}
