package PeldeLio;

import java.math.BigDecimal;
import java.math.RoundingMode;

import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBFormatter;

/*
STR ( float_expression [ , length [ , decimal ] ] )
----------------------------------------------------
- Returns character data converted from numeric data.

Arguments
---------
float_expression

Is an expression of approximate numeric type (float or real) with a decimal point.

length

Is the total length. This includes decimal point, sign, digits, and spaces. The default is 10.

decimal

Is the number of places to the right of the decimal point. decimal must be less than or equal to 16.
If decimal is more than 16 then sixteen places to the right of the decimal point are used.
*/
public class SqlStringFormatter extends BaseFormatter implements RSBFormatter {

    public String info() {
        return "<rsb:info title='STR ( float_expression [ , length [ , decimal ] ] )' " +
                "desc='Returns the character data converted from the numeric data. " +
                "For example, STR(123.45, 6, 1) returns 123.5.'>" +
                "<ns prefix=SqlString         name=http://www.belvomex.com/formatters/string />" +
                "<input name='float_expression' desc='The float expression.' req='true' />" +
                "<input name='length' desc='The optional total length to return. This includes decimal point," +
                " sign, digits, and spaces. The default is 10.'/>" +
                "<input name='decimal' desc='The optional number of places to the right of the decimal point. " +
                "The decimal must be less than or equal to 16.'/>" +
                "<output desc='The string.'/>" +
                "</rsb:info>";
    }

    /**
     * Returns only sign, integer digits, dot and fraction; the result is not padded out to the
     * requested length.
     */
    @Override
    public String format(String[] params) throws RSBException {
        double exp = 0;
        int dec = 0;
        int len = 0;

        if (params.length < 1) {
            throw Messages.exception("STR", "You must set one parameter.", new Object[0]);
        }

        if (params.length > 3) {
            throw Messages.exception("STR", "You can set at most three parameters.", new Object[0]);
        }

        try {
            exp = Double.parseDouble(params[0]);
        } catch (Exception ex) {
            throw Messages.exception("STR", "You must provide a number to convert.", new Object[0]);
        }

        len = 10;

        if (params.length > 1) {
            // -1 makes an unparseable length fail the same check as a negative one.
            len = -1;
            try {
                len = Integer.parseInt(params[1]);
            } catch (Exception e) {
            }
            if (len < 0) {
                throw Messages.exception("STR", "You must specify a positive number for the length.", new Object[0]);
            }
        }

        if (len > 0) {
            // Without a decimal argument, dec stays -1, so only the integer part is returned.
            dec = -1;
            if (params.length > 2) {
                try {
                    dec = Integer.parseInt(params[2]);
                } catch (Exception ex) {
                }
                if (dec < 0) {
                    throw Messages.exception("STR", "You must provide a positive number for the decimal parameter.", new Object[0]);
                }

                if (dec > 16) {
                    dec = 16;
                }
            }
        } else if (len == 0) {
            // A zero length returns null.
            return null;
        }

        String sign = "";
        if (exp < 0) {
            sign = "-";
            exp = Math.abs(exp);

            // The minus sign takes one position from the length.
            len--;
        }

        long integerPart = toLongValue(Math.floor(exp));
        String retval = "";


        // An integer part wider than the room left gives one '*' per remaining position:
        // STR(12345, 3) gives "***".
        if (toText(integerPart).length() > len) {
            for (int ii = len; ii > 0; ii--)
                retval += "*";
            return retval;
        }

        String stringValue = toText(integerPart);

        // length left after the integer part
        int digLen = len - stringValue.length();

        if (dec <= 0) {
            return sign + stringValue;
        }

        // A fraction needs at least two positions left, one for the dot and one for a digit.
        if (digLen <= 1) {
            return sign + stringValue;
        }


        digLen--; // the dot.
        stringValue += ".";

        // get the decimal
        double dp = exp % 1;
        // Rounds half-up to dec places on the exact binary value of the fraction.
        dp = roundTo(dec, dp);
        // A fraction rounded up to 1 carries into the integer part: STR(9.99, 5, 1) gives "10.0".
        if (dp >= 1) stringValue = toText(integerPart + 1) + ".";

        digLen = Math.min(digLen, dec);
        // Example STR(123.45, 6, 1): digLen is 2 after the dot, 0.45 rounds to 0.5, 1.5 * 10 = 15,
        // and dropping the leading 1 gives "123.5".
        dp += 1; // Prefixing digit (to not lose starting zeroes)
        // Scaled in decimal, since 1.13 * 100 is 112.99999999999999 as a double.
        dp = new BigDecimal(dp).setScale(dec, RoundingMode.HALF_UP).movePointRight(digLen).doubleValue();

        long digVal = toLongValue(dp);
        String digitValue = toText(digVal);

        // remove the leading padding digit ('2' after a carry)
        digitValue = digitValue.substring(1);

        return sign + stringValue + digitValue;
    }

    /**
     * Truncates toward zero, which equals floor at both call sites since the values are
     * non-negative.
     */
    private static long toLongValue(double exp) {
        return new Double(exp).longValue();
    }

    private static String toText(long value) {
        return "" + value;
    }

    private static double roundTo(int dec, double value) {
        BigDecimal decimal = new BigDecimal(value);
        decimal = decimal.setScale(dec, RoundingMode.HALF_UP);

        return decimal.doubleValue();
    }
}
