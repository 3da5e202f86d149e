package PeldeLio;

/**
 * Implements a layer to parse the server response.
 */
public class ResponseDecoder extends ConnectionDriver {
	// Server response state flags.
	private int state = 1;
	private boolean paused = false;
	private ByteArrayBuilder buffer = new ByteArrayBuilder();
	private ResponseListener listener = null;

	/**
	 * Initializes a new instance of the decoder.
	 * 
	 * @param handler
	 *            Object that will receive notification of new data when it
	 *            is an instance of ResponseListener.
	 * @param host
	 *            Passed on to the base class.
	 */
	public ResponseDecoder(Object handler, Object host) {
		super(handler, host);
		if (handler instanceof ResponseListener)
			listener = (ResponseListener) handler;

		// Default protocol flags.
		try {
			setFlags(extendedMode ? 0x3E0 : 0x17);
		} catch (DriverException e) {
		}
		encodingFlags = 0x17;
	}

	/**
	 * Authenticates to the host.
	 * 
	 * @param signature
	 *            Text to send.
	 * @throws DriverException
	 *             When the operation fails.
	 */
	public void authenticate(String signature) throws DriverException {
		sendText(signature);
		setActive(true);
	}

	// Resets the base state and reinitializes this instance.
	@Override
	void resetState() {
		super.resetState();

		// Initialize our state.
		initState();
	}

	// Starts parsing afresh, with an empty buffer, after the base's own initialization.
	@Override
	void initState() {
		super.initState();
		state = 1;
		buffer.clear();
	}

	@Override
	void setDefaults() {
		options = readOptions();
		if (options == 0)
			options = 1;
	}

	/**
	 * Writes data to the server.
	 * 
	 * @param buffer
	 *            Buffer containing data to write.
	 * @param offset
	 *            Placement in the buffer for the first bit of data.
	 * @param count
	 *            Number of bytes to write.
	 * @throws DriverException
	 *             When an error occurs.
	 */
	public void write(byte[] buffer, int offset, int count) throws DriverException {
		sendData(buffer, offset, count);
	}

	/**
	 * Sends an escape sequence to the server for the protocol.
	 * 
	 * @param type
	 *            Type of escape sequence to send.
	 * @param value
	 *            Value to send.
	 * @throws DriverException
	 *             When an error occurs.
	 */
	public void sendEscape(byte type, byte value) throws DriverException {
		sendRaw(new byte[] { (byte) 0xFF, type, value });
	}

	/**
	 * Gets or sets a value indicating if input is paused or not.
	 */
	public void setPaused(boolean pause) {
		paused = pause;
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * Writes data to the server.
	 * 
	 * @param buffer
	 *            Buffer containing data to write.
	 * @throws DriverException
	 *             When an error occurs.
	 */
	public void writeAll(byte[] buffer) throws DriverException {
		write(buffer, 0, buffer.length);
	}

	/**
	 * Sends a byte (escaped) to the remote host.
	 * 
	 * @param b
	 *            Data to escape and send.
	 * @throws DriverException
	 *             If an I/O error occurs.
	 */
	public void sendByte(int b) throws DriverException {
		sendRaw(new byte[] { (byte) 0xFF, (byte) b });
	}

	/**
	 * Sends a DO (0xFD) command.
	 * 
	 * @param command
	 *            Command byte.
	 * @throws DriverException
	 *             If an I/O error occurs.
	 */
	public void sendDo(int command) throws DriverException {
		sendEscape((byte) 0xFD, (byte) command);
	}

	/**
	 * Sends a DON'T (0xFE) command.
	 * 
	 * @param command
	 *            Command byte.
	 * @throws DriverException
	 *             If an I/O error occurs.
	 */
	public void sendDont(int command) throws DriverException {
		sendEscape((byte) 0xFE, (byte) command);
	}

	/**
	 * Sends a WILL (0xFB) command.
	 * 
	 * @param command
	 *            Command byte.
	 * @throws DriverException
	 *             If an I/O error occurs.
	 */
	public void sendWill(int command) throws DriverException {
		sendEscape((byte) 0xFB, (byte) command);
	}

	/**
	 * Sends a WON'T (0xFC) command.
	 * 
	 * @param command
	 *            Command byte.
	 * @throws DriverException
	 *             If an I/O error occurs.
	 */
	public void sendWont(int command) throws DriverException {
		sendEscape((byte) 0xFC, (byte) command);
	}

	/**
	 * Writes the bytes to the server as a framed response.
	 * 
	 * @param buffer
	 *            Framed response to write to the server.
	 * @throws DriverException
	 *             When an error occurs.
	 */
	public void writeFramed(byte[] buffer) throws DriverException {
		writeWrapped(buffer, 0, buffer.length);
	}

	/**
	 * Writes data to the server, wrapped between two raw writes.
	 * 
	 * @param buffer
	 *            Buffer containing data.
	 * @param offset
	 *            Starting offset to use.
	 * @param count
	 *            Number of bytes to write.
	 * @throws DriverException
	 *             When an error occurs.
	 */
	public void writeWrapped(byte[] buffer, int offset, int count)
			throws DriverException {
		sendRaw(new byte[] { (byte) 0xFF, (byte) 0xFA });
		sendData(buffer, offset, count);
		sendRaw(new byte[] { (byte) 0xFF, (byte) 0xF0 });
	}

	// Flushes the input buffer.
	private void flushBuffer() {
		if (buffer.length() > 0) {
			// Send all of the queued data.
			onData(buffer.toByteArray());
			buffer.clear();
		}
	}

	@Override
	public void processInput(byte[] buffer, boolean wrap) {
		byte b;
		int i = 0;

		for (i = 0; i < buffer.length; i++) {
			if (paused) {
				// While paused, queue the rest of the input and flush it.
				this.buffer.appendBytes(buffer, i, buffer.length - i);
				flushBuffer();
				return;
			}
			b = buffer[i];
			switch (state) {
			case 1: // Normal
				if (b == (byte) 0xFF) {
					// This might be an unescaped command.
					state = 2;
					continue;
				}
				this.buffer.append(b);
				break;
			case 2: // Command ID
				if (b == (byte) 0xFF) {
					// This was an escaped byte.
					this.buffer.append((byte) 0xFF);
					state = 1;
					continue;
				}

				// Flush the buffer.
				flushBuffer();

				if (b == (byte) 0xFD) {
					state = 5;
				} else if (b == (byte) 0xFE) {
					state = 6;
				} else if (b == (byte) 0xFB) {
					state = 7;
				} else if (b == (byte) 0xFC) {
					state = 8;
				} else if (b == (byte) 0xFA)
					// Framed data follows.
					state = 3;
				else  {// Custom command.
					onCommandByte(b);
					state = 1;
				}
				break;
			case 3: // Framed data.
				if (b == (byte) 0xFF) {
					state = 4;
					continue;
				}
				this.buffer.append(b);
				break;
			case 4: // Command out of frame area. Check if the response was
					// delivered correctly.
				if (b == (byte) 0xFF) {
					// Not an end-of-frame, but instead an escaped 0xFF.
					this.buffer.append((byte) 0xFF);
					state = 3;
					continue;
				}
				if (b == (byte) 0xF0) {
					// Respond to the correct frame end.
					if (this.buffer.length() > 0) {
						onResponseBytes(this.buffer.toByteArray());
						this.buffer.clear();
					}
					state = 1;
					break;
				}
				// The frame did not end correctly.
				fail(new DriverException(4001,
						"Invalid server response."));
				return;
			case 5: // DO
				onDo(b);
				state = 1;
				break;
			case 6: // DON'T
				onDont(b);
				state = 1;
				break;
			case 7: // WILL
				onWill(b);
				state = 1;
				break;
			case 8: // WON'T
				onWont(b);
				state = 1;
				break;
			}
		}
		// A frame not yet ended stays queued for the next input.
		if (state != 3 && state != 4)
			flushBuffer();
	}

	/**
	 * Notifies the client that a custom command byte has been received.
	 * 
	 * @param command
	 *            Command code.
	 */
	public void onCommandByte(int command) {
		if (listener != null)
			listener.onCommandByte(command);
	}

	/**
	 * Notifies the client that a status has been detected.
	 * 
	 * @param type
	 *            Code for the status.
	 * @param message
	 *            Message for the status.
	 */
	@Override
	public void onStatus(int type, String message) {
		if (listener != null)
			listener.onStatus(type, message);
	}

	/**
	 * Notifies the client of a message from the server.
	 * 
	 * @param message
	 *            Message to show.
	 * @param type
	 *            Type of message.
	 * @param caption
	 *            Caption for the message.
	 * @param owner
	 *            Owner of the message.
	 */
	@Override
	public void onMessage(String message, int type, String caption,
			String owner) {
		if (listener != null)
			listener.onMessage(message, type, caption);
	}

	/**
	 * Notifies the client of a non-data code.
	 * 
	 * @param code
	 *            Code received.
	 * @param message
	 *            Accompanying message.
	 */
	@Override
	public void onCode(int code, String message) {
		if (listener != null)
			listener.onCode(code, message);
	}

	/**
	 * Notifies the client of arrived data.
	 * 
	 * @param data
	 *            Buffer containing data.
	 */
	public void onData(byte[] data) {
		if (listener != null)
			listener.onData(data);
	}

	/**
	 * Notifies the client of a DO (0xFD) and its option.
	 * 
	 * @param value
	 *            Escaped value.
	 */
	public void onDo(int value) {
		if (listener != null)
			listener.onDo(value);
	}

	/**
	 * Notifies the client of a DON'T (0xFE) and its option.
	 * 
	 * @param value
	 *            Escaped value.
	 */
	public void onDont(int value) {
		if (listener != null)
			listener.onDont(value);
	}

	/**
	 * Notifies the client of a warning message.
	 * 
	 * @param code
	 *            Warning code.
	 * @param message
	 *            Warning message.
	 */
	@Override
	public void onWarning(int code, String message) {
		if (listener != null)
			listener.onWarning(code, message);
	}

	/**
	 * Releases all resources used by the Object.
	 */
	@Override
	public void onClose() {
		super.onClose();
		if (listener != null)
			listener.onClose();
	}

	/**
	 * Notifies the client of a complete framed response.
	 * 
	 * @param message
	 *            Framed message.
	 */
	public void onResponseBytes(byte[] message) {
		if (listener != null)
			listener.onResponseBytes(message);
	}

	/**
	 * Notifies the client of a WILL (0xFB) and its option.
	 * 
	 * @param value
	 *            Escaped value.
	 */
	public void onWill(int value) {
		if (listener != null)
			listener.onWill(value);
	}

	/**
	 * Notifies the client of a WON'T (0xFC) and its option.
	 * 
	 * @param value
	 *            Escaped value.
	 */
	public void onWont(int value) {
		if (listener != null)
			listener.onWont(value);
	}
}
