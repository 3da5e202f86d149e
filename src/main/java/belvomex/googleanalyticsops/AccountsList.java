/*
 * Lists the accounts in the Analytics management API. The request URL is either a caller's
 * nextlink, which must start with baseUrl, or baseUrl plus "accounts" with an optional max-results
 * query. The inherited post sends the request and parseJsonResponse turns each returned item into
 * an output row.
 */
package belvomex.googleanalyticsops;

import PeldeLio.FormatterNames;

import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBOperation;

public class AccountsList extends ManagementCore implements RSBOperation {
	public String info() {
		StringBuffer info = new StringBuffer();
	
		info.append("<rsb:info desc='Queries the Accounts list using the management API.'>");
	    info.append(nsDeclaration);
	    info.append(allInputs);
	    info.append(accountOutputs);
	    info.append("</rsb:info>");
		
		return info.toString();
	}


	@Override
	public void exec(RSBContext context) throws RSBException {
		String result = "";
		String url;
		String nextLink = context.getInput("nextlink");

		/* if the user set a next link to request the next page of analytics data
		 * we use it instead of building our own URL.
		 */
		if (!FormatterNames.isNullOrEmpty(nextLink)) {
			// The prefix check keeps a supplied nextlink inside the management API, so the
			// Authorization header set by post only goes to that API.
			if (!nextLink.startsWith(baseUrl)) {
				throw new RSBException("Google Analytics Error", "The next link must refer to the Google Analytics management API.");
			}
			url = nextLink;
		} else {
			url = baseUrl + "accounts";

			StringBuilder sb = new StringBuilder();
			// With maxresults set to 10, the URL becomes baseUrl + "accounts?max-results=10";
			// without it, no query string is added.
			if (!FormatterNames.isNullOrEmpty(context.getInput("maxresults"))) {
				sb.append("max-results=" + FormatterNames.urlEncode(context.getInput("maxresults")));
			}

			if (sb.length() > 0) {
				url += "?"
						+ sb.toString();
			}
		}

		result = post(context,url);
		parseJsonResponse(result,context);
	}
}
