/*
 * Registers a JDBC driver for URLs that begin with jdbc:belvomex:googleanalytics or
 * jdbc:googleanalytics, opens sessions for them and reports their settings. On connect, the
 * caller's property names are normalized by removing spaces and lowercasing. Each known setting is
 * then copied onto a new DbSession with its own default. Key=value pairs parsed from the URL text
 * after the prefix are applied next, and the initialized session is wrapped in a
 * GoogleAnalyticsConnection. getPropertyInfo merges the same sources with the URL taking
 * precedence and returns them sorted by name. Both paths share the two prefix constants and the
 * same setting names and defaults.
 */
package belvomex.jdbc.googleanalytics;

import PeldeLio.ConnectionStringParser;
import PeldeLio.DbSession;
import PeldeLio.DriverException;
import PeldeLio.LicenseChecker;
import PeldeLio.Localization;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * GoogleAnalyticsDriver class
 */
public class GoogleAnalyticsDriver implements Driver
{

	/**
	 * BelvoMex URL prefix.
	 */
	private static final String belvomexUrlPrefix = "jdbc:belvomex:googleanalytics";

	/**
	 * JDBC URL prefix.
	 */
	private static final String googleAnalyticsUrlPrefix = "jdbc:googleanalytics";

	/**
	 * Runs once when the class loads. It sets the language first and then registers an instance
	 * with DriverManager, so getConnection can pick this driver by URL. Any exception from
	 * registration is discarded, so the class still loads but the driver stays unregistered.
	 */
	static
	{
		Localization.setLanguage("en");
		try
		{
			DriverManager.registerDriver(new GoogleAnalyticsDriver());
		}
		catch(Exception ignore) {}
	}

	/**
	 * Returns the machine key reported by the license check.
	 * @return The key, or an empty string if none could be obtained.
	 */
	public static String getRTK()
	{
		String rtk;

		try {
			// A throwaway driver instance is built only to supply its class, and the one-element
			// output array is discarded.
			rtk = LicenseChecker.checkMachineKey(13, new GoogleAnalyticsDriver().getClass(), new int[1]);
		}
		catch (Exception e) {
			// A failed check and a null result both end up as the empty string returned below.
			rtk = null;
		}
		return rtk != null ? rtk : "";
	}

	/* (non-Javadoc)
	 * @see java.sql.Driver#acceptsURL(java.lang.String)
	 */
	@Override
	public boolean acceptsURL(String url) throws SQLException
	{
		// Matching is case-insensitive, and a null URL is rejected rather than throwing. The
		// belvomex prefix does not start with the shorter prefix, so each branch matches its own
		// scheme only.
		return (url != null) && (url.toLowerCase().startsWith(belvomexUrlPrefix) || url.toLowerCase().startsWith(googleAnalyticsUrlPrefix));
	}

	/**
	 * This overload is not part of the Driver interface. It passes empty properties, so only the
	 * URL and the built-in defaults apply.
	 */
	public Connection connect(String url) throws SQLException
	{
		return connect(url, new Properties());
	}

	/* (non-Javadoc)
	 * @see java.sql.Driver#connect(java.lang.String, java.util.Properties)
	 */
	@Override
	public Connection connect(String url, Properties info) throws SQLException
	{
		// Returning null for a URL this driver does not accept lets DriverManager try other
		// drivers. It also covers a null URL, since acceptsURL rejects it.
		if (!acceptsURL(url)) {return null;}
		String urlafterprefix = "";

		// The substring skips the prefix plus one separator character, whatever that character is.
		// For example, with "jdbc:googleanalytics:Profile=abc" the prefix has length 20, so the
		// remainder starts at index 21 and is "Profile=abc". A URL that is exactly a prefix leaves
		// the remainder empty.
		if (url.toLowerCase().startsWith(belvomexUrlPrefix) && url.length()>belvomexUrlPrefix.length()) {
			urlafterprefix = url.substring(belvomexUrlPrefix.length()+1);
		} else if (url.toLowerCase().startsWith(googleAnalyticsUrlPrefix) && url.length()>googleAnalyticsUrlPrefix.length()) {
			urlafterprefix = url.substring(googleAnalyticsUrlPrefix.length()+1);
		}
		
		DbSession ginstance = null;
		try {
			ginstance = new DbSession();
		}
		catch (Exception e) {
			// Only the message is carried over; the original exception is not attached.
			throw new DriverException(e.getMessage());
		}
		
		// This builds a copy keyed by normalized names, so "Proxy Server" and "ProxyServer" both
		// become "proxyserver". If two caller keys normalize the same, the one iterated last wins,
		// and Hashtable order is unspecified. keySet holds only the table's own entries, so
		// defaults chained inside info are not copied.
		Properties mi = new Properties();
		for (Iterator<?> iterator = info.keySet().iterator(); iterator.hasNext();) {
			String keyname = (String) iterator.next();
			mi.put(keyname.replace(" ", "").toLowerCase(), info.get(keyname));
		}
		
		try {
			// The full URL is stored, prefix included, not just the part after it.
			ginstance.connectionUrl = url;
				// getProperty returns the given default when a value is absent or is not a String.
				// The calls on toString leave the String unchanged. Session names are mixed case,
				// while lookups here use the normalized lowercase names.
				ginstance.setProperty("AutoCache",mi.getProperty("autocache", "false").toString());
				ginstance.setProperty("CacheConnection",mi.getProperty("cacheconnection", ""));
				ginstance.setProperty("CacheDriver",mi.getProperty("cachedriver", ""));
				ginstance.setProperty("CacheLocation",mi.getProperty("cachelocation", ""));
				ginstance.setProperty("CacheMetadata",mi.getProperty("cachemetadata", "false").toString());
				ginstance.setProperty("DefaultFilter",mi.getProperty("defaultfilter", "EndDate=Today"));
				ginstance.setProperty("FirewallPassword",mi.getProperty("firewallpassword", ""));
				ginstance.setProperty("FirewallPort",mi.getProperty("firewallport", ""));
				ginstance.setProperty("FirewallServer",mi.getProperty("firewallserver", ""));
				ginstance.setProperty("FirewallType",mi.getProperty("firewalltype", ""));
				ginstance.setProperty("FirewallUser",mi.getProperty("firewalluser", ""));
				ginstance.setProperty("InitiateOAuth",mi.getProperty("initiateoauth", "False").toString());
				ginstance.setProperty("Location",mi.getProperty("location", ""));
				ginstance.setProperty("Logfile",mi.getProperty("logfile", ""));
				ginstance.setProperty("OAuthAccessToken",mi.getProperty("oauthaccesstoken", ""));
				ginstance.setProperty("OAuthClientId",mi.getProperty("oauthclientid", ""));
				ginstance.setProperty("OAuthClientSecret",mi.getProperty("oauthclientsecret", ""));
				ginstance.setProperty("OAuthSettingsLocation",mi.getProperty("oauthsettingslocation", ""));
				ginstance.setProperty("Offline",mi.getProperty("offline", "false").toString());
				ginstance.setProperty("Other",mi.getProperty("other", ""));
				ginstance.setProperty("Pagesize",mi.getProperty("pagesize", "1000"));
				ginstance.setProperty("Password",mi.getProperty("password", ""));
				ginstance.setProperty("Profile",mi.getProperty("profile", ""));
				ginstance.setProperty("ProxyAuthScheme",mi.getProperty("proxyauthscheme", ""));
				ginstance.setProperty("ProxyAutoDetect",mi.getProperty("proxyautodetect", "True").toString());
				ginstance.setProperty("ProxyPassword",mi.getProperty("proxypassword", ""));
				ginstance.setProperty("ProxyPort",mi.getProperty("proxyport", ""));
				ginstance.setProperty("ProxyServer",mi.getProperty("proxyserver", ""));
				ginstance.setProperty("ProxySSLType",mi.getProperty("proxyssltype", ""));
				ginstance.setProperty("ProxyUser",mi.getProperty("proxyuser", ""));
				ginstance.setProperty("PseudoColumns",mi.getProperty("pseudocolumns", ""));
				ginstance.setProperty("QueryCache",mi.getProperty("querycache", ""));
				ginstance.setProperty("Readonly",mi.getProperty("readonly", "false").toString());
				ginstance.setProperty("RTK",mi.getProperty("rtk", ""));
				ginstance.setProperty("SamplingLevel",mi.getProperty("samplinglevel", "DEFAULT"));
				ginstance.setProperty("SSLCert",mi.getProperty("sslcert", ""));
				ginstance.setProperty("Tables",mi.getProperty("tables", ""));
				ginstance.setProperty("Timeout",mi.getProperty("timeout", ""));
				ginstance.setProperty("User",mi.getProperty("user", ""));
				ginstance.setProperty("Verbosity",mi.getProperty("verbosity", "1"));

			// URL pairs are applied after every property value, so they are written last. Their
			// names have spaces removed but keep the case used in the URL.
			Hashtable<?,?> uiProps = ConnectionStringParser.parse(urlafterprefix);

			for (Enumeration<?> keys = uiProps.keys(); keys.hasMoreElements();) {

				String keyname = (String)keys.nextElement();
				// Values are trimmed before storing; keys are not trimmed beyond the space removal
				// below.
				String value = ((String)uiProps.get(keyname)).trim();
				ginstance.setProperty(keyname.replace(" ", ""),value);
			}
			// Initialization runs only after all settings, including the URL pairs, have been
			// applied.
			ginstance.initialize();
			return new GoogleAnalyticsConnection(ginstance);
		}

		catch (Exception e) {
			// Failures from setting, parsing, initializing or wrapping the session all surface
			// here as a DriverException carrying only the message.
			throw new DriverException(e.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see java.sql.Driver#getMajorVersion()
	 */
	@Override
	public int getMajorVersion()
	{
		// The driver reports version 0.0.
		return 0;
	}

	/* (non-Javadoc)
	 * @see java.sql.Driver#getMinorVersion()
	 */
	@Override
	public int getMinorVersion()
	{
		return 0;
	}

	/* (non-Javadoc)
	 * @see java.sql.Driver#getPropertyInfo(java.lang.String, java.util.Properties)
	 */
	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
	{
		// A null info is replaced with an empty table so the lookups below fall back to their
		// built-in defaults.
		if (info == null) {
			info = new Properties();
		}

		String urlafterprefix = "";

		// The same offset as in connect is used, but the null check is repeated because acceptsURL
		// is not called here.
		if (url != null && url.toLowerCase().startsWith(belvomexUrlPrefix) && url.length()>belvomexUrlPrefix.length()) {
			urlafterprefix = url.substring(belvomexUrlPrefix.length()+1);
		} else if (url != null && url.toLowerCase().startsWith(googleAnalyticsUrlPrefix) && url.length()>googleAnalyticsUrlPrefix.length()) {
			urlafterprefix = url.substring(googleAnalyticsUrlPrefix.length()+1);
		}
		
		Hashtable<?,?> uiProps = new Hashtable<Object,Object>();
		// Unlike the check above, this test is case-sensitive. A URL such as
		// "JDBC:GoogleAnalytics:Profile=x" gets its remainder computed but not parsed, so uiProps
		// stays empty.
		if ((url != null) && (url.startsWith(googleAnalyticsUrlPrefix) || url.startsWith(belvomexUrlPrefix)))
		{
			try {
				uiProps = ConnectionStringParser.parse(urlafterprefix);
			}
			catch (Exception e) {
				throw new DriverException(e.getMessage());
			}
		}

		// Holds URL values keyed by lowercase name with spaces removed. Each known setting is then
		// added under its lowercase name only when the URL did not already supply it.
		Hashtable<String,String> lp = new Hashtable<String,String>();
		for (Enumeration<?> keys = uiProps.keys(); keys.hasMoreElements();) {
			String keyname = (String)keys.nextElement();
			String value = ((String)uiProps.get(keyname)).trim();
			lp.put(keyname.replace(" ", "").toLowerCase(),value);
		}
		// sep1 and sep2 wrap each reported name; only sep2 is ever set to something other than
		// empty.
		String sep1="";
		String sep2="";
		String varname;

		
				// Each block below reads info with the lowercase name exactly as written, without
				// the space removal connect performs. A caller key of "Auto Cache" is therefore
				// not seen here, and the built-in default is used.
				varname = "AutoCache";
				String defvalue_autocache = info.getProperty("autocache", "false").toString();
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_autocache);
				}

				varname = "CacheConnection";
				String defvalue_cacheconnection = info.getProperty("cacheconnection", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_cacheconnection);
				}

				varname = "CacheDriver";
				String defvalue_cachedriver = info.getProperty("cachedriver", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_cachedriver);
				}

				varname = "CacheLocation";
				String defvalue_cachelocation = info.getProperty("cachelocation", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_cachelocation);
				}

				varname = "CacheMetadata";
				String defvalue_cachemetadata = info.getProperty("cachemetadata", "false").toString();
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_cachemetadata);
				}

				varname = "DefaultFilter";
				// This default is a whole key=value string that is stored as a single value.
				String defvalue_defaultfilter = info.getProperty("defaultfilter", "EndDate=Today");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_defaultfilter);
				}

				varname = "FirewallPassword";
				String defvalue_firewallpassword = info.getProperty("firewallpassword", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_firewallpassword);
				}

				varname = "FirewallPort";
				String defvalue_firewallport = info.getProperty("firewallport", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_firewallport);
				}

				varname = "FirewallServer";
				String defvalue_firewallserver = info.getProperty("firewallserver", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_firewallserver);
				}

				varname = "FirewallType";
				String defvalue_firewalltype = info.getProperty("firewalltype", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_firewalltype);
				}

				varname = "FirewallUser";
				String defvalue_firewalluser = info.getProperty("firewalluser", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_firewalluser);
				}

				varname = "InitiateOAuth";
				String defvalue_initiateoauth = info.getProperty("initiateoauth", "False").toString();
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_initiateoauth);
				}

				varname = "Location";
				String defvalue_location = info.getProperty("location", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_location);
				}

				varname = "Logfile";
				String defvalue_logfile = info.getProperty("logfile", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_logfile);
				}

				varname = "OAuthAccessToken";
				String defvalue_oauthaccesstoken = info.getProperty("oauthaccesstoken", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_oauthaccesstoken);
				}

				varname = "OAuthClientId";
				String defvalue_oauthclientid = info.getProperty("oauthclientid", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_oauthclientid);
				}

				varname = "OAuthClientSecret";
				String defvalue_oauthclientsecret = info.getProperty("oauthclientsecret", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_oauthclientsecret);
				}

				varname = "OAuthSettingsLocation";
				String defvalue_oauthsettingslocation = info.getProperty("oauthsettingslocation", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_oauthsettingslocation);
				}

				varname = "Offline";
				String defvalue_offline = info.getProperty("offline", "false").toString();
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_offline);
				}

				varname = "Other";
				String defvalue_other = info.getProperty("other", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_other);
				}

				varname = "Pagesize";
				// For example, if neither the URL nor info names this setting, "pagesize" is
				// reported as "1000". If the URL had "Page size=500", the earlier normalization
				// stored "pagesize" as 500, and this block leaves it alone.
				String defvalue_pagesize = info.getProperty("pagesize", "1000");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_pagesize);
				}

				varname = "Password";
				String defvalue_password = info.getProperty("password", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_password);
				}

				varname = "Profile";
				String defvalue_profile = info.getProperty("profile", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_profile);
				}

				varname = "ProxyAuthScheme";
				String defvalue_proxyauthscheme = info.getProperty("proxyauthscheme", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_proxyauthscheme);
				}

				varname = "ProxyAutoDetect";
				String defvalue_proxyautodetect = info.getProperty("proxyautodetect", "True").toString();
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_proxyautodetect);
				}

				varname = "ProxyPassword";
				String defvalue_proxypassword = info.getProperty("proxypassword", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_proxypassword);
				}

				varname = "ProxyPort";
				String defvalue_proxyport = info.getProperty("proxyport", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_proxyport);
				}

				varname = "ProxyServer";
				String defvalue_proxyserver = info.getProperty("proxyserver", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_proxyserver);
				}

				varname = "ProxySSLType";
				String defvalue_proxyssltype = info.getProperty("proxyssltype", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_proxyssltype);
				}

				varname = "ProxyUser";
				String defvalue_proxyuser = info.getProperty("proxyuser", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_proxyuser);
				}

				varname = "PseudoColumns";
				String defvalue_pseudocolumns = info.getProperty("pseudocolumns", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_pseudocolumns);
				}

				varname = "QueryCache";
				String defvalue_querycache = info.getProperty("querycache", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_querycache);
				}

				varname = "Readonly";
				String defvalue_readonly = info.getProperty("readonly", "false").toString();
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_readonly);
				}

				varname = "RTK";
				// This is read from the caller's properties like any other setting; getRTK is not
				// consulted here.
				String defvalue_rtk = info.getProperty("rtk", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_rtk);
				}

				varname = "SamplingLevel";
				String defvalue_samplinglevel = info.getProperty("samplinglevel", "DEFAULT");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_samplinglevel);
				}

				varname = "SSLCert";
				String defvalue_sslcert = info.getProperty("sslcert", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_sslcert);
				}

				varname = "Tables";
				String defvalue_tables = info.getProperty("tables", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_tables);
				}

				varname = "Timeout";
				String defvalue_timeout = info.getProperty("timeout", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_timeout);
				}

				varname = "User";
				String defvalue_user = info.getProperty("user", "");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_user);
				}

				varname = "Verbosity";
				// After this last block, every known setting is present once, plus any extra names
				// the URL supplied.
				String defvalue_verbosity = info.getProperty("verbosity", "1");
				if (!lp.containsKey(varname.toLowerCase())) {
					lp.put(varname.toLowerCase(),defvalue_verbosity);
				}

		// The keys are already lowercase, so lowercasing again changes nothing. Sorting
		// interleaves URL-only names with the known ones alphabetically, from "autocache" to
		// "verbosity".
		List<String> skeys = new ArrayList<String>();
		for (Enumeration<String> keys = lp.keys(); keys.hasMoreElements();) {
			skeys.add(keys.nextElement().toLowerCase());
		}

		Collections.sort(skeys);

		List<DriverPropertyInfo> lProps;
		lProps = new ArrayList<DriverPropertyInfo>();

		for (int i = 0; i < skeys.size(); i++)  {
			String keyname=skeys.get(i);
			// The value is looked up by the lowercased name the URL keys were stored under.
			String defvalue = lp.get(keyname);
			// user and password names get a trailing space
			if (keyname.equalsIgnoreCase("user")) {
				sep1 = ""; sep2 = " ";
			} else if (keyname.equalsIgnoreCase("password")) {
				sep1 = ""; sep2 = " ";
			} else {
				sep1 = ""; sep2 = "";
			}
			// Reported names are the lowercase forms, not the mixed-case names connect passes to
			// the session. For example, "user" is reported as "user " with the value found under
			// "user".
			lProps.add(createPropertyInfo(sep1+ keyname +sep2,defvalue));
		}
		// Passing a zero-length array makes toArray allocate one of the right size.
		return lProps.toArray(new DriverPropertyInfo[0]);
	}

	private DriverPropertyInfo createPropertyInfo(String name, String defval)
	{
		// The value is set after construction. The description, required flag and choices keep the
		// DriverPropertyInfo defaults of null, false and null.
		DriverPropertyInfo info = new DriverPropertyInfo(name, null);
		info.value = defval != null ? defval.toString():null;
		return info;
	}

	/* (non-Javadoc)
	 * @see java.sql.Driver#getParentLogger()
	 */
	@Override
	public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException
	{
		// No logger is ever returned, so callers must handle this exception.
		throw new java.sql.SQLFeatureNotSupportedException("The driver does not use java.util.logging.");
	}

	/* (non-Javadoc)
	 * @see java.sql.Driver#jdbcCompliant()
	 */
	@Override
	public boolean jdbcCompliant()
	{
		// The driver reports that it is not JDBC compliant.
		return false;
	}

}
