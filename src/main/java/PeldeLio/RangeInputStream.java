/*
 * Reads a window of a random-access source from a start offset up to start plus length. Each read
 * first seeks to this stream's own position, so wherever the source was left between calls doesn't
 * matter. skip and available only adjust or read the local counters.
 */
package PeldeLio;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * An InputStream that wraps a range of a RandomAccessFile
 * 
 */

class RangeInputStream extends InputStream
{
	RandomAccessReader source;
	long position;
	long end;

	public RangeInputStream(RandomAccessReader source, long pos, long length)
	{
		this.source = source;
		this.position = pos;
		this.end = pos + length;
	}

	public RangeInputStream(RandomAccessFile f, long pos, long length)
	{
		this.source = new RandomAccessReader(f);
		this.position = pos;
		this.end = pos + length;
	}

	public int available()
	{
		return (int) (end - position);
	}

	public int read() throws IOException
	{
		if (position == end)
			return -1;

		this.source.seek(this.position++);

		return this.source.read();
	}

	public int read(byte[] b, int off, int len) throws IOException
	{
		// A request larger than what remains is cut down, e.g. 10 bytes with 4 left reads 4; with
		// none left it returns -1.
		if (len > end - position)
		{
			len = (int) (end - position);
			if (len == 0)
				return -1;
		}

		this.source.seek(this.position);

		int count = this.source.read(b, off, len);

		// Position advances only by what was actually read, so a -1 from the source leaves it
		// unchanged.
		if (count > 0)
			this.position += count;

		return count;
	}

	public long skip(long n)
	{
		if (n < 0)
			return 0;

		if (n > end - position)
			n = end - position;

		this.position += n;

		return n;
	}
}
