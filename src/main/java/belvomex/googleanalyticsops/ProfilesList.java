/*
 * Lists Analytics profiles through the management API and hands the JSON reply to the inherited
 * parseJsonResponse. exec either follows a nextlink given by the caller or builds the profiles URL
 * from the account and web property ids. info describes the operation by joining the inherited XML
 * fragments.
 */
package belvomex.googleanalyticsops;

import java.net.URI;
import java.net.URISyntaxException;

import PeldeLio.FormatterNames;

import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBOperation;

public class ProfilesList extends ManagementCore implements RSBOperation {

    @Override
    public String info() {
        StringBuffer info = new StringBuffer();
        info.append("<rsb:info desc='Queries the Profiles list using the management API.'>");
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
		// A nextlink takes precedence and skips all other inputs, because the paging link already
		// carries the full query.
		if (!FormatterNames.isNullOrEmpty(nextLink)) {
			response = post(ctx, checkNextLink(nextLink, baseUrl));
		} else {
			String accountId = ctx.getInput("accountid");
			String webPropertyId = ctx.getInput("webpropertyid");


			// An empty id becomes the "~all" wildcard, e.g. accountid "123" with no webpropertyid
			// gives baseUrl + "accounts/123/webproperties/~all/profiles/".
			url = baseUrl + "accounts/" 
			+ (FormatterNames.isNullOrEmpty(accountId) ? "~all" : accountId) 
			+ "/webproperties/" 
			+ (FormatterNames.isNullOrEmpty(webPropertyId) ? "~all" : webPropertyId) + "/profiles/";

			StringBuilder queryParams = new StringBuilder();
			// max-results is the only query parameter, so the "?" is added only when it was set.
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
