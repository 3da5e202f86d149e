/*
 * Returns one of two strings depending on whether the attribute value is non-empty and made only
 * of digits. `info()` builds the formatter's self-description as an `rsb:info` markup string,
 * declaring the optional `ifnum` and `ifnotnum` inputs, and `apply()` does the test.
 */
package PeldeLio;

import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBFormatter;

public class IsNumericFormatter extends Formatter implements RSBFormatter {

    public String info() {
        StringBuilder sb = new StringBuilder();

        sb.append("<rsb:info" +
                " title='[rss:attr | ").append(StringUtils.getName(this)).append("([ifnum][, ifnotnum])]'" +
                " desc='Returns true (or ifnum) if all characters in the attribute value are digits and there is at least one character, false(or ifnotnum) otherwise.'>" +


                // namespaces
                "<ns prefix=String" +
                "         name=http://www.vendor.example/formatters/string />" +


                // inputs
                "<input name='ifnum'" +
                " desc='The value returned if the attribute value is numeric.'" +
                " default= 'true' />" +

                "<input name='ifnotnum'" +
                " desc='The value returned if the attribute value is not numeric.'" +
                " default= 'false' />" +


                // outputs
                "<output desc='The string true/false or ifnum/ifnotnum as described.'/>" +


                // end
                "</rsb:info>");
        return sb.toString();
    }


    @Override
    public String apply(String in, String[] args) throws RSBException {
        String trueAs = "true";
        String falseAs = "false";

        // A first argument replaces the true result and a second replaces the false result, while
        // missing ones keep the defaults, so args `{"yes"}` gives "yes" or "false".
        trueAs = args != null && args.length > 0 ? args[0] : trueAs;
        falseAs = args != null && args.length > 1 ? args[1] : falseAs;

        // Input that `StringUtils.isNullOrEmpty` reports is answered with `falseAs`, which
        // enforces the at-least-one-character rule before the loop runs.
        if (StringUtils.isNullOrEmpty(in)) {
            return falseAs;
        }
        for (int i = 0; i < in.length(); i++) {
            // `Character.isDigit` also accepts Unicode digits from other scripts, and the first
            // non-digit ends the scan, so "12a" returns `falseAs` at index 2.
            if (!Character.isDigit(in.charAt(i))) {
                return falseAs;
            }
        }
        return trueAs;
    }
}
