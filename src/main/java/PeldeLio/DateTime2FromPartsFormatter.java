/*
 * Formats eight integer arguments as a yyyy-MM-dd HH:mm:ss string followed by a fractional-second
 * part sized by the precision. info returns the descriptor text for the formatter. format parses
 * the arguments in order, building the date from the first six and the fraction from the last two.
 */
package PeldeLio;

import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBFormatter;

public class DateTime2FromPartsFormatter extends BaseFormatter implements RSBFormatter
{
	public String info()
	{
		return "<rsb:info title='DATETIME2FROMPARTS(year, month, day, hour, minute, seconds, fractions, precision)' desc='Returns the datetime value for the specified year, month, and day.'><ns prefix=SqlDate "
			+ "        name=http://www.belvomex.com/formatters/string />"
			+ "<input name='year' desc='The integer expression specifying the year.' req=true/>"
			+ "<input name='month' desc='The integer expression specifying the month.' req=true/>"
			+ "<input name='day' desc='The integer expression specifying the day.' req=true/>"
			+ "<input name='hour' desc='The integer expression specifying the hour.' req=true/>"
			+ "<input name='minute' desc='The integer expression specifying the minute.' req=true/>"
			+ "<input name='seconds' desc='The integer expression specifying the seconds.' req=true/>"
			+ "<input name='fractions' desc='The integer expression specifying the fractions of the second.' req=true/>"
			+ "<input name='precision' desc='The integer expression specifying the precision of the fraction.' req=true/>"
			+ "<output desc='The datetime value for the specified date and time and with the specified precision.' xs:type='datetime'/>"
			+ "</rsb:info>";
	}

	@Override
	public String format(String args[]) throws RSBException
	{
		// The argument count is checked before any parsing, so a wrong count is reported instead
		// of a parse error.
		if (args.length != 8)
		{
			throw Messages.exception(StringUtils.getName(this), "Eight parameters are required.");
		}

		int year;
		int month;
		int day;
		int hour, minute, seconds, fractions, precision;

		// Each argument is parsed separately so the error names the first one that isn't an
		// integer; any parse failure becomes an RSBException.
		try
		{
			year = Integer.parseInt(args[0]);
		}
		catch (Exception ex)
		{
			throw Messages.exception(StringUtils.getName(this), "Year is not a valid value.");
		}

		try
		{
			month = Integer.parseInt(args[1]);
		}
		catch (Exception ex)
		{
			throw Messages.exception(StringUtils.getName(this), "Month is not a valid value.");
		}

		try
		{
			day = Integer.parseInt(args[2]);
		}
		catch (Exception ex)
		{
			throw Messages.exception(StringUtils.getName(this), "Day is not a valid value.");
		}

		try
		{
			hour = Integer.parseInt(args[3]);
		}
		catch (Exception ex)
		{
			throw Messages.exception(StringUtils.getName(this), "Hour is not a valid value.");
		}

		try
		{
			minute = Integer.parseInt(args[4]);
		}
		catch (Exception ex)
		{
			throw Messages.exception(StringUtils.getName(this), "Minutes is not a valid value.");
		}

		try
		{
			seconds = Integer.parseInt(args[5]);
		}
		catch (Exception ex)
		{
			throw Messages.exception(StringUtils.getName(this), "Seconds is not a valid value.");
		}

		try
		{
			fractions = Integer.parseInt(args[6]);
		}
		catch (Exception ex)
		{
			throw Messages.exception(StringUtils.getName(this), "Fraction is not valid.");
		}

		try
		{
			precision = Integer.parseInt(args[7]);
		}
		catch (Exception ex)
		{
			throw Messages.exception(StringUtils.getName(this), "Precision parameter is not valid.");
		}

		DateTime dt = new DateTime(year, month, day, hour, minute, seconds);

		String result = dt.format("yyyy-MM-dd HH:mm:ss");

		// The fraction is the decimal text of fractions, so leading zeros are lost: fractions 5
		// with precision 3 gives ".500", not ".005".
		String fraction = fractions + "";

		// A larger precision right-pads with zeros, zero or negative drops the fraction, and a
		// smaller one truncates: fractions 12345 with precision 2 gives "12".
		if (precision > fraction.length())
		{
			for (int i = precision - fraction.length(); i > 0; i--)
				fraction += "0";
		}
		else if (precision <= 0)
		{
			fraction = "";
		}
		else
		{
			fraction = fraction.substring(0, precision);
		}

		// An empty fraction adds no trailing dot, so precision 0 yields just yyyy-MM-dd HH:mm:ss.
		if (fraction.length() > 0)
			result += "." + fraction;

		return result;
	}
}
