/*
 * Upper-cases the first character of an attribute value when it is a letter and leaves the rest
 * unchanged; info returns the markup that describes this formatter.
 */
package PeldeLio;

import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBFormatter;

public class CapitalizeFormatter extends FormatterBase implements RSBFormatter {


  public String info() {
    StringBuffer buf = new StringBuffer();
    buf.append("<rsb:info title='[rss:attr | ");
    buf.append("capitalize");
    buf.append("()]' desc='Returns the original attribute value with only its first character capitalized.'>");
    buf.append("<ns prefix=String         name=http://www.vendor.example/formatters/string />");
    buf.append("<output desc='The attribute value with its first letter capitalized.'/>");
    buf.append("</rsb:info>");
    return buf.toString();
  }

  @Override
  public String format(String attr, String[] params) throws RSBException {

    // A null or empty value yields an empty string, which also keeps charAt(0) from failing on an
    // empty value.
    if (StringUtils.isNullOrEmpty(attr)) {
      return "";
    }
    char theChar = attr.charAt(0);
    if (Character.isLetter(theChar))
      theChar = Character.toUpperCase(theChar);
    // Only the first character can change: "hello World" gives "Hello World", "9lives" stays as it
    // is, and the tail is never lower-cased; params are not used.
    return theChar + attr.substring(1);
  }
}
