/*
 * Ignores the input text and returns the current date and time, formatted by the first parameter
 * when one is given; info describes the accepted format specifiers.
 */
package PeldeLio;

import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBFormatter;

public class DateFormatter extends DateFormatterBase implements RSBFormatter {

  //returns some basic information
  public String info() {

    StringBuffer buf = new StringBuffer();
    buf.append( "<rsb:info title='[rss:attr | ");
    // The title uses this formatter's name in lower case, as StringUtils.getName reports it for
    // this instance.
    String fn = StringUtils.getName(this).toLowerCase();
    buf.append( fn);
    buf.append( "([outputformat])]' desc='Returns the current system date and time in the format specified by the parameter if one was provided.'>");
    //namespace
    buf.append( "<ns prefix='Date'           name=http://www.vendor.example/formatters/date />");
    buf.append( "<input name='outputformat' desc='The format specifier. Valid specifiers include d (short date pattern), D (long date pattern), f (long date/short time pattern), ");
    buf.append( "F (long date/time pattern), g (general short date/time pattern), G (general short date/long time pattern), r or R (RFC1123 pattern), s (sortable date/time pattern),");
    buf.append( " t (short time pattern), T long time pattern), file (windows file time), 'MM/dd/yy', etc.' default=' ' />");
    buf.append( "<output desc='The current system date fromatted as specified.'/>");
    buf.append( "</rsb:info>");
    return buf.toString();
  }

  @Override
  public String format(String text, String[] args) throws RSBException {

    // Without parameters the format is null, and that null is passed to DateTime.format unchanged;
    // any further parameters are ignored.
    String format = (args == null || args.length <= 0) ? null : args[0];

    // The text argument is never read, and each call reads the clock afresh, so two calls can
    // differ.
    return DateTime.now().format(format);
  }

}
