/*
 * Describes the GETUTCDATE() formatter by returning its rsb:info metadata, with title,
 * description, namespace and datetime output. Apart from info(), its behaviour comes from
 * DateFormatterBase and the RSBFormatter contract.
 */
package PeldeLio;

import belvomex.googleanalytics.RSBFormatter;

/* GETUTCDATE*/
public class GetUtcDateFormatter extends DateFormatterBase implements RSBFormatter {

    @Override
    public String info() {
        return "<rsb:info title='GETUTCDATE()' desc='Returns the current time stamp of the database system formatted as a UTC datetime value. This value is equal to SYSUTCDATETIME.'>" +
                "<ns prefix=SqlDate         name=http://www.belvomex.com/formatters/string />" +
                "<output desc='The current time stamp of the database system formatted as a UTC datetime value.' xs:type='datetime'/>" +
                "</rsb:info>";
    }
}
