/*
 * Removes trailing blanks from its single argument by delegating to a shared StringFunctions
 * instance; info describes that one required input.
 */
package PeldeLio;

import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBFormatter;

public class RtrimFormatter extends BaseFormatter implements RSBFormatter
{
	private final static StringFunctions stringFunctions = new StringFunctions();

	public String info()
	{
		return "<rsb:info title='RTRIM(character_expression)' desc='Returns the character expression after it removes trailing blanks.'><ns prefix=SqlString "
				+ "        name=http://www.belvomex.com/formatters/string /><input name='character_expression' desc='The character expression.' req='true'/>"
				+ "<output desc='The character expression with no trailing blanks.'/></rsb:info>";
	}

	@Override
	public String format(String items[]) throws RSBException
	{
		// Any count other than one, including none, is rejected before trimming.
		if (items.length != 1)
		{
			throw Messages.exception(StringUtils.getName(this), "You must set one parameter.");
		}

		// An empty options array is passed, so rtrim gets only the text.
		return stringFunctions.rtrim(items[0], new String[0]);
	}
}
