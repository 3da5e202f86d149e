/*
 * Formatter that divides the numeric input by its first parameter, or by 2 when none is given, and
 * returns the formatted quotient. info returns rsb:info markup describing it.
 */
package PeldeLio;

import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBFormatter;

public class DivideFormatter extends FormatterBase implements RSBFormatter
{
  public String info()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("<rsb:info title='[rss:attr | ");
    sb.append(FormatterNames.getName(this));
    sb.append("([value])]' desc='Returns the result of dividing the numeric attribute value with the specified value of the parameter.'>");
    sb.append("<ns prefix=Math             name=http://www.belvomex.com/formatters/math />");

    sb.append("<input name='value' desc='The numeric value to devide the numeric attribute value by. Default is 2.' default='2'/>");
    sb.append("<output desc='The results of dividing the numeric attribute value with the specified parameter value.'/>");
    sb.append("</rsb:info>");
    return sb.toString();
  }

  @Override
  public String format(String pInput, String[] pParameters)
    throws RSBException
  {
    // 0.0 is passed as the fallback for the input, and 2.0 for the parameter, matching the divisor
    // used when no parameter is supplied.
    double d1 = FormatterNames.parseDouble(pInput, 0.0D);
    double d2 = 2.0D;

    if ((pParameters != null) && (pParameters.length > 0))
      d2 = FormatterNames.parseDouble(pParameters[0], 2.0D);

    // For example, "9" with no parameters gives 4.5 before formatting. A parameter of 0 gives an
    // infinite or NaN double under Java arithmetic.
    return FormatterNames.formatNumber(d1 / d2);
  }
}
