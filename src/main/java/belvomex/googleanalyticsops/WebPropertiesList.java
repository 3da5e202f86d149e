/*
 * Lists web properties through the management API and passes the JSON reply to the inherited
 * parseJsonResponse. exec either follows a checked nextlink or builds the URL from the account id
 * and an optional max-results. info joins the inherited XML fragments into the operation
 * description.
 */
package belvomex.googleanalyticsops;

import java.net.URI;
import java.net.URISyntaxException;

import PeldeLio.FormatterNames;

import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBOperation;

public class WebPropertiesList extends ManagementCore implements RSBOperation {

    @Override
    public String info() {
        StringBuffer info = new StringBuffer();
        info.append("<rsb:info desc='Queries the Web Properties list using the management API.'>");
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
		// With a nextlink, accountid and maxresults are ignored, since the link already holds the
		// paged query.
		if (!FormatterNames.isNullOrEmpty(nextLink)) {
			response = post(ctx, checkNextLink(nextLink, baseUrl));
		} else {
			String accountId = ctx.getInput("accountid");
			// An empty accountid becomes "~all", e.g. no input gives baseUrl +
			// "accounts/~all/webproperties/".
			url = baseUrl + "accounts/" + (FormatterNames.isNullOrEmpty(accountId) ? "~all" : accountId) + "/webproperties/";

			StringBuilder queryParams = new StringBuilder();
			// max-results is encoded and is the only possible query parameter, so the "?" appears
			// only when it is set.
			if (!FormatterNames.isNullOrEmpty(ctx.getInput("maxresults"))) {
				queryParams.append("max-results=" + FormatterNames.urlEncode(ctx.getInput("maxresults")));
			}

			if (queryParams.length() > 0) {
				url += "?" + queryParams.toString();
			}
			response = post(ctx, url);
		}
		parseJsonResponse(response, ctx);
    }

    /**
     * Passes nextLink through only when its scheme, host and port match base, comparing scheme and
     * host ignoring case and ports as numbers, with -1 for none. Otherwise, or on a parse failure,
     * it throws.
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
