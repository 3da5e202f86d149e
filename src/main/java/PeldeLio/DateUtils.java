package PeldeLio;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates of certificates, in UTC.
 */
class DateUtils {
	/** Reads a UTCTime (yyMMddHHmmssZ, years 50 to 99 in the 1900s) or a GeneralizedTime (yyyyMMddHHmmssZ). */
	static Date parseDate(String text) {
		if (text.length() == 13) {
			text = ((Integer.parseInt(text.substring(0, 2)) < 50) ? "20" : "19") + text;
		}
		try {
			return format("yyyyMMddHHmmss'Z'").parse(text);
		} catch (ParseException ex) {
			throw new ProtocolException(ex, 271, "Invalid date " + text + ".");
		}
	}

	static String formatDate(Date date, String pattern) {
		return format(pattern).format(date);
	}

	private static SimpleDateFormat format(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}
}
