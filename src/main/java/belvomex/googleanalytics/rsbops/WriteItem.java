/*
 * Writes one item to a file as UTF-8 text, in the layout that ItemFormatter builds from the
 * context. info() returns the XML that describes the inputs and the output. exec() checks the path
 * and the overwrite flag, then opens the file, writes the item and flushes it.
 */
package belvomex.googleanalytics.rsbops;

import PeldeLio.ItemFormatter;
import PeldeLio.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBOperation;
import belvomex.googleanalytics.RSBUtils;

public class WriteItem implements RSBOperation
{
	public String info()
	{
	    StringBuffer out = new StringBuffer();
	    out.append("<rsb:info desc='Reads an rsb item from a file.'>");
	    out.append("<ns prefix='rsb' name='http://www.belvomex.com/ns?RsbOps/v2/'/>");
	    out.append("<input name=file desc='The path of the file to write the item to.' required='true'/>");
    	out.append("<input name=overwrite desc='Determines whether to overwrite the file if exists.' def='true' />");
    	out.append("<input name=format desc='The format of the file to output.' values='XML,JSON,RSS,ATOM,VCARD' def='XML'/>");
    	out.append("<input name=prefix desc='The prefix used to filter the attributes.' def='*'/>");
    	out.append("<input name=cardpropertyonly desc='Indicates whether to output vCard pre-defined properties only.' def='false'/>");
	    out.append("<output name=file desc='The path of the file.'/></rsb:info>");
	    return out.toString();
	}

	public void exec(RSBContext ctx) throws RSBException
	{
		String path = ctx.getInput("file");
    	if (PathUtils.isNull(path))
        throw new RSBException("rsb:read", "The file name cannot be null.");
    	
    	// The overwrite test runs before the file is opened. The stream is opened with append set
    	// to false, so when overwriting is allowed an existing file is truncated rather than
    	// appended to.
    	boolean overwrite = RSBUtils.getAsBool(ctx.getInput("overwrite"));      	
    	if (new File(path).exists() && !overwrite) 
    		throw new RSBException("rsb:write", "File exists and overwrite is set to false.");
		
    	ItemFormatter formatter = ItemFormatter.create(ctx);
    	
    	FileOutputStream fos = null; 
    	OutputStreamWriter fiw = null;
    	try
    	{
    		fos = new FileOutputStream(path, false);
    		fiw = new OutputStreamWriter(fos, "UTF-8");

    		formatter.write(fiw);
    		
    		// The writer is flushed so that buffered characters reach the stream. Any failure
    		// while opening, writing or flushing is rethrown as an RSBException that does not
    		// carry the original cause.
    		fiw.flush();
    	}
    	catch(Exception e)
    	{
    		throw new RSBException("rsb:read", "Unable to open the file.");    		
    	}
    	finally
    	{
    		// The writer is closed before the stream under it. Errors on close are swallowed, so
    		// they cannot replace an exception already thrown from the try block.
    		try
			{
    			if(fiw != null) fiw.close();
    			if(fos != null) fos.close();
			}
			catch(Exception ex)
			{
			}
    	}    	
	}
}
