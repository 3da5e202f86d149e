/*
 * Formatter that treats the input as a file path and returns the file length in bytes as a decimal
 * string. info describes it in rsb:info markup.
 */
package PeldeLio;

import java.io.File;

import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBFormatter;

public class FileSizeFormatter extends FormatterBase implements RSBFormatter
{
  public String info()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("<rsb:info title='[rss:attr | ");
    sb.append(FormatterNames.getName(this));
    sb.append("()]' desc='Returns the file size from the path represented by the attribute value.'>");
    sb.append("<ns prefix='Path'           name=http://www.belvomex.com/formatters/path />");

    sb.append("<output desc='The size of the file.'/>");
    sb.append("</rsb:info>");
    return sb.toString();
  }

  @Override
  public String format(String pInput, String[] pParameters)
    throws RSBException
  {
    if (FormatterNames.isEmpty(pInput)) return "";

    // File.length returns 0 for a path that does not exist, so a missing file yields "0" rather
    // than an error.
    return "" + new File(pInput).length();
  }
}
