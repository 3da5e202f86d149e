/*
 * Runs a core reporting query and passes the JSON reply to the inherited parseJsonResponse. exec
 * either follows a checked nextlink or builds a query string from the inputs, requiring profile,
 * dates and metrics and adding the other parameters only when set. info joins the inherited
 * fragments with the reporting input definitions.
 */
package belvomex.googleanalyticsops;

import java.net.URI;
import java.net.URISyntaxException;

import PeldeLio.FormatterNames;

import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBOperation;

public class ReportingList extends ReportingCore implements RSBOperation {

    @Override
    public String info() {
        StringBuffer info = new StringBuffer();
        info.append("<rsb:info desc='Queries session data using the core reporting API.'>");
        info.append(nsDeclaration);
        info.append(allInputs);
			// Adds the reporting-specific inputs after the shared ones, so the description covers
			// both sets.
			info.append(inputDefinitions);
        info.append("</rsb:info>");

        return info.toString();
    }

    public void exec(RSBContext ctx) throws RSBException {
		String response = null;
		String url = "";
		String nextLink = ctx.getInput("nextlink");
		// A nextlink replaces the whole query, so none of the required inputs are checked on that
		// path.
		if (!FormatterNames.isNullOrEmpty(nextLink)) {
			response = post(ctx, checkNextLink(nextLink, apiBaseUrl));
		} else {
			url = apiBaseUrl;

			StringBuilder queryParams = new StringBuilder();
			// Required inputs are checked in order profileid, startdate, enddate, metrics; the
			// first missing one throws, and nothing is sent.
			if (FormatterNames.isNullOrEmpty(ctx.getInput("profileid"))) {
					throw new RSBException("Google Analytics Error", "No profile Id specified.");
			} else {
					// ids comes first without a leading "&", so every later parameter can start
					// with "&".
					queryParams.append("ids=" + FormatterNames.urlEncode(ctx.getInput("profileid")));
			}
			if (FormatterNames.isNullOrEmpty(ctx.getInput("startdate"))) {
					throw new RSBException("Google Analytics Error", "No start date specified.");
			} else {
					// Dates are appended without encoding, e.g.
					// "&start-date=7daysAgo&end-date=today".
					queryParams.append("&start-date=" + ctx.getInput("startdate"));
			}
			if (FormatterNames.isNullOrEmpty(ctx.getInput("enddate"))) {
					throw new RSBException("Google Analytics Error", "No end date specified.");
			} else {
					queryParams.append("&end-date=" + ctx.getInput("enddate"));
			}
			if (FormatterNames.isNullOrEmpty(ctx.getInput("metrics"))) {
					throw new RSBException("Google Analytics Error", "No metrics specified.");
			} else {
					queryParams.append("&metrics=" + FormatterNames.urlEncode(ctx.getInput("metrics")));
			}
			// Optional parameters are added only when non-empty. dimensions, filter and segment
			// are URL-encoded; sort, samplingLevel, maxresults and startindex are appended as
			// given. The filter input is sent under the name "filters".
			if (!FormatterNames.isNullOrEmpty(ctx.getInput("dimensions"))) {
					queryParams.append("&dimensions=" + FormatterNames.urlEncode(ctx.getInput("dimensions")));
			}
			if (!FormatterNames.isNullOrEmpty(ctx.getInput("sort"))) {
					queryParams.append("&sort=" + ctx.getInput("sort"));
			}
			if (!FormatterNames.isNullOrEmpty(ctx.getInput("filter"))) {
					queryParams.append("&filters=" + FormatterNames.urlEncode(ctx.getInput("filter")));
			}
			if (!FormatterNames.isNullOrEmpty(ctx.getInput("segment"))) {
					queryParams.append("&segment=" + FormatterNames.urlEncode(ctx.getInput("segment")));
			}
			if (!FormatterNames.isNullOrEmpty(ctx.getInput("samplingLevel"))) {
					queryParams.append("&samplingLevel=" + ctx.getInput("samplingLevel"));
			}
			if (!FormatterNames.isNullOrEmpty(ctx.getInput("maxresults"))) {
					queryParams.append("&max-results=" + ctx.getInput("maxresults"));
			}
			if (!FormatterNames.isNullOrEmpty(ctx.getInput("startindex"))) {
					queryParams.append("&start-index=" + ctx.getInput("startindex"));
			}
			// Because profileid is required, queryParams always holds at least "ids=..." here, so
			// the "?" is always added.
			if (queryParams.length() > 0) {
					url += "?" + queryParams.toString();
			}
			response = post(ctx, url);
		}
		parseJsonResponse(response , ctx);
    }

    /**
     * Accepts the nextlink only when scheme and host match apiBaseUrl ignoring case and the ports
     * are equal, with -1 for no port; otherwise, or if either string fails to parse, it throws.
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
