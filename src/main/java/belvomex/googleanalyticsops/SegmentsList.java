/*
 * Lists Analytics segments through the management API and passes the JSON reply to the inherited
 * parseJsonResponse. exec either follows a checked nextlink or requests baseUrl + "segments". info
 * builds the description from the inherited XML fragments.
 */
package belvomex.googleanalyticsops;

import java.net.URI;
import java.net.URISyntaxException;

import PeldeLio.FormatterNames;

import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBOperation;

public class SegmentsList extends ManagementCore implements RSBOperation {

    @Override
    public String info() {
        StringBuffer info = new StringBuffer();
        info.append("<rsb:info desc='Queries the Segments list using the management API.'>");
        info.append(nsDeclaration);
        info.append(allInputs);
        info.append(accountOutputs);
        info.append("</rsb:info>");

        return info.toString();
    }

    public void exec(RSBContext ctx) throws RSBException {
		String response = null;
		String url = "";
		String nextLink = ctx.getInput("nextlink");
		// A nextlink is used in place of the fixed URL, but only after checkNextLink approves it.
		if (!FormatterNames.isNullOrEmpty(nextLink)) {
			response = post(ctx, checkNextLink(nextLink, baseUrl));
		} else {
			// No other inputs are read, so the request carries no query string.
			url = baseUrl + "segments";

			response = post(ctx, url);
		}
		parseJsonResponse(response, ctx);
    }

    /**
     * Returns nextLink unchanged if its scheme and host equal base's ignoring case and its port
     * matches, where a missing port is -1. Any mismatch or unparsable URI ends in the same
     * exception.
     */
    private static String checkNextLink(String nextLink, String base) throws RSBException {
        try {
            URI link = new URI(nextLink);
            URI expected = new URI(base);
            if (expected.getScheme() != null && expected.getScheme().equalsIgnoreCase(link.getScheme())
                    && expected.getHost() != null && expected.getHost().equalsIgnoreCase(link.getHost())
                    && expected.getPort() == link.getPort()) {
                return nextLink;
            }
        } catch (URISyntaxException e) {
        }
        throw new RSBException("Google Analytics Error", "Invalid next link specified.");
    }
}
