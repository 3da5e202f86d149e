/*
 * Writes a feed to an RsbWriter through an RSBFeedFormatter. writeFeedStart formats the writer's
 * feed entry, writeItem formats each log entry as a non-editable EntryItem, and writeFeedEnd
 * formats the closing text. Each non-empty piece goes into a shared buffer that is flushed at
 * once, so bytes reach the output stream in call order. handleError rethrows the exception
 * unchanged.
 */
package PeldeLio;

import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBFeedFormatter;

public class FeedWriter implements FeedHandler {
	
	private static final String CONTENT_TYPE = "application/xml";

	private RSBFeedFormatter feedFormatter = null;
	
	private StringBuffer buffer = new StringBuffer();

	public FeedWriter(RSBFeedFormatter formatter)
    {
		feedFormatter = formatter;
    }

	public void writeItem(RsbWriter writer, LogEntry entry) throws RSBException 
	{
		EntryItem item = new EntryItem(entry);
		item.setEditable(false);
		String s = feedFormatter.formatItem( item);

		if(s != null && !s.equals(""))
		{
			buffer.append(s);

			flushBuffer(writer);
		}
	}

	public void writeFeedEnd(RsbWriter writer) throws RSBException 
	{
		String s = feedFormatter.feedEnd();

		if(s != null && !s.equals(""))
		{
			buffer.append(s);

			flushBuffer(writer);
		}
	}

	private void flushBuffer (RsbWriter writer) throws RSBException
	{
		try
		{
			byte[] ba = ByteUtils.toBytes(buffer.toString());
	
			// With no output stream, the text is still discarded by the reset below.
			if(writer.outputStream != null)
			{
				writer.outputStream.write(ba);
				writer.outputStream.flush();
			}

			// The reset happens only after a successful write, so text from a failed flush stays
			// in the buffer and is sent again with the next piece.
			buffer = new StringBuffer();
		}
		catch(Exception ex)
		{
			throw new RSBException("rsb:repsonse", "Unable to write to the response.The write failed because of the following error." + StringUtils.describe(ex));
		}
	}
	
	public void handleError(RsbWriter writer, RSBException exception) throws RSBException {
		throw exception;
	}

	public void writeFeedStart(RsbWriter writer) throws RSBException {
		String s = feedFormatter.feedStart(new EntryItem(writer.getFeedEntry()), null);

		if(s != null && !s.equals(""))
		{
			buffer.append(s);

			flushBuffer(writer);
		}
	}

}
