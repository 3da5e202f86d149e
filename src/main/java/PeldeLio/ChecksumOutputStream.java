/*
 * Forwards every written range to an output stream and a checksum updater, skipping whichever is
 * null. Pending buffered bytes go to both before new data. Flush and close send an empty write to
 * drain them, and close shuts the wrapped stream only after setCloseUnderlying(true).
 */
package PeldeLio;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Writes bytes to an output stream and passes them to a checksum updater.
 */
public class ChecksumOutputStream implements OutputFilter
{
	Vector bufferedChunks = new Vector();
	Vector pendingChunks = new Vector();
	long bytesWritten = 0;

	private OutputStream output;
	private ChecksumUpdater checksum;

	byte[] buffer = new byte[1000];
	int bufferLength = 0;

	/**
	 * Defaults to false, so close leaves the wrapped stream open.
	 */
	private boolean closeUnderlying = false;

	public void setCloseUnderlying(boolean close)
	{
        closeUnderlying = close;
    }

    public ChecksumOutputStream(OutputStream output, ChecksumUpdater checksum)
	{
        this.output = output;
        this.checksum = checksum;
    }

    public void write(byte[] data, int startIndex, int length) throws IOException
	{
		if (bufferLength != 0)
		{
			// Push out anything still in the buffer first
			if (output != null)
				output.write(buffer, 0, bufferLength);

			if (checksum != null)
				checksum.update (buffer, 0, bufferLength);

			bufferLength = 0;
		}

		// A zero length, as sent by flush and close, stops after draining.
		if (length == 0)
		{
        	return;
		}

		if (output != null)
			output.write(data, startIndex, length);

		if (checksum != null)
            checksum.update(data, startIndex, length);
    }

    public void flush() throws IOException
	{
		write (null,0,0);

		if (output != null)
			output.flush();
    }

    public void close() throws IOException
	{
		write(null,0,0);

		if (output != null && closeUnderlying)
			output.close();
    }
}
