/*
 * Runs a regular expression over an attribute value and returns one match. info() publishes the
 * parameter description, and apply() validates the parameters, builds java.util.regex flags from
 * option names, compiles the pattern and steps through matches with find() until it reaches the
 * requested one.
 */
package PeldeLio;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBFormatter;

public class RegexMatchFormatter extends Formatter implements RSBFormatter {

    public String info() {
        return "<rsb:info title='[rss:attr | " + StringUtils.getName(this) + "(pattern[, index][, option])]' desc='Searches the string represented by the attribute value for an occurence of the regular expression supplied in the pattern parameter.'>" +
                "<ns prefix=String         name=http://www.belvomex.com/formatters/string />" +
                "<input name='pattern' desc='The regular expression pattern to match.' required='true' />" +
                "<input name='index'   desc='The numbered index of the match to return.' default='0'/>" +
                "<input name='option'   desc='Comma-separated list of regular expression options. Some of the commonly" +
                " used options are IgnoreCase, Multiline, Singleline, and IgnorePatternWhitespace.' default='' />" +
                "<output                     desc='The result of the regular expression match.'/>" +
                "</rsb:info>";
    }

    @Override
    public String apply(String attrValue, String[] params) throws RSBException {

        // The pattern is required; a null or empty attribute value is passed back unchanged, and
        // an empty pattern yields an empty string.
        if (params.length < 1) {
            throw new RSBException(StringUtils.getName(this), "You must set at least one parameter.");
        }

        if (StringUtils.isNullOrEmpty(attrValue)) return attrValue;
        if (StringUtils.isNullOrEmpty(params[0])) return "";

        // -1 means the first match, and a negative index supplied by the caller behaves the same
        // way.
        int matchIndex = -1;
        if (params.length > 1) {
            matchIndex = StringUtils.toInt(params[1], 0);

        }

        int optionsMask = 0;
        if (params.length > 2) {
            // singleline
            // multiline
            // ignorecase
            // ignorepatternwhitespace
            String options = params[2].toLowerCase();

            if (options.indexOf("singleline") >= 0) {
                optionsMask |= Pattern.DOTALL;
            }

            if (options.indexOf("multiline") >= 0) {
                optionsMask |= Pattern.MULTILINE;
            }

            if (options.indexOf("ignorecase") >= 0) {
                optionsMask |= Pattern.CASE_INSENSITIVE;
            }

            if (options.indexOf("ignorepatternwhitespace") >= 0) {
                optionsMask |= Pattern.COMMENTS;
            }
        }
        // An invalid pattern makes Pattern.compile throw an unchecked PatternSyntaxException,
        // which is not converted into an RSBException.
        Pattern pattern = optionsMask == 0 ? Pattern.compile(params[0]) :
                Pattern.compile(params[0], optionsMask);

        Matcher matcher = pattern.matcher(attrValue);

        if (matchIndex < 0) {
            return (matcher.find() ? matcher.group() : "");
        }

        // Counts matches from 0: with pattern \d and index 2, "a1b2c3" returns "3"; an index past
        // the last match returns an empty string.
        int counter = 0;

        while (matcher.find()) {
            if (counter == matchIndex) {
                return matcher.group();
            }
            counter++;
        }

        return "";
    }
}
