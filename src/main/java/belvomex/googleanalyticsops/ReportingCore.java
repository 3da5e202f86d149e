/*
 * Holds the shared constants of the core reporting operations: the data endpoint and the XML input
 * descriptions that subclasses add to their info output.
 */
package belvomex.googleanalyticsops;

public class ReportingCore extends AnalyticsCore {
	
	/**
	 * Used by ReportingList both as the request URL and as the base a caller's nextlink must match
	 * on scheme, host and port.
	 */
	public static String apiBaseUrl = "https://www.googleapis.com/analytics/v3/data/ga";

	/**
	 * Each entry is an XML input element; samplinglevel lists three allowed values and defaults to
	 * DEFAULT.
	 */
	public static String inputDefinitions = 
		"<input name=profileid          desc='The profile to retrieve data for.' />" +
		"<input name=metrics            desc='A list of comma-separated metrics.' />" +
		"<input name=startdate          desc='Start date for fetching Analytics data. Either a date string or a relative date (ex: today, yesterday, or #daysAgo).' />" +
		"<input name=enddate            desc='End date for fetching Analytics data. Either a date string or a relative date (ex: today, yesterday, or #daysAgo).' />" +
		"<input name=dimensions         desc='A list of comma-separated dimensions for your Analytics data.' />" +
		"<input name=filter             desc='Dimension or metric filters that restrict the data returned for your request.' />" +
		"<input name=samplinglevel      desc='The desired sampling level.' values='DEFAULT,FASTER,HIGHER_PRECISION' default='DEFAULT' />";
}
