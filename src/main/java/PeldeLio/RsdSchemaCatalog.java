/*
 * Holds a fixed, in-memory catalog of script definitions stored as XML strings, looked up first by
 * connection name and then by file name. Both levels of key are upper-case. The static block runs
 * once when the class loads and builds the map for its one connection: fourteen ".RSD" table
 * scripts and four ".RSB" operation scripts. forConnection, or getDefault, which wraps it, is the
 * only way to get an instance, and it points that instance's tables field at the shared
 * per-connection map. findTable, hasTable and getTableNames then read that map with
 * case-insensitive names. An unknown connection name gives a catalog whose map is empty, and
 * lookups on it return null or an empty array rather than failing.
 */
package PeldeLio;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import belvomex.googleanalytics.RSBException;

/**
 * Instances carry no state of their own beyond the tables reference. Two catalogs obtained for the
 * same connection therefore see identical contents, because both point at the same Hashtable
 * stored in schemas. Nothing outside the static block writes to these maps, so after class
 * initialization the catalog behaves as read-only data. The registered keys keep their file
 * extensions. Callers must ask for "TRAFFIC.RSD" or "GETOAUTHACCESSTOKEN.RSB", not a bare table or
 * operation name.
 */
public class RsdSchemaCatalog {
  /**
   * Static registry shared by every instance and every thread. The outer key is a connection name
   * upper-cased with the root locale. The value is that connection's map from upper-case file name
   * to script text. The field initializer sits above the static block, and Java runs static
   * initializers in textual order, so the map already exists when the block calls schemas.put. If
   * this declaration were moved below the block, the put would hit a null field and class loading
   * would fail with an exception.
   */
  private static Hashtable<String, Hashtable<String, String>> schemas = new Hashtable<String, Hashtable<String, String>>();
  /**
   * Per-instance view of one connection's scripts. It starts as a fresh empty Hashtable, so a
   * catalog built for an unregistered connection still answers findTable with null and
   * getTableNames with a zero-length array instead of throwing. forConnection replaces this
   * reference with the shared map from schemas when the connection is known. After that the
   * instance no longer owns a private map, and anything stored into the shared map would show up
   * here.
   */
  private Hashtable<String, String> tables = new Hashtable<String, String>();

  /**
   * Private, so forConnection is the only place in the class that creates a catalog. That
   * guarantees every instance has gone through connection-name folding and has either the default
   * empty map or a registered shared map in its tables field.
   */
  private RsdSchemaCatalog() {
    super();
  }

  /**
   * Returns the stored script text for a file name, matched without regard to case, or null when
   * the name is null, empty or not registered. The caller must include the extension. For example,
   * "traffic.rsd" folds to "TRAFFIC.RSD" and returns the Traffic script, while "Traffic" folds to
   * "TRAFFIC", matches no key and yields null. The method does not parse or check the XML; it
   * hands back the exact concatenated string stored by the static block.
   */
  public String findTable(String name) {
    // Starts as null so that every path that does not find a match, including the guard below
    // failing, falls through to return null without extra branches.
    String result = null;
    // Guards against null and the empty string before any call on name, which avoids a
    // NullPointerException from toUpperCase. Whitespace is not trimmed: a name such as " " passes
    // this check, folds to " ", matches no key and returns null. A name with a leading or trailing
    // space around a valid key also fails to match for the same reason.
    if(name != null && name.length() > 0) {
      // This upper-cases with the root locale, the same call forConnection uses and the same call
      // that built the connection key in the static block, so a Turkish default locale folds "i"
      // to "I" as well. File-name keys in the static block are written as upper-case literals.
      name = name.toUpperCase(Locale.ROOT);
      // Hashtable cannot hold null values, so a key that is present always maps to a non-null
      // script. That is why hasTable can treat a non-null result as proof of presence. The
      // containsKey test and the get are two separately synchronized calls. Nothing shown removes
      // entries after class initialization, so a key seen here is still present for the get.
      if(tables.containsKey(name))
        result = tables.get(name);
    }
    // A single exit point returns either the script text or the initial null. Callers therefore
    // need one null check that covers bad input and unknown names alike.
    return result;
  }

  /**
   * Presence test built on findTable, so it applies the same rules. Null or empty names give
   * false, matching ignores case, and the file extension is required. For example,
   * hasTable("sys_connect.rsd") folds to "SYS_CONNECT.RSD" and returns true on a catalog for the
   * registered connection, but false on one made for an unknown connection.
   */
  public boolean hasTable(String name) {
    // Because Hashtable rejects null values, a null result here can only mean the key is missing
    // or the input was rejected. A stored entry never reads as absent.
    return findTable(name) != null;
  }

  /**
   * Lists every key in the catalog's map, in upper case and with extensions. The list mixes ".RSD"
   * table scripts and ".RSB" operation scripts. For the registered connection that is eighteen
   * names. For an unknown connection the array has length zero. Hashtable enumeration order is not
   * defined, so callers that need a stable order must sort the result themselves.
   */
  public String[] getTableNames() {
    // keys() gives an Enumeration over the map's current keys. Nothing in the shown code writes to
    // the maps after the static block, so the set it walks matches the size read on the next line.
    Enumeration<String> keys = tables.keys();
    // The array is sized from size() before enumerating. With eighteen registered scripts it has
    // eighteen slots, and the loop below fills each one exactly once.
    String[] names = new String[tables.size()];
    // Write position into names. It rises by one per key, so it ends equal to names.length when
    // the size and the enumeration agree.
    int index = 0;
    // Walks the enumeration until it is exhausted. An empty map skips the loop entirely and
    // returns the zero-length array created above.
    while (keys.hasMoreElements()) {
      // Post-increment stores at the current slot and then advances. The first key goes to index 0
      // and the eighteenth to index 17, leaving no gaps.
      names[index++] = keys.nextElement();
    }
    // Returns a new array on each call, so a caller that changes its entries does not affect the
    // catalog's keys or other callers' arrays.
    return names;
  }

  /**
   * Catalog for the one connection registered in the static block. forConnection folds the
   * argument to upper case, so it matches the key "GoogleAnalytics".toUpperCase(Locale.ROOT)
   * stored there.
   */
  public static RsdSchemaCatalog getDefault() throws RSBException {
    // The result's tables field refers to the same shared map that the static block filled.
    // findTable on it sees all eighteen scripts, and repeated calls return distinct catalog
    // objects over that one map.
    return forConnection("GoogleAnalytics");
  }

  /**
   * Builds a catalog for a connection name, matched without regard to case. A registered name
   * gives a catalog backed by the shared map. Any other non-null name gives a catalog backed by
   * its own empty map, with no exception. A null name fails with a NullPointerException at the
   * toUpperCase call before any catalog is built. The method creates a new instance on every call
   * and caches none.
   */
  public static RsdSchemaCatalog forConnection(String connectionName) throws RSBException {
    // Folds with the root locale so the key matches the one the static block built, whatever the
    // default locale. For example, "googleanalytics" and "GoogleAnalytics" both become
    // "GOOGLEANALYTICS". The parameter is reassigned, so later lines see only the folded form.
    connectionName = connectionName.toUpperCase(Locale.ROOT);
    // A new object per call. Its tables field starts as that object's own empty Hashtable and
    // stays that way unless the connection is found below.
    RsdSchemaCatalog catalog = new RsdSchemaCatalog();
    // For example, "Other" folds to "OTHER", which is not a key in schemas. The branch is skipped
    // and the caller gets a catalog whose lookups all return null.
    if (schemas.containsKey(connectionName)) {
      // Assigns the shared map by reference, as Java does for object fields. Every catalog for
      // this connection therefore reads the same Hashtable the static block filled, and the empty
      // map created by the instance initializer is left for garbage collection.
      catalog.tables = schemas.get(connectionName);
    }
    // Returns the catalog in either state. Callers who need to tell a known connection from an
    // unknown one can test getTableNames().length for zero, since the registered connection has
    // eighteen entries.
    return catalog;
  }

  static {
    // Map for the single registered connection, filled below with file-name keys and script text
    // values. It is local to the static block, so after class loading it can be reached only
    // through schemas.
    Hashtable<String, String> gc = new Hashtable<String, String>();
    // Registers the map under the folded connection name before any entries are added. This
    // ordering works because schemas stores a reference: every gc.put that follows lands in the
    // same object that forConnection later hands out. The folding uses the same root-locale call
    // as forConnection, which keeps both sides of the lookup in agreement.
    schemas.put("GoogleAnalytics".toUpperCase(Locale.ROOT), gc);

    // Accounts table script, stored under "ACCOUNTS.RSD". The pieces contain no newline
    // characters, so the stored value is one long line of XML. Attribute values inside use escaped
    // double quotes. The info block declares eight read-only columns with Id marked key="true" and
    // a Rows@Next paging input. The script sets service to Management. Its GET block sets
    // operation to googleanalyticsAccountsList, calls googleanalyticsadoGetAnalyticsData and
    // pushes each gaout item with the "ga" prefix ignored. The POST, MERGE and DELETE blocks throw
    // code 500 with "Not implemented", so the table is read-only through these scripts.
    gc.put("ACCOUNTS.RSD",
      "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2/\">" +
      "  <rsb:info title=\"Accounts\"" +
      "    desc=\"Lists all Accounts to which the user has access.\">" +
      "    " +
      "    <!-- Column definitions -->" +
      "    <attr  name=\"Id\"                        xs:type=\"string\"    readonly=\"true\"    key=\"true\"         desc=\"Account Id.\" />" +
      "    <attr  name=\"Kind\"                      xs:type=\"string\"    readonly=\"true\"    required=\"false\"   desc=\"Resource type for Analytics account.\" />" +
      "    <attr  name=\"SelfLink\"                  xs:type=\"string\"    readonly=\"true\"    required=\"false\"   desc=\"Link for this account.\" />" +
      "    <attr  name=\"Name\"                      xs:type=\"string\"    readonly=\"true\"    required=\"false\"   desc=\"Account name.\" />" +
      "    <attr  name=\"Permissions\"               xs:type=\"string\"    readonly=\"true\"    required=\"false\"   desc=\"All the permissions that the user has for this account. These include any implied permissions.\" />" +
      "    <attr  name=\"Created\"                   xs:type=\"datetime\"  readonly=\"true\"    required=\"false\"   desc=\"Time the account was created.\" />" +
      "    <attr  name=\"Updated\"                   xs:type=\"datetime\"  readonly=\"true\"    required=\"false\"   desc=\"Time the account was last modified.\" />" +
      "    <attr  name=\"ChildLink\"                 xs:type=\"string\"    readonly=\"true\"    required=\"false\"   desc=\"Child link for an account entry. Points to the list of Web properties for this account.\" />" +
      "    " +
      "    <!-- Pseudo Column definitions -->" +
      "    <input name=\"Rows@Next\"                 desc=\"Identifier for the next page of results. Do not set this value manually.\" />" +
      "  </rsb:info>" +
      "" +
      "    <!-- Important table information -->" +
      "  <rsb:set attr=\"service\" value=\"Management\" />" +
      "" +
      "  <!-- Operation definitions -->" +
      "  <rsb:script method=\"GET\">" +
      "    <rsb:set attr=\"operation\" value=\"googleanalyticsAccountsList\" />" +
      "    <rsb:call op=\"googleanalyticsadoGetAnalyticsData\" output=\"gaout\" ignoreprefix=\"ga\">" +
      "      <rsb:push item=\"gaout\"/>" +
      "    </rsb:call>" +
      "  </rsb:script>" +
      "  " +
      "  <rsb:script method=\"POST\">" +
      "    <rsb:throw code=500 desc=\"Not implemented\" />" +
      "  </rsb:script>" +
      "  " +
      "  <rsb:script method=\"MERGE\">" +
      "    <rsb:throw code=500 desc=\"Not implemented\" />" +
      "  </rsb:script>" +
      "  " +
      "  <rsb:script method=\"DELETE\">" +
      "    <rsb:throw code=500 desc=\"Not implemented\" />" +
      "  </rsb:script>" +
      "" +
      "  </rsb:script>");


    // AdSense reporting table, stored under "ADSENSE.RSD". Its columns carry other:dimension True
    // or False to separate dimensions from metrics. Campaign is the one column flagged
    // other:defaultdimension, and all eight metrics carry other:defaultmetric. StartDate, EndDate,
    // Dimensions and Metrics are marked other:internalcolumn and act as query settings rather than
    // returned data. Rows@Next and Segments are pseudo-column inputs. The script sets service to
    // Reporting. GET sets operation googleanalyticsReportingList and calls
    // googleanalyticsadoGetAnalyticsData, pushing each gaout item with the "ga" prefix ignored.
    gc.put("ADSENSE.RSD",
      "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2/\">" +
      "  <rsb:info title=\"AdSense\"" +
      "    desc=\"Retrieves AdSense data.\">" +
      "    " +
      "    <!-- Column definitions -->" +
      "    <attr  name=\"Date\"                    xs:type=\"date\"     readonly=\"true\"    required=\"false\"  desc='The date of the session formatted as YYYYMMDD.' other:dimension=\"True\" />" +
      "    <attr  name=\"Year\"                    xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The year of the session. A four-digit year from 2005 to the current year.' other:dimension=\"True\" />" +
      "    <attr  name=\"Month\"                   xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The month of the session. An integer from 01 to 12.' other:dimension=\"True\" />" +
      "    <attr  name=\"Week\"                    xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The week of the session. A number from 01 to 53. Each week starts on Sunday.' other:dimension=\"True\" />" +
      "    <attr  name=\"Day\"                     xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The day of the month. A number from 01 to 31.' other:dimension=\"True\" />" +
      "    <attr  name=\"Hour\"                    xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='An hour of the day ranging from 00-23 in the timezone configured for the account. This value is also corrected for daylight savings time.' other:dimension=\"True\" />" +
      "    <attr  name=\"Campaign\"                xs:type=\"string\"   readonly=\"true\"    required=\"false\"  desc='When using manual campaign tracking, this value is the value of the utm_campaign campaign tracking parameter. When using AdWords autotagging, this value is the name(s) of the online ad campaign that you use for your property. Otherwise, this value is: not set.' other:dimension=\"True\" other:defaultdimension=\"True\" />" +
      "    " +
      "    <attr  name=\"Sessions\"                xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='Counts the total number of sessions.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"Users\"                   xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='Total number of users to your property for the requested time period.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"OrganicSearches\"         xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The number of organic searches that happened within a session. This metric is search-engine agnostic.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"GoalValueAll\"            xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The total numeric value for all goals defined for your profile.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"TransactionRevenue\"      xs:type=\"double\"   readonly=\"true\"    required=\"false\"  desc='The total sale revenue provided in the transaction, excluding shipping and tax.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"AdsenseRevenue\"          xs:type=\"double\"   readonly=\"true\"    required=\"false\"  desc='The total revenue from AdSense ads.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"AdsenseAdsClicks\"        xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The number of times AdSense ads on your site were clicked.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"AdsensePageImpressions\"  xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The number of page views during which an AdSense ad was displayed. A page impression can have multiple ad units.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    " +
      "    <attr  name=\"StartDate\"           xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"Start date for fetching Analytics data. Either a date string or a relative date (e.g., today, yesterday, or #daysAgo).\" other:internalcolumn=\"true\" />" +
      "    <attr  name=\"EndDate\"             xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"End date for fetching Analytics data. Either a date string or a relative date (e.g., today, yesterday, or #daysAgo).\" other:internalcolumn=\"true\" />" +
      "    <attr  name=\"Dimensions\"          xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"A comma-separated list of dimensions to retrieve in addition to the columns defined in the schema. Set to empty string to retrieve no dimensions.\" other:internalcolumn=\"true\" />" +
      "    <attr  name=\"Metrics\"             xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"A comma-separated list of metrics to retrieve in addition to the columns defined in the schema.\" other:internalcolumn=\"true\" />" +
      "                                      " +
      "<!-- Pseudo Column definitions -->" +
      "      <input name=\"Rows@Next\"           desc=\"Identifier for the next page of results. Do not set this value manually.\" />" +
      "    <input name=\"Segments\"            desc=\"Segments the data returned for your request.  Either a SegmentId or a custom segment.\" />" +
      "    " +
      "  </rsb:info>" +
      "" +
      "  <!-- Important table information -->" +
      "  <rsb:set attr=\"service\" value=\"Reporting\" />" +
      "  " +
      "  <rsb:script method=\"GET\">" +
      "    <rsb:set attr=\"operation\" value=\"googleanalyticsReportingList\" />" +
      "    <rsb:call op=\"googleanalyticsadoGetAnalyticsData\" output=\"gaout\" ignoreprefix=\"ga\">" +
      "      <rsb:push item=\"gaout\"/>" +
      "    </rsb:call>" +
      "  </rsb:script>" +
      "  </rsb:script>");

    // AdWords reporting table, stored under "ADWORDS.RSD". It follows the same Reporting layout
    // and GET block as the AdSense script. It adds dimensions such as Language, Country, City,
    // Browser, OperatingSystem, DeviceCategory, AdGroup and Keyword, with Campaign as the only
    // default dimension. Nine metrics are flagged as defaults: Sessions, Impressions, AdClicks,
    // AdCost, CTR, CPC, RPC, ROI and Margin. The session, goal and transaction metrics after them
    // have no default flag, so they are part of the schema but not of the default metric set.
    gc.put("ADWORDS.RSD",
      "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2/\">" +
      "  <rsb:info title=\"AdWords\"" +
      "    desc=\"Retrieves AdWords data.\">" +
      "    " +
      "    <!-- Column definitions -->" +
      "    " +
      "    <attr  name=\"Date\"                    xs:type=\"date\"    readonly=\"true\"    required=\"false\"  desc='The date of the session formatted as YYYYMMDD.' other:dimension=\"True\" />" +
      "    <attr  name=\"Year\"                    xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The year of the session. A four-digit year from 2005 to the current year.' other:dimension=\"True\" />" +
      "    <attr  name=\"Month\"                   xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The month of the session. An integer from 01 to 12.' other:dimension=\"True\" />" +
      "    <attr  name=\"Week\"                    xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The week of the session. A number from 01 to 53. Each week starts on Sunday.' other:dimension=\"True\" />" +
      "    <attr  name=\"Day\"                     xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The day of the month. A number from 01 to 31.' other:dimension=\"True\" />" +
      "    <attr  name=\"Hour\"                    xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='An hour of the day ranging from 00-23 in the timezone configured for the account. This value is also corrected for daylight savings time.' other:dimension=\"True\" />" +
      "    <attr  name=\"Language\"                xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The language provided by the HTTP Request for the browser. Values are given as an ISO-639 code.' other:dimension=\"True\" />" +
      "    <attr  name=\"Country\"                 xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The country of users, derived from IP addresses.' other:dimension=\"True\" />" +
      "    <attr  name=\"City\"                    xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The cities of property users, derived from IP addresses.' other:dimension=\"True\" />" +
      "    <attr  name=\"Browser\"                 xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The names of browsers used by users to your website. For example, Internet Explorer or Firefox.' other:dimension=\"True\" />" +
      "    <attr  name=\"OperatingSystem\"         xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The operating system used by your users. For example, Windows, Linux , Macintosh, iPhone, iPod.' other:dimension=\"True\" />" +
      "    <attr  name=\"DeviceCategory\"          xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The type of device: desktop, tablet, or mobile.' other:dimension=\"True\" />" +
      "    <attr  name=\"Campaign\"                xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='When using manual campaign tracking, this value is the value of the utm_campaign campaign tracking parameter. When using AdWords autotagging, this value is the name(s) of the online ad campaign that you use for your property. Otherwise, this value is: not set.' other:dimension=\"True\" other:defaultdimension=\"True\" />" +
      "    <attr  name=\"AdGroup\"                 xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The name of your AdWords ad group.' other:dimension=\"True\" />" +
      "    <attr  name=\"Keyword\"                 xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='When using manual campaign tracking, this value is the value of the utm_term campaign tracking parameter; i.e., the keywords used by users to reach your property when using AdWords autotagging or if a user used organic search to reach your property. Otherwise this value is: not set.' other:dimension=\"True\" />" +
      "    " +
      "    <attr  name=\"Sessions\"                xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='Counts the total number of sessions.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"Impressions\"             xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='Total number of campaign impressions.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"AdClicks\"                xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The total number of times users have clicked on an ad to reach your property.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"AdCost\"                  xs:type=\"double\"  readonly=\"true\"    required=\"false\"  desc='Derived cost for the advertising campaign. The currency for this value is based on the currency that you set in your AdWords account.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"CTR\"                     xs:type=\"double\"  readonly=\"true\"    required=\"false\"  desc='Click-through rate for your ad. This is equal to the number of clicks divided by the number of impressions for your ad (e.g., how many times users clicked on one of your ads where that ad appeared).' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"CPC\"                     xs:type=\"double\"  readonly=\"true\"    required=\"false\"  desc='Cost to advertiser per click.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"RPC\"                     xs:type=\"double\"  readonly=\"true\"    required=\"false\"  desc='RPC, or revenue-per-click, is the average revenue from e-commerce sales and/or goal value you received for each click on one of your search ads.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"ROI\"                     xs:type=\"double\"  readonly=\"true\"    required=\"false\"  desc='Returns on Investment is overall transaction profit divided by derived advertising cost.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"Margin\"                  xs:type=\"double\"  readonly=\"true\"    required=\"false\"  desc='The overall transaction profit margin.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    " +
      "    <attr  name=\"PercentNewSessions\"      xs:type=\"double\"  readonly=\"true\"    required=\"false\"  desc='The percentage of sessions by people who had never visited your property before.' other:dimension=\"False\" />" +
      "    <attr  name=\"NewUsers\"                xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The number of users whose visit to your property was marked as a first-time session.' other:dimension=\"False\" />" +
      "    <attr  name=\"BounceRate\"              xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The percentage of single-page session.' other:dimension=\"False\" />" +
      "    <attr  name=\"PageviewsPerSession\"     xs:type=\"double\"  readonly=\"true\"    required=\"false\"  desc='The average number of pages viewed during a session on your property.' other:dimension=\"False\" />" +
      "    <attr  name=\"AvgSessionDuration\"      xs:type=\"double\"  readonly=\"true\"    required=\"false\"  desc='The average duration of user sessions represented in total seconds.' other:dimension=\"False\" />" +
      "    <attr  name=\"GoalConversionRateAll\"   xs:type=\"double\"  readonly=\"true\"    required=\"false\"  desc='The percentage of sessions that resulted in a conversion to at least one of your goals.' other:dimension=\"False\" />" +
      "    <attr  name=\"Transactions\"            xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The total number of transactions.' other:dimension=\"False\" />" +
      "    <attr  name=\"RevenuePerTransaction\"   xs:type=\"double\"  readonly=\"true\"    required=\"false\"  desc='The average revenue for an e-commerce transaction.' other:dimension=\"False\" />" +
      "    <attr  name=\"TransactionRevenue\"      xs:type=\"double\"  readonly=\"true\"    required=\"false\"  desc='The total sale revenue provided in the transaction, excluding shipping and tax.' other:dimension=\"False\" />" +
      "    <attr  name=\"TransactionRevenuePerSession\"  xs:type=\"double\"   readonly=\"true\"    required=\"false\"  desc='Average transaction revenue for a session on your property.' other:dimension=\"False\" />" +
      "    " +
      "    <attr  name=\"StartDate\"               xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"Start date for fetching Analytics data. Either a date string or a relative date (e.g., today, yesterday, or #daysAgo).\" other:internalcolumn=\"true\" />" +
      "    <attr  name=\"EndDate\"                 xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"End date for fetching Analytics data. Either a date string or a relative date (e.g., today, yesterday, or #daysAgo).\" other:internalcolumn=\"true\" />" +
      "    <attr  name=\"Dimensions\"              xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"A comma-separated list of dimensions to retrieve in addition to the columns defined in the schema. Set to empty string to retrieve no dimensions.\" other:internalcolumn=\"true\" />" +
      "    <attr  name=\"Metrics\"                 xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"A comma-separated list of metrics to retrieve in addition to the columns defined in the schema.\" other:internalcolumn=\"true\" />" +
      "                                                                        " +
      "<!-- Pseudo Column definitions -->" +
      "      <input name=\"Rows@Next\"           desc=\"Identifier for the next page of results. Do not set this value manually.\" />" +
      "    <input name=\"Segments\"            desc=\"Segments the data returned for your request.  Either a SegmentId or a custom segment.\" />" +
      "  </rsb:info>" +
      "" +
      "  <!-- Important table information -->" +
      "  <rsb:set attr=\"service\" value=\"Reporting\" />" +
      "  " +
      "  <rsb:script method=\"GET\">" +
      "    <rsb:set attr=\"operation\" value=\"googleanalyticsReportingList\" />" +
      "    <rsb:call op=\"googleanalyticsadoGetAnalyticsData\" output=\"gaout\" ignoreprefix=\"ga\">" +
      "      <rsb:push item=\"gaout\"/>" +
      "    </rsb:call>" +
      "  </rsb:script>" +
      "  </rsb:script>");

    // Ecommerce reporting table, stored under "ECOMMERCE.RSD". It has the same Reporting service,
    // internal columns, Rows@Next and Segments inputs, and GET call as the other reporting
    // scripts. Its dimensions are the shared date and time parts, Country, City and three product
    // fields: ProductName, ProductSku and ProductCategory. All eleven metrics, from Sessions
    // through ItemRevenue, carry other:defaultmetric. Money values such as TransactionRevenue,
    // TransactionShipping, TransactionTax and ItemRevenue are typed double, while counts such as
    // Transactions and ItemQuantity are typed integer.
    gc.put("ECOMMERCE.RSD",
      "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2/\">" +
      "  <rsb:info title=\"Ecommerce\"" +
      "    desc=\"Retrieves Ecommerce data.\">" +
      "   " +
      "    <!-- Column definitions -->" +
      "    " +
      "    <attr  name=\"Date\"                    xs:type=\"date\"    readonly=\"true\"    required=\"false\"  desc='The date of the session formatted as YYYYMMDD.' other:dimension=\"True\" />" +
      "    <attr  name=\"Year\"                    xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The year of the session. A four-digit year from 2005 to the current year.' other:dimension=\"True\" />" +
      "    <attr  name=\"Month\"                   xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The month of the session. An integer from 01 to 12.' other:dimension=\"True\" />" +
      "    <attr  name=\"Week\"                    xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The week of the session. A number from 01 to 53. Each week starts on Sunday.' other:dimension=\"True\" />" +
      "    <attr  name=\"Day\"                     xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The day of the month. A number from 01 to 31.' other:dimension=\"True\" />" +
      "    <attr  name=\"Hour\"                    xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='An hour of the day ranging from 00-23 in the timezone configured for the account. This value is also corrected for daylight savings time.' other:dimension=\"True\" />" +
      "    <attr  name=\"Country\"                 xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The country of users, derived from IP addresses.' other:dimension=\"True\" />" +
      "    <attr  name=\"City\"                    xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The cities of property users, derived from IP addresses.' other:dimension=\"True\" />" +
      "    <attr  name=\"ProductName\"             xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The product name for purchased items, as supplied by your e-commerce tracking application.' other:dimension=\"True\" />" +
      "    <attr  name=\"ProductSku\"              xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The product SKUs for purchased items, as you have defined them in your e-commerce tracking application.' other:dimension=\"True\" />" +
      "    <attr  name=\"ProductCategory\"         xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='Any product variations (e.g., size or color) for purchased items, as supplied by your e-commerce application.' other:dimension=\"True\" />" +
      "    " +
      "    <attr  name=\"Sessions\"                xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='Counts the total number of sessions.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"Users\"                   xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='Total number of users to your property for the requested time period.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"Transactions\"            xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The total number of transactions.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"TransactionRevenue\"      xs:type=\"double\"  readonly=\"true\"    required=\"false\"  desc='The total sale revenue provided in the transaction, excluding shipping and tax.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"TransactionShipping\"     xs:type=\"double\"  readonly=\"true\"    required=\"false\"  desc='The total cost of shipping.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"TransactionTax\"          xs:type=\"double\"  readonly=\"true\"    required=\"false\"  desc='The total amount of tax.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"RevenuePerTransaction\"   xs:type=\"double\"  readonly=\"true\"    required=\"false\"  desc='The average revenue for an e-commerce transaction.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"UniquePurchases\"         xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The number of product sets purchased.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"ItemQuantity\"            xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The total number of items purchased.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"ItemRevenue\"             xs:type=\"double\"  readonly=\"true\"    required=\"false\"  desc='The total revenue from purchased product items on your property.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    " +
      "    <attr  name=\"StartDate\"               xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"Start date for fetching Analytics data. Either a date string or a relative date (e.g., today, yesterday, or #daysAgo).\" other:internalcolumn=\"true\" />" +
      "    <attr  name=\"EndDate\"                 xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"End date for fetching Analytics data. Either a date string or a relative date (e.g., today, yesterday, or #daysAgo).\" other:internalcolumn=\"true\" />" +
      "    <attr  name=\"Dimensions\"              xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"A comma-separated list of dimensions to retrieve in addition to the columns defined in the schema. Set to empty string to retrieve no dimensions.\" other:internalcolumn=\"true\" />" +
      "    <attr  name=\"Metrics\"                 xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"A comma-separated list of metrics to retrieve in addition to the columns defined in the schema.\" other:internalcolumn=\"true\" />" +
      "                                  " +
      "<!-- Pseudo Column definitions -->" +
      "      <input name=\"Rows@Next\"           desc=\"Identifier for the next page of results. Do not set this value manually.\" />" +
      "    <input name=\"Segments\"            desc=\"Segments the data returned for your request.  Either a SegmentId or a custom segment.\" />" +
      "  </rsb:info>" +
      "" +
      "  <!-- Important table information -->" +
      "  <rsb:set attr=\"service\" value=\"Reporting\" />" +
      "  " +
      "  <rsb:script method=\"GET\">" +
      "    <rsb:set attr=\"operation\" value=\"googleanalyticsReportingList\" />" +
      "    <rsb:call op=\"googleanalyticsadoGetAnalyticsData\" output=\"gaout\" ignoreprefix=\"ga\">" +
      "      <rsb:push item=\"gaout\"/>" +
      "    </rsb:call>" +
      "  </rsb:script>" +
      "  </rsb:script>");

    // Events reporting table, stored under "EVENTS.RSD". The dimensions are the date and time
    // parts plus EventCategory, EventAction and EventLabel, with EventCategory as the only default
    // dimension. All six metrics carry other:defaultmetric. Unlike most reporting scripts here,
    // only StartDate and EndDate are internal columns; Dimensions is declared as a pseudo-column
    // input next to Rows@Next and Segments, and no Metrics column is declared. The service and GET
    // block match the other Reporting scripts.
    gc.put("EVENTS.RSD",
      "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2/\">" +
      "  <rsb:info title=\"Events\"" +
      "    desc=\"Retrieves Event data.\">" +
      "    " +
      "    <!-- Column definitions -->" +
      "    " +
      "    <attr  name=\"Date\"                        xs:type=\"date\"     readonly=\"true\"    required=\"false\"  desc='The date of the session formatted as YYYYMMDD.' other:dimension=\"True\" />" +
      "    <attr  name=\"Year\"                        xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The year of the session. A four-digit year from 2005 to the current year.' other:dimension=\"True\" />" +
      "    <attr  name=\"Month\"                       xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The month of the session. A two digit integer from 01 to 12.' other:dimension=\"True\" />" +
      "    <attr  name=\"Week\"                        xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The week of the session. A two-digit number from 01 to 53. Each week starts on Sunday.' other:dimension=\"True\" />" +
      "    <attr  name=\"Day\"                         xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The day of the month. A two-digit number from 01 to 31.' other:dimension=\"True\" />" +
      "    <attr  name=\"Hour\"                        xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='A two-digit hour of the day ranging from 00-23 in the timezone configured for the account. This value is also corrected for daylight savings time.' other:dimension=\"True\" />" +
      "    <attr  name=\"EventCategory\"               xs:type=\"string\"   readonly=\"true\"    required=\"false\"  desc='The category of the event.' other:dimension=\"True\" other:defaultdimension=\"True\" />" +
      "    <attr  name=\"EventAction\"                 xs:type=\"string\"   readonly=\"true\"    required=\"false\"  desc='The action of the event.' other:dimension=\"True\" />" +
      "    <attr  name=\"EventLabel\"                  xs:type=\"string\"   readonly=\"true\"    required=\"false\"  desc='The label of the event.' other:dimension=\"True\"  />" +
      "    " +
      "    <attr  name=\"TotalEvents\"                 xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The total number of events for the profile, across all categories.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"UniqueEvents\"                xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The total number of unique events for the profile, across all categories.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"EventValue\"                  xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The total value of events for the profile.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"SessionsWithEvent\"           xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The total number of sessions with events.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"AvgEventValue\"               xs:type=\"double\"   readonly=\"true\"    required=\"false\"  desc='The average value of an event.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"EventsPerSessionWithEvent\"   xs:type=\"double\"   readonly=\"true\"    required=\"false\"  desc='The average number of events per session with event.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    " +
      "    <attr  name=\"StartDate\"               xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"Start date for fetching Analytics data. Either a date string or a relative date (e.g., today, yesterday, or #daysAgo).\" other:internalcolumn=\"true\" />" +
      "    <attr  name=\"EndDate\"                 xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"End date for fetching Analytics data. Either a date string or a relative date (e.g., today, yesterday, or #daysAgo).\" other:internalcolumn=\"true\" />" +
      "                                            " +
      "<!-- Pseudo Column definitions -->" +
      "      <input name=\"Rows@Next\"           desc=\"Identifier for the next page of results. Do not set this value manually.\" />" +
      "    <input name=\"Segments\"            desc=\"Segments the data returned for your request.  Either a SegmentId or a custom segment.\" />" +
      "    <input name=\"Dimensions\"          desc=\"A comma-separated list of dimensions to retrieve. Set to empty string to retrieve no dimensions.\" />" +
      "  </rsb:info>" +
      "" +
      "  <!-- Important table information -->" +
      "  <rsb:set attr=\"service\" value=\"Reporting\" />" +
      "  " +
      "  <rsb:script method=\"GET\">" +
      "    <rsb:set attr=\"operation\" value=\"googleanalyticsReportingList\" />" +
      "    <rsb:call op=\"googleanalyticsadoGetAnalyticsData\" output=\"gaout\" ignoreprefix=\"ga\">" +
      "      <rsb:push item=\"gaout\"/>" +
      "    </rsb:call>" +
      "  </rsb:script>" +
      "  </rsb:script>");

    // Goal completions reporting table, stored under "GOALCOMPLETIONS.RSD". Its only non-time
    // dimension, GoalCompletionLocation, is the default dimension. All eight goal metrics,
    // covering starts, completions, value, value per session, conversion rate, abandons and
    // abandon rate, are flagged as defaults. The four internal columns, the Rows@Next and Segments
    // inputs, the Reporting service and the GET call match the other reporting scripts, so a
    // change to the shared pattern has to be repeated here.
    gc.put("GOALCOMPLETIONS.RSD",
      "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2/\">" +
      "  <rsb:info title=\"GoalCompletions\"" +
      "    desc=\"Retrieves Goal Completion data.\">" +
      "   " +
      "    <!-- Column definitions -->" +
      "    " +
      "    <attr  name=\"Date\"                    xs:type=\"date\"    readonly=\"true\"    required=\"false\"  desc='The date of the session formatted as YYYYMMDD.' other:dimension=\"True\" />" +
      "    <attr  name=\"Year\"                    xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The year of the session. A four-digit year from 2005 to the current year.' other:dimension=\"True\" />" +
      "    <attr  name=\"Month\"                   xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The month of the session. An integer from 01 to 12.' other:dimension=\"True\" />" +
      "    <attr  name=\"Week\"                    xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The week of the session. A number from 01 to 53. Each week starts on Sunday.' other:dimension=\"True\" />" +
      "    <attr  name=\"Day\"                     xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The day of the month. A number from 01 to 31.' other:dimension=\"True\" />" +
      "    <attr  name=\"Hour\"                    xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='An hour of the day ranging from 00-23 in the timezone configured for the account. This value is also corrected for daylight savings time.' other:dimension=\"True\" />" +
      "    <attr  name=\"GoalCompletionLocation\"  xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The page path or screen name that matched any destination-type goal completion.' other:dimension=\"True\" other:defaultdimension=\"True\" />" +
      "    " +
      "    <attr  name=\"GoalStartsAll\"           xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The total number of starts for all goals defined for your profile.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"GoalCompletionsAll\"      xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The total number of completions for all goals defined for your profile.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"GoalValueAll\"            xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The total numeric value for all goals defined for your profile.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"GoalValuePerSession\"     xs:type=\"double\"  readonly=\"true\"    required=\"false\"  desc='The average goal value of a session on your property.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"GoalConversionRateAll\"   xs:type=\"double\"  readonly=\"true\"    required=\"false\"  desc='The percentage of sessions that resulted in a conversion to at least one of your goals.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"GoalAbandonsAll\"         xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The overall number of times users started goals without actually completing them.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"GoalAbandonRateAll\"      xs:type=\"double\"  readonly=\"true\"    required=\"false\"  desc='The rate at which goals were abandoned.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    " +
      "    <attr  name=\"StartDate\"               xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"Start date for fetching Analytics data. Either a date string or a relative date (e.g., today, yesterday, or #daysAgo).\" other:internalcolumn=\"true\" />" +
      "    <attr  name=\"EndDate\"                 xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"End date for fetching Analytics data. Either a date string or a relative date (e.g., today, yesterday, or #daysAgo).\" other:internalcolumn=\"true\" />" +
      "    <attr  name=\"Dimensions\"              xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"A comma-separated list of dimensions to retrieve in addition to the columns defined in the schema. Set to empty string to retrieve no dimensions.\" other:internalcolumn=\"true\" />" +
      "    <attr  name=\"Metrics\"                 xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"A comma-separated list of metrics to retrieve in addition to the columns defined in the schema.\" other:internalcolumn=\"true\" />" +
      "                  " +
      "<!-- Pseudo Column definitions -->" +
      "      <input name=\"Rows@Next\"           desc=\"Identifier for the next page of results. Do not set this value manually.\" />" +
      "    <input name=\"Segments\"            desc=\"Segments the data returned for your request.  Either a SegmentId or a custom segment.\" />" +
      "  </rsb:info>" +
      "" +
      "  <!-- Important table information -->" +
      "  <rsb:set attr=\"service\" value=\"Reporting\" />" +
      "  " +
      "  <rsb:script method=\"GET\">" +
      "    <rsb:set attr=\"operation\" value=\"googleanalyticsReportingList\" />" +
      "    <rsb:call op=\"googleanalyticsadoGetAnalyticsData\" output=\"gaout\" ignoreprefix=\"ga\">" +
      "      <rsb:push item=\"gaout\"/>" +
      "    </rsb:call>" +
      "  </rsb:script>" +
      "  </rsb:script>");

    // Profiles table, stored under "PROFILES.RSD", in the same Management layout as Accounts. Id
    // is the key column. The other twenty columns are read-only and describe ownership (AccountId,
    // WebPropertyId, InternalWebPropertyId), settings such as Currency, Timezone and
    // query-parameter lists, and links to parent and child resources. eCommerceTracking is typed
    // boolean, and Created and Updated are datetime. GET sets operation
    // googleanalyticsProfilesList before the shared data call. POST, MERGE and DELETE throw code
    // 500.
    gc.put("PROFILES.RSD",
      "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2/\">" +
      "  <rsb:info title=\"Profiles\"" +
      "    desc=\"Lists all Profiles to which the user has access.\">" +
      "    " +
      "    <!-- Column definitions -->" +
      "    <attr  name=\"Id\"                           xs:type=\"string\"    readonly=\"true\"    key=\"true\"        desc=\"Profile Id.\" />" +
      "    <attr  name=\"Kind\"                         xs:type=\"string\"    readonly=\"true\"    required=\"false\"  desc=\"Resource type for Analytics profile.\" />" +
      "    <attr  name=\"SelfLink\"                     xs:type=\"string\"    readonly=\"true\"    required=\"false\"  desc=\"Link for this profile.\" />" +
      "    <attr  name=\"AccountId\"                    xs:type=\"string\"    readonly=\"true\"    required=\"false\"  desc=\"Account Id to which this profile belongs.\" />" +
      "    <attr  name=\"WebPropertyId\"                xs:type=\"string\"    readonly=\"true\"    required=\"false\"  desc=\"Web property Id of the form UA-XXXXX-YY to which this profile belongs.\" />" +
      "    <attr  name=\"InternalWebPropertyId\"        xs:type=\"string\"    readonly=\"true\"    required=\"false\"  desc=\"Internal Id for the Web property to which this profile belongs.\" />" +
      "    <attr  name=\"Name\"                         xs:type=\"string\"    readonly=\"true\"    required=\"false\"  desc=\"Name of this profile.\" />" +
      "    <attr  name=\"Currency\"                     xs:type=\"string\"    readonly=\"true\"    required=\"false\"  desc=\"The currency type associated with this profile.\" />" +
      "    <attr  name=\"Timezone\"                     xs:type=\"string\"    readonly=\"true\"    required=\"false\"  desc=\"Time zone for which this profile has been configured.\" />" +
      "    <attr  name=\"WebsiteURL\"                   xs:type=\"string\"    readonly=\"true\"    required=\"false\"  desc=\"Website URL for this profile.\" />" +
      "    <attr  name=\"DefaultPage\"                  xs:type=\"string\"    readonly=\"true\"    required=\"false\"  desc=\"Default page for this profile.\" />" +
      "    <attr  name=\"ExcludeQueryParameters\"       xs:type=\"string\"    readonly=\"true\"    required=\"false\"  desc=\"The query parameters that are excluded from this profile.\" />" +
      "    <attr  name=\"SiteSearchQueryParameters\"    xs:type=\"string\"    readonly=\"true\"    required=\"false\"  desc=\"The site search query parameters for this profile.\" />" +
      "    <attr  name=\"SiteSearchCategoryParameters\" xs:type=\"string\"    readonly=\"true\"    required=\"false\"  desc=\"Site search category parameters for this profile.\" />" +
      "    <attr  name=\"Type\"                         xs:type=\"string\"    readonly=\"true\"    required=\"false\"  desc=\"profile type.\" />" +
      "    <attr  name=\"Permissions\"                  xs:type=\"string\"    readonly=\"true\"    required=\"false\"  desc=\"All the permissions that the user has for this profile. These include any implied permissions.\" />" +
      "    <attr  name=\"Created\"                      xs:type=\"datetime\"  readonly=\"true\"    required=\"false\"  desc=\"Time this profile was created.\" />" +
      "    <attr  name=\"Updated\"                      xs:type=\"datetime\"  readonly=\"true\"    required=\"false\"  desc=\"Time this profile was last modified.\" />" +
      "    <attr  name=\"eCommerceTracking\"            xs:type=\"boolean\"   readonly=\"true\"    required=\"false\"  desc=\"Indicates whether e-commerce tracking is enabled for this profile.\" />" +
      "    <attr  name=\"ParentLink\"                   xs:type=\"string\"    readonly=\"true\"    required=\"false\"  desc=\"Parent link for this profile. Points to the Web property to which this profile belongs.\" />" +
      "    <attr  name=\"ChildLink\"                    xs:type=\"string\"    readonly=\"true\"    required=\"false\"  desc=\"Child link for this profile. Points to the list of goals for this profile.\" />" +
      "" +
      "    <!-- Pseudo Column definitions -->" +
      "    <input name=\"Rows@Next\"                 desc=\"Identifier for the next page of results. Do not set this value manually.\" />" +
      "  </rsb:info>" +
      "" +
      "    <!-- Important table information -->" +
      "  <rsb:set attr=\"service\" value=\"Management\" />" +
      "  " +
      "  <!-- Operation definitions -->" +
      "  <rsb:script method=\"GET\">" +
      "    <rsb:set attr=\"operation\" value=\"googleanalyticsProfilesList\" />" +
      "    <rsb:call op=\"googleanalyticsadoGetAnalyticsData\" out=\"gaout\" ignoreprefix=\"ga\">" +
      "      <rsb:push item=\"gaout\"/>" +
      "    </rsb:call>" +
      "  </rsb:script>" +
      "  " +
      "  <rsb:script method=\"POST\">" +
      "    <rsb:throw code=500 desc=\"Not implemented\" />" +
      "  </rsb:script>" +
      "  " +
      "  <rsb:script method=\"MERGE\">" +
      "    <rsb:throw code=500 desc=\"Not implemented\" />" +
      "  </rsb:script>" +
      "  " +
      "  <rsb:script method=\"DELETE\">" +
      "    <rsb:throw code=500 desc=\"Not implemented\" />" +
      "  </rsb:script>" +
      "" +
      "  </rsb:script>");

    // Segments table, stored under "SEGMENTS.RSD", in the Management layout. It declares eight
    // columns: the key Id, plus Kind, SelfLink, SegmentID, Definition, Type and the Created and
    // Updated datetimes, along with the Rows@Next input. GET sets operation
    // googleanalyticsSegmentsList and calls googleanalyticsadoGetAnalyticsData, pushing gaout
    // items with the "ga" prefix ignored. The POST, MERGE and DELETE blocks throw code 500, the
    // same as in the other Management scripts.
    gc.put("SEGMENTS.RSD",
      "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2/\">" +
      "  <rsb:info title=\"Segments\"" +
      "    desc=\"Lists all Segments to which the user has access.\">" +
      "    " +
      "    <!-- Column definitions -->" +
      "    <attr  name=\"Id\"                        xs:type=\"string\"    readonly=\"true\"    key=\"true\"         desc=\"Segment Id.\" />" +
      "    <attr  name=\"Kind\"                      xs:type=\"string\"    readonly=\"true\"    required=\"false\"   desc=\"Resource type for Analytics segment.\" />" +
      "    <attr  name=\"SelfLink\"                  xs:type=\"string\"    readonly=\"true\"    required=\"false\"   desc=\"Link for this segment.\" />" +
      "    <attr  name=\"SegmentID\"                 xs:type=\"string\"    readonly=\"true\"    required=\"false\"   desc=\"Segment Id. Can be used with the segment parameter in Data Feed.\" />" +
      "    <attr  name=\"Definition\"                xs:type=\"string\"    readonly=\"true\"    required=\"false\"   desc=\"Segment definition.\" />" +
      "    <attr  name=\"Type\"                      xs:type=\"string\"    readonly=\"true\"    required=\"false\"   desc=\"Type for a segment. Possible values are BUILT_IN or CUSTOM.\" />" +
      "    <attr  name=\"Created\"                   xs:type=\"datetime\"  readonly=\"true\"    required=\"false\"   desc=\"Time the segment was created.\" />" +
      "    <attr  name=\"Updated\"                   xs:type=\"datetime\"  readonly=\"true\"    required=\"false\"   desc=\"Time the segment was last modified.\" />" +
      "    <!-- Pseudo Column definitions -->" +
      "    <input name=\"Rows@Next\"                 desc=\"Identifier for the next page of results. Do not set this value manually.\" />" +
      "  </rsb:info>" +
      "" +
      "    <!-- Important table information -->" +
      "  <rsb:set attr=\"service\" value=\"Management\" />" +
      "" +
      "  <!-- Operation definitions -->" +
      "  <rsb:script method=\"GET\">" +
      "    <rsb:set attr=\"operation\" value=\"googleanalyticsSegmentsList\" />" +
      "    <rsb:call op=\"googleanalyticsadoGetAnalyticsData\" output=\"gaout\" ignoreprefix=\"ga\">" +
      "      <rsb:push item=\"gaout\"/>" +
      "    </rsb:call>" +
      "  </rsb:script>" +
      "  " +
      "  <rsb:script method=\"POST\">" +
      "    <rsb:throw code=500 desc=\"Not implemented\" />" +
      "  </rsb:script>" +
      "  " +
      "  <rsb:script method=\"MERGE\">" +
      "    <rsb:throw code=500 desc=\"Not implemented\" />" +
      "  </rsb:script>" +
      "  " +
      "  <rsb:script method=\"DELETE\">" +
      "    <rsb:throw code=500 desc=\"Not implemented\" />" +
      "  </rsb:script>" +
      "" +
      "  </rsb:script>");

    // Site content reporting table, stored under "SITECONTENT.RSD". Besides the date and time
    // parts, its dimensions are Country, City, Browser, PagePath and PageTitle, with PagePath as
    // the default dimension. All ten page metrics, from PageViews through ExitRate, carry
    // other:defaultmetric. Each desc value is wrapped in single quotes so the text needs no
    // escaped double quotes. The service, internal columns, inputs and GET block match the other
    // Reporting scripts.
    gc.put("SITECONTENT.RSD",
      "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2/\">" +
      "  <rsb:info title=\"SiteContent\"" +
      "    desc=\"Retrieves internal Site Content data.\">" +
      "    " +
      "    <!-- Column definitions -->" +
      "    " +
      "    <attr  name=\"Date\"                    xs:type=\"date\"    readonly=\"true\"    required=\"false\"  desc='The date of the session formatted as YYYYMMDD.' other:dimension=\"True\" />" +
      "    <attr  name=\"Year\"                    xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The year of the session. A four-digit year from 2005 to the current year.' other:dimension=\"True\" />" +
      "    <attr  name=\"Month\"                   xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The month of the session. An integer from 01 to 12.' other:dimension=\"True\" />" +
      "    <attr  name=\"Week\"                    xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The week of the session. A number from 01 to 53. Each week starts on Sunday.' other:dimension=\"True\" />" +
      "    <attr  name=\"Day\"                     xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The day of the month. A number from 01 to 31.' other:dimension=\"True\" />" +
      "    <attr  name=\"Hour\"                    xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='An hour of the day ranging from 00-23 in the timezone configured for the account. This value is also corrected for daylight savings time.' other:dimension=\"True\" />" +
      "    <attr  name=\"Country\"                 xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The country of users, derived from IP addresses.' other:dimension=\"True\" />" +
      "    <attr  name=\"City\"                    xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The cities of property users, derived from IP addresses.' other:dimension=\"True\" />" +
      "    <attr  name=\"Browser\"                 xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The names of browsers used by users to your website. For example, Internet Explorer or Firefox.' other:dimension=\"True\" />" +
      "    <attr  name=\"PagePath\"                xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='A page on your website specified by path and/or query parameters. Use in conjunction with host name to get the full URL of the page.' other:dimension=\"True\" other:defaultdimension=\"True\" />" +
      "    <attr  name=\"PageTitle\"               xs:type=\"string\"   readonly=\"true\"    required=\"false\"  desc='The title of a page. Keep in mind that multiple pages might have the same PageTitle.' other:dimension=\"True\" />" +
      "    " +
      "    <attr  name=\"PageViews\"               xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The total number of page views for your property.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"UniquePageviews\"         xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The number of different (unique) pages within a session. This takes into both the PagePath and PageTitle to determine uniqueness.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"AvgTimeOnPage\"           xs:type=\"double\"   readonly=\"true\"    required=\"false\"  desc='The average amount of time users spent viewing this page or a set of pages.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"Entrances\"               xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The number of entrances to your property, measured as the first page view in a session. Typically used with LandingPagePath.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"BounceRate\"              xs:type=\"string\"   readonly=\"true\"    required=\"false\"  desc='The percentage of single-page sessions.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"EntranceRate\"            xs:type=\"double\"   readonly=\"true\"    required=\"false\"  desc='The percentage of page views in which this page was the entrance.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"Exits\"                   xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The number of exits from your property.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"PageValue\"               xs:type=\"double\"   readonly=\"true\"    required=\"false\"  desc='The average value of this page or set of pages. Page Value is the sum of TransactionRevenue and GoalValueAll, columns in the Ecommerce table, divided by UniquePageviews (for the page or set of pages).' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"TimeOnPage\"              xs:type=\"double\"   readonly=\"true\"    required=\"false\"  desc='How long a user spent on a particular page in seconds. Calculated by subtracting the initial view time for a particular page from the initial view time for a subsequent page. Thus, this metric does not apply to exit pages for your property.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "     " +
      "    <attr  name=\"ExitRate\"                xs:type=\"double\"   readonly=\"true\"    required=\"false\"  desc='The percentage of exits from your property that occurred out of the total page views.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    " +
      "    <attr  name=\"StartDate\"               xs:type=\"string\"   readonly=\"true\"    required=\"false\"  desc=\"Start date for fetching Analytics data. Either a date string or a relative date (e.g., today, yesterday, or #daysAgo).\" other:internalcolumn=\"true\" />" +
      "    <attr  name=\"EndDate\"                 xs:type=\"string\"   readonly=\"true\"    required=\"false\"  desc=\"End date for fetching Analytics data. Either a date string or a relative date (e.g., today, yesterday, or #daysAgo).\" other:internalcolumn=\"true\" />" +
      "    <attr  name=\"Dimensions\"              xs:type=\"string\"   readonly=\"true\"    required=\"false\"  desc=\"A comma-separated list of dimensions to retrieve in addition to the columns defined in the schema. Set to empty string to retrieve no dimensions.\" other:internalcolumn=\"true\" />" +
      "    <attr  name=\"Metrics\"                 xs:type=\"string\"   readonly=\"true\"    required=\"false\"  desc=\"A comma-separated list of metrics to retrieve in addition to the columns defined in the schema.\" other:internalcolumn=\"true\" />" +
      "                              " +
      "<!-- Pseudo Column definitions -->" +
      "      <input name=\"Rows@Next\"           desc=\"Identifier for the next page of results. Do not set this value manually.\" />" +
      "    <input name=\"Segments\"            desc=\"Segments the data returned for your request.  Either a SegmentId or a custom segment.\" />" +
      "  </rsb:info>" +
      "" +
      "  <!-- Important table information -->" +
      "  <rsb:set attr=\"service\" value=\"Reporting\" />" +
      "  " +
      "  <rsb:script method=\"GET\">" +
      "    <rsb:set attr=\"operation\" value=\"googleanalyticsReportingList\" />" +
      "    <rsb:call op=\"googleanalyticsadoGetAnalyticsData\" output=\"gaout\" ignoreprefix=\"ga\">" +
      "      <rsb:push item=\"gaout\"/>" +
      "    </rsb:call>" +
      "  </rsb:script>" +
      "  </rsb:script>");

    // Site search reporting table, stored under "SITESEARCH.RSD". Its search dimensions are
    // SearchKeyword, which is the default, SearchCategory and SearchStartPage. Nine metrics carry
    // other:defaultmetric: SearchSessions, PercentSessionsWithSearch, SearchUniques,
    // SearchResultViews, AvgSearchResultViews, SearchExits, PercentSearchRefinements,
    // SearchDuration and AvgSearchDepth. SearchExitRate, SearchRefinements, AvgSearchDuration and
    // SearchDepth are declared without it. The rest of the script follows the shared Reporting
    // pattern.
    gc.put("SITESEARCH.RSD",
      "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2/\">" +
      "  <rsb:info title=\"SiteSearch\"" +
      "    desc=\"Retrieves internal Site Search data.\">" +
      "    " +
      "    <!-- Column definitions -->" +
      "    " +
      "    <attr  name=\"Date\"                       xs:type=\"date\"    readonly=\"true\"    required=\"false\"  desc='The date of the session formatted as YYYYMMDD.' other:dimension=\"True\" />" +
      "    <attr  name=\"Year\"                       xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The year of the session. A four-digit year from 2005 to the current year.' other:dimension=\"True\" />" +
      "    <attr  name=\"Month\"                      xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The month of the session. An integer from 01 to 12.' other:dimension=\"True\" />" +
      "    <attr  name=\"Week\"                       xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The week of the session. A number from 01 to 53. Each week starts on Sunday.' other:dimension=\"True\" />" +
      "    <attr  name=\"Day\"                        xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The day of the month. A number from 01 to 31.' other:dimension=\"True\" />" +
      "    <attr  name=\"Hour\"                       xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='An hour of the day ranging from 00-23 in the timezone configured for the account. This value is also corrected for daylight savings time.' other:dimension=\"True\" />" +
      "    <attr  name=\"SearchKeyword\"              xs:type=\"string\"   readonly=\"true\"    required=\"false\"  desc='Search terms used by users within your property.' other:dimension=\"True\" other:defaultdimension=\"True\" />" +
      "    <attr  name=\"SearchCategory\"             xs:type=\"string\"   readonly=\"true\"    required=\"false\"  desc='The categories used for the internal search if you have this enabled for your profile. For example, product categories, such as electronics, furniture, or clothing.' other:dimension=\"True\" />" +
      "    <attr  name=\"SearchStartPage\"            xs:type=\"string\"   readonly=\"true\"    required=\"false\"  desc='A page where the user initiated an internal search on your property.' other:dimension=\"True\" />" +
      "    " +
      "    <attr  name=\"SearchSessions\"             xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The total number of sessions that included an internal search.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"PercentSessionsWithSearch\"  xs:type=\"double\"   readonly=\"true\"    required=\"false\"  desc='The percentage of sessions with search.' other:dimension=\"False\" other:defaultmetric=\"True\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"SearchUniques\"              xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The total number of unique keywords from internal searches within a session.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"SearchResultViews\"          xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The number of times a search result page was viewed after performing a search.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"AvgSearchResultViews\"       xs:type=\"double\"   readonly=\"true\"    required=\"false\"  desc='The average number of times people viewed a search results page after performing a search.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "     " +
      "    <attr  name=\"SearchExits\"                xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The number of exits on your site that occurred following a search result from your internal search feature.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"SearchExitRate\"             xs:type=\"double\"   readonly=\"true\"    required=\"false\"  desc='The percentage of searches that resulted in an immediate exit from your property.' other:dimension=\"False\" />" +
      "    <attr  name=\"SearchRefinements\"          xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The total number of times a refinement (transition) occurs between internal search keywords within a session.' other:dimension=\"False\" />" +
      "    <attr  name=\"PercentSearchRefinements\"   xs:type=\"double\"   readonly=\"true\"    required=\"false\"  desc='The percentage of number of times a refinement (i.e., transition) occurs between internal search keywords within a session.' other:dimension=\"False\" other:defaultmetric=\"True\"  />" +
      "    <attr  name=\"SearchDuration\"             xs:type=\"double\"   readonly=\"true\"    required=\"false\"  desc='The session duration on your property where a use of your internal search feature occurred.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"AvgSearchDuration\"          xs:type=\"double\"   readonly=\"true\"    required=\"false\"  desc='The average amount of time people spent on your property after searching.' other:dimension=\"False\" />" +
      "    <attr  name=\"SearchDepth\"                xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The average number of subsequent page views made on your property after a use of your internal search feature.' other:dimension=\"False\" />" +
      "    <attr  name=\"AvgSearchDepth\"             xs:type=\"double\"   readonly=\"true\"    required=\"false\"  desc='The average number of pages people viewed after performing a search on your property.' other:dimension=\"False\" other:defaultmetric=\"True\"/>" +
      "    " +
      "    <attr  name=\"StartDate\"                  xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"Start date for fetching Analytics data. Either a date string or a relative date (e.g., today, yesterday, or #daysAgo).\" other:internalcolumn=\"true\" />" +
      "    <attr  name=\"EndDate\"                    xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"End date for fetching Analytics data. Either a date string or a relative date (e.g., today, yesterday, or #daysAgo).\" other:internalcolumn=\"true\" />" +
      "    <attr  name=\"Dimensions\"                 xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"A comma-separated list of dimensions to retrieve in addition to the columns defined in the schema. Set to empty string to retrieve no dimensions.\" other:internalcolumn=\"true\" />" +
      "    <attr  name=\"Metrics\"                    xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"A comma-separated list of metrics to retrieve in addition to the columns defined in the schema.\" other:internalcolumn=\"true\" />" +
      "                                  " +
      "<!-- Pseudo Column definitions -->" +
      "      <input name=\"Rows@Next\"           desc=\"Identifier for the next page of results. Do not set this value manually.\" />" +
      "    <input name=\"Segments\"            desc=\"Segments the data returned for your request.  Either a SegmentId or a custom segment.\" />" +
      "  </rsb:info>" +
      "" +
      "  <!-- Important table information -->" +
      "  <rsb:set attr=\"service\" value=\"Reporting\" />" +
      "  " +
      "  <rsb:script method=\"GET\">" +
      "    <rsb:set attr=\"operation\" value=\"googleanalyticsReportingList\" />" +
      "    <rsb:call op=\"googleanalyticsadoGetAnalyticsData\" output=\"gaout\" ignoreprefix=\"ga\">" +
      "      <rsb:push item=\"gaout\"/>" +
      "    </rsb:call>" +
      "  </rsb:script>" +
      "  </rsb:script>");

    // Site speed reporting table, stored under "SITESPEED.RSD". Browser is the default dimension,
    // next to Country, City, DeviceCategory, PagePath and PageTitle. Only the six Avg* timing
    // metrics in seconds are defaults. The millisecond totals, the sample counts and the DOM
    // timing metrics are declared without the flag. The DomContentLoadedTime description is
    // wrapped in escaped double quotes rather than single quotes because its text contains an
    // apostrophe, which would end a single-quoted attribute early.
    gc.put("SITESPEED.RSD",
      "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2/\">" +
      "  <rsb:info title=\"SiteSpeed\"" +
      "    desc=\"Retrieves internal Site Speed data.\">" +
      "    " +
      "    <!-- Column definitions -->" +
      "    " +
      "    <attr  name=\"Date\"                    xs:type=\"date\"    readonly=\"true\"    required=\"false\"  desc='The date of the session formatted as YYYYMMDD.' other:dimension=\"True\" />" +
      "    <attr  name=\"Year\"                    xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The year of the session. A four-digit year from 2005 to the current year.' other:dimension=\"True\" />" +
      "    <attr  name=\"Month\"                   xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The month of the session. An integer from 01 to 12.' other:dimension=\"True\" />" +
      "    <attr  name=\"Week\"                    xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The week of the session. A number from 01 to 53. Each week starts on Sunday.' other:dimension=\"True\" />" +
      "    <attr  name=\"Day\"                     xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The day of the month. A number from 01 to 31.' other:dimension=\"True\" />" +
      "    <attr  name=\"Hour\"                    xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='An hour of the day ranging from 00-23 in the timezone configured for the account. This value is also corrected for daylight savings time.' other:dimension=\"True\" />" +
      "    <attr  name=\"Country\"                 xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The country of users, derived from IP addresses.' other:dimension=\"True\" />" +
      "    <attr  name=\"City\"                    xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The cities of property users, derived from IP addresses.' other:dimension=\"True\" />" +
      "    <attr  name=\"Browser\"                 xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The names of browsers used by users to your website. For example, Internet Explorer or Firefox.' other:dimension=\"True\" other:defaultdimension=\"True\" />" +
      "    <attr  name=\"DeviceCategory\"          xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The type of device: desktop, tablet, or mobile.' other:dimension=\"True\" />" +
      "    <attr  name=\"PagePath\"                xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='A page on your website specified by path and/or query parameters. Use in conjunction with host name to get the full URL of the page.' other:dimension=\"True\" />" +
      "    <attr  name=\"PageTitle\"               xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The title of a page. Keep in mind that multiple pages might have the same PageTitle.' other:dimension=\"True\" />" +
      "    " +
      "    <attr  name=\"AvgPageLoadTime\"         xs:type=\"double\"   readonly=\"true\"    required=\"false\"  desc='The average amount of time in seconds it takes for pages from the sample set to load, from initiation of the page view (e.g., a click on a page link) to load completion in the browser.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"AvgRedirectionTime\"      xs:type=\"double\"   readonly=\"true\"    required=\"false\"  desc='The average amount of time in seconds spent in redirects before fetching this page. If there are no redirects, the value for this metric is expected to be 0.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"AvgDomainLookupTime\"     xs:type=\"double\"   readonly=\"true\"    required=\"false\"  desc='The average amount of time in seconds spent in DNS lookup for this page.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"AvgServerConnectionTime\" xs:type=\"double\"   readonly=\"true\"    required=\"false\"  desc='The average amount of time in seconds spent in establishing the TCP connection for this page.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"AvgServerResponseTime\"   xs:type=\"double\"   readonly=\"true\"    required=\"false\"  desc='The average amount of time in seconds your server takes to respond to a user request, including the network time from the location of the user to your server.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"AvgPageDownloadTime\"     xs:type=\"double\"   readonly=\"true\"    required=\"false\"  desc='The average amount of time in seconds to download this page.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "" +
      "    <attr  name=\"PageLoadTime\"            xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The amount of time (in milliseconds) it takes for pages from the sample set to load from initiation of the page view (e.g., a click on a page link) to load completion in the browser.' other:dimension=\"False\" />" +
      "    <attr  name=\"PageLoadSample\"          xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The sample set, or count of page views used to calculate the average page load time.' other:dimension=\"False\" />" +
      "    <attr  name=\"DomainLookupTime\"        xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The total amount of time (in milliseconds) spent in DNS lookup for this page among all samples.' other:dimension=\"False\" />" +
      "    <attr  name=\"PageDownloadTime\"        xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The total amount of time (in milliseconds) to download this page among all samples.' other:dimension=\"False\" />" +
      "    <attr  name=\"RedirectionTime\"         xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The total amount of time (in milliseconds) spent in redirects before fetching this page among all samples. If there are no redirects, the value for this metric is expected to be 0.' other:dimension=\"False\" />" +
      "    <attr  name=\"ServerConnectionTime\"    xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The total amount of time (in milliseconds) spent in establishing the TCP connection for this page among all samples.' other:dimension=\"False\" />" +
      "    <attr  name=\"ServerResponseTime\"      xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The total amount of time (in milliseconds) your server takes to respond to a user request among all samples, including the network time from the location of the user to your server.' other:dimension=\"False\" />" +
      "    <attr  name=\"SpeedMetricsSample\"      xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The sample set, or count, of page views used to calculate the averages for site speed metrics. This metric is used in all site speed average calculations.' other:dimension=\"False\" />" +
      "" +
      "    <attr  name=\"DomInteractiveTime\"      xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The time the browser takes (in milliseconds) to parse the document (DOMInteractive), including the network time from the location of the user to your server. At this time, the user can interact with the Document Object Model even though it is not fully loaded.' other:dimension=\"False\" />" +
      "    <attr  name=\"DomContentLoadedTime\"    xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc=\"The time the browser takes (in milliseconds) to parse the document and execute deferred and parser-inserted scripts (DOMContentLoaded), including the network time from the location of the user to your server. Parsing of the document is finished and the Document Object Model is ready, but referenced style sheets, images, and subframes may not be finished loading. This event is often the starting point for JavaScript framework execution; e.g., JQuery's onready() callback.\" other:dimension=\"False\" />" +
      "    <attr  name=\"DomLatencyMetricsSample\" xs:type=\"integer\"  readonly=\"true\"    required=\"false\"  desc='The sample set, or count, of page views used to calculate the averages for site speed DOM metrics. This metric is used in the AvgDomContentLoadedTime and AvgDomInteractiveTime calculations.' other:dimension=\"False\" />" +
      "    <attr  name=\"AvgDomInteractiveTime\"   xs:type=\"double\"   readonly=\"true\"    required=\"false\"  desc='The average time in seconds, including the network time from the location of the user to your server, that it takes the browser to parse the document and execute deferred and parser-inserted scripts.' other:dimension=\"False\" />" +
      "    <attr  name=\"AvgDomContentLoadedTime\" xs:type=\"double\"   readonly=\"true\"    required=\"false\"  desc='The average time in seconds it takes the browser to parse the document.' other:dimension=\"False\" />" +
      "    " +
      "    <attr  name=\"StartDate\"               xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"Start date for fetching Analytics data. Either a date string or a relative date (e.g., today, yesterday, or #daysAgo).\" other:internalcolumn=\"true\" />" +
      "    <attr  name=\"EndDate\"                 xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"End date for fetching Analytics data. Either a date string or a relative date (e.g., today, yesterday, or #daysAgo).\" other:internalcolumn=\"true\" />" +
      "    <attr  name=\"Dimensions\"              xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"A comma-separated list of dimensions to retrieve in addition to the columns defined in the schema. Set to empty string to retrieve no dimensions.\" other:internalcolumn=\"true\" />" +
      "    <attr  name=\"Metrics\"                 xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"A comma-separated list of metrics to retrieve in addition to the columns defined in the schema.\" other:internalcolumn=\"true\" />" +
      "               " +
      "<!-- Pseudo Column definitions -->" +
      "      <input name=\"Rows@Next\"           desc=\"Identifier for the next page of results. Do not set this value manually.\" />" +
      "    <input name=\"Segments\"            desc=\"Segments the data returned for your request.  Either a SegmentId or a custom segment.\" />" +
      "  </rsb:info>" +
      "" +
      "  <!-- Important table information -->" +
      "  <rsb:set attr=\"service\" value=\"Reporting\" />" +
      "  " +
      "  <rsb:script method=\"GET\">" +
      "    <rsb:set attr=\"operation\" value=\"googleanalyticsReportingList\" />" +
      "    <rsb:call op=\"googleanalyticsadoGetAnalyticsData\" output=\"gaout\" ignoreprefix=\"ga\">" +
      "      <rsb:push item=\"gaout\"/>" +
      "    </rsb:call>" +
      "  </rsb:script>" +
      "  </rsb:script>");

    // Connection-test system table, stored under "SYS_CONNECT.RSD". It declares no columns, no
    // inputs and no method blocks. Its body is a single call to googleanalyticsadoTestConnection
    // with output item toout, and unlike the data tables it has no push step. The trailing piece
    // contains a tab escape before the closing tag, which becomes part of the stored string; it is
    // whitespace between XML elements.
    gc.put("SYS_CONNECT.RSD",
      "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" +
      "  <rsb:info title=\"sys_connect\" description=\"This is a system table that allows you to test a connection.\">" +
      "  </rsb:info>" +
      "  <rsb:call op=\"googleanalyticsadoTestConnection\" out=\"toout\" />" +
      "    \t</rsb:script>");

    // Traffic reporting table, stored under "TRAFFIC.RSD". It has the widest dimension set here,
    // adding ChannelGrouping, Source, Medium, UserType, LandingPagePath, Campaign and
    // SocialNetwork to the usual location, device and time fields. It is the only script with two
    // default dimensions, Source and Medium. Ten metrics are defaults. RevenuePerTransaction and
    // TransactionRevenuePerSession are declared without the flag. The service and GET block match
    // the other Reporting scripts.
    gc.put("TRAFFIC.RSD",
      "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2/\">" +
      "  <rsb:info title=\"Traffic\"" +
      "    desc=\"Retrieves all Traffic data.\">" +
      "    " +
      "    <!-- Column definitions -->" +
      "    " +
      "    <attr  name=\"Date\"                    xs:type=\"date\"    readonly=\"true\"    required=\"false\"  desc='The date of the session formatted as YYYYMMDD.' other:dimension=\"True\" />" +
      "    <attr  name=\"Year\"                    xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The year of the session. A four-digit year from 2005 to the current year.' other:dimension=\"True\" />" +
      "    <attr  name=\"Month\"                   xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The month of the session. An integer from 01 to 12.' other:dimension=\"True\" />" +
      "    <attr  name=\"Week\"                    xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The week of the session. A number from 01 to 53. Each week starts on Sunday.' other:dimension=\"True\" />" +
      "    <attr  name=\"Day\"                     xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The day of the month. A number from 01 to 31.' other:dimension=\"True\" />" +
      "    <attr  name=\"Hour\"                    xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='An hour of the day ranging from 00-23 in the timezone configured for the account. This value is also corrected for daylight savings time.' other:dimension=\"True\" />" +
      "    <attr  name=\"Language\"                xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The language provided by the HTTP Request for the browser. Values are given as an ISO-639 code.' other:dimension=\"True\" />" +
      "    <attr  name=\"Country\"                 xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The country of users, derived from IP addresses.' other:dimension=\"True\" />" +
      "    <attr  name=\"City\"                    xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The cities of property users, derived from IP addresses.' other:dimension=\"True\" />" +
      "    <attr  name=\"Browser\"                 xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The names of browsers used by users to your website. For example, Internet Explorer or Firefox.' other:dimension=\"True\" />" +
      "    <attr  name=\"OperatingSystem\"         xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The operating system used by your users. For example, Windows, Linux , Macintosh, iPhone, iPod.' other:dimension=\"True\" />" +
      "    <attr  name=\"DeviceCategory\"          xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The type of device: desktop, tablet, or mobile.' other:dimension=\"True\" />" +
      "    <attr  name=\"ChannelGrouping\"         xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The channel grouping the data is returned for.' other:dimension=\"True\" />" +
      "    <attr  name=\"Source\"                  xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The source of referrals to your property' other:dimension=\"True\" other:defaultdimension=\"True\" />" +
      "    <attr  name=\"Medium\"                  xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The type of referrals to your property.' other:dimension=\"True\" other:defaultdimension=\"True\" />" +
      "    <attr  name=\"UserType\"                xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='A boolean indicating if a user is new or returning.' other:dimension=\"True\" />" +
      "    <attr  name=\"LandingPagePath\"         xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The first page in a user session or landing page.' other:dimension=\"True\" />" +
      "    <attr  name=\"Campaign\"                xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='When using manual campaign tracking, this value is the value of the utm_campaign campaign tracking parameter. When using AdWords autotagging, this value is the name(s) of the online ad campaign that you use for your property. Otherwise, this value is: not set.' other:dimension=\"True\" />" +
      "    <attr  name=\"SocialNetwork\"           xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='Name of the social network. This can be related to the referring social network for traffic sources or to the social network for social data hub activities.' other:dimension=\"True\" />" +
      "                                              " +
      "<attr  name=\"Sessions\"                xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='Counts the total number of sessions.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"Users\"                   xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='Total number of users to your property for the requested time period.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"PercentNewSessions\"      xs:type=\"double\"  readonly=\"true\"    required=\"false\"  desc='The percentage of sessions by people who had never visited your property before.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"NewUsers\"                xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The number of users whose visit to your property was marked as a first-time session.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"BounceRate\"              xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc='The percentage of single-page session.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"PageviewsPerSession\"     xs:type=\"double\"  readonly=\"true\"    required=\"false\"  desc='The average number of pages viewed during a session on your property.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"AvgSessionDuration\"      xs:type=\"double\"  readonly=\"true\"    required=\"false\"  desc='The average duration of user sessions represented in total seconds.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"GoalConversionRateAll\"   xs:type=\"double\"  readonly=\"true\"    required=\"false\"  desc='The percentage of sessions that resulted in a conversion to at least one of your goals.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"Transactions\"            xs:type=\"integer\" readonly=\"true\"    required=\"false\"  desc='The total number of transactions.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"RevenuePerTransaction\"   xs:type=\"double\"  readonly=\"true\"    required=\"false\"  desc='The average revenue for an e-commerce transaction.' other:dimension=\"False\" />" +
      "    <attr  name=\"TransactionRevenue\"      xs:type=\"double\"  readonly=\"true\"    required=\"false\"  desc='The total sale revenue provided in the transaction, excluding shipping and tax.' other:dimension=\"False\" other:defaultmetric=\"True\" />" +
      "    <attr  name=\"TransactionRevenuePerSession\"  xs:type=\"double\"   readonly=\"true\"    required=\"false\"  desc='Average transaction revenue for a session on your property.' other:dimension=\"False\" />" +
      "" +
      "    <attr  name=\"StartDate\"               xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"Start date for fetching Analytics data. Either a date string or a relative date (e.g., today, yesterday, or #daysAgo).\" other:internalcolumn=\"true\" />" +
      "    <attr  name=\"EndDate\"                 xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"End date for fetching Analytics data. Either a date string or a relative date (e.g., today, yesterday, or #daysAgo).\" other:internalcolumn=\"true\" />" +
      "    <attr  name=\"Dimensions\"              xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"A comma-separated list of dimensions to retrieve in addition to the columns defined in the schema. Set to empty string to retrieve no dimensions.\" other:internalcolumn=\"true\" />" +
      "    <attr  name=\"Metrics\"                 xs:type=\"string\"  readonly=\"true\"    required=\"false\"  desc=\"A comma-separated list of metrics to retrieve in addition to the columns defined in the schema.\" other:internalcolumn=\"true\" />" +
      "    " +
      "    <!-- Pseudo Column definitions -->" +
      "      <input name=\"Rows@Next\"           desc=\"Identifier for the next page of results. Do not set this value manually.\" />" +
      "    <input name=\"Segments\"            desc=\"Segments the data returned for your request.  Either a SegmentId or a custom segment.\" />" +
      "  </rsb:info>" +
      "" +
      "  <!-- Important table information -->" +
      "  <rsb:set attr=\"service\" value=\"Reporting\" />" +
      "  " +
      "  <rsb:script method=\"GET\">" +
      "    <rsb:set attr=\"operation\" value=\"googleanalyticsReportingList\" />" +
      "    <rsb:call op=\"googleanalyticsadoGetAnalyticsData\" output=\"gaout\" ignoreprefix=\"ga\">" +
      "      <rsb:push item=\"gaout\"/>" +
      "    </rsb:call>" +
      "  </rsb:script>" +
      "  </rsb:script>");

    // Web properties table, stored under "WEBPROPERTIES.RSD", in the Management layout. Id is the
    // key column. The other columns include AccountId, InternalWebPropertyId, DefaultProfileId,
    // Level, ProfileCount typed integer, WebsiteURL, Permissions, the Created and Updated
    // datetimes, and the parent and child links. GET sets operation
    // googleanalyticsWebPropertiesList before calling the shared data operation. The POST, MERGE
    // and DELETE blocks each throw code 500.
    gc.put("WEBPROPERTIES.RSD",
      "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2/\">" +
      "  <rsb:info title=\"WebProperties\"" +
      "    desc=\"Lists Web Properties to which the user has access.\">" +
      "    " +
      "    <!-- Column definitions -->" +
      "    <attr  name=\"Id\"                           xs:type=\"string\"    readonly=\"true\"    key=\"true\"        desc=\"Web property Id.\" />" +
      "    <attr  name=\"Kind\"                         xs:type=\"string\"    readonly=\"true\"    required=\"false\"  desc=\"Resource type for Analytics web property.\" />" +
      "    <attr  name=\"SelfLink\"                     xs:type=\"string\"    readonly=\"true\"    required=\"false\"  desc=\"Link for this web property.\" />" +
      "    <attr  name=\"AccountId\"                    xs:type=\"string\"    readonly=\"true\"    required=\"false\"  desc=\"Account Id to which this web property belongs.\" />" +
      "    <attr  name=\"InternalWebPropertyId\"        xs:type=\"string\"    readonly=\"true\"    required=\"false\"  desc=\"Internal Id for the web property.\" />" +
      "    <attr  name=\"DefaultProfileId\"             xs:type=\"string\"    readonly=\"true\"    required=\"false\"  desc=\"Default view (profile) Id.\" />" +
      "    <attr  name=\"IndustryVertical\"             xs:type=\"string\"    readonly=\"true\"    required=\"false\"  desc=\"\" />" +
      "    <attr  name=\"Level\"                        xs:type=\"string\"    readonly=\"true\"    required=\"false\"  desc=\"Level for this web property.\" />" +
      "    <attr  name=\"Name\"                         xs:type=\"string\"    readonly=\"true\"    required=\"false\"  desc=\"Name of this web property.\" />" +
      "    <attr  name=\"ProfileCount\"                 xs:type=\"integer\"   readonly=\"true\"    required=\"false\"  desc=\"View (Profile) count for this web property.\" />" +
      "    <attr  name=\"WebsiteURL\"                   xs:type=\"string\"    readonly=\"true\"    required=\"false\"  desc=\"Website URL for this web property.\" />" +
      "    <attr  name=\"Permissions\"                  xs:type=\"string\"    readonly=\"true\"    required=\"false\"  desc=\"All the permissions that the user has for this web property. These include any implied permissions.\" />" +
      "    <attr  name=\"Created\"                      xs:type=\"datetime\"  readonly=\"true\"    required=\"false\"  desc=\"Time this web property was created.\" />" +
      "    <attr  name=\"Updated\"                      xs:type=\"datetime\"  readonly=\"true\"    required=\"false\"  desc=\"Time this web property was last modified.\" />" +
      "    <attr  name=\"ParentLink\"                   xs:type=\"string\"    readonly=\"true\"    required=\"false\"  desc=\"Parent link for this profile. Points to the Account to which this profile belongs.\" />" +
      "    <attr  name=\"ChildLink\"                    xs:type=\"string\"    readonly=\"true\"    required=\"false\"  desc=\"Child link for this web property. Points to the list of views (profiles) for this web property.\" />" +
      "" +
      "    <!-- Pseudo Column definitions -->" +
      "    <input name=\"Rows@Next\"                 desc=\"Identifier for the next page of results. Do not set this value manually.\" />" +
      "  </rsb:info>" +
      "" +
      "    <!-- Important table information -->" +
      "  <rsb:set attr=\"service\" value=\"Management\" />" +
      "  " +
      "  <!-- Operation definitions -->" +
      "  <rsb:script method=\"GET\">" +
      "    <rsb:set attr=\"operation\" value=\"googleanalyticsWebPropertiesList\" />" +
      "    <rsb:call op=\"googleanalyticsadoGetAnalyticsData\" out=\"gaout\" ignoreprefix=\"ga\">" +
      "      <rsb:push item=\"gaout\"/>" +
      "    </rsb:call>" +
      "  </rsb:script>" +
      "  " +
      "  <rsb:script method=\"POST\">" +
      "    <rsb:throw code=500 desc=\"Not implemented\" />" +
      "  </rsb:script>" +
      "  " +
      "  <rsb:script method=\"MERGE\">" +
      "    <rsb:throw code=500 desc=\"Not implemented\" />" +
      "  </rsb:script>" +
      "  " +
      "  <rsb:script method=\"DELETE\">" +
      "    <rsb:throw code=500 desc=\"Not implemented\" />" +
      "  </rsb:script>" +
      "" +
      "  </rsb:script>");

    // Schema-generation operation, stored under "CREATECUSTOMSCHEMA.RSB". Because of the ".RSB"
    // extension, findTable needs that exact suffix, and getTableNames lists it next to the tables.
    // The script declares TableName and Metrics as required inputs, and Description, OutputFolder
    // and Dimensions as optional ones. Its outputs are Success and SchemaFile. The body calls
    // googleanalyticsadoCreateSchema and uses a push with no item, unlike the table scripts, which
    // name their output item.
    gc.put("CREATECUSTOMSCHEMA.RSB",
      "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" +
      "  <rsb:info title=\"CreateCustomSchema\" description=\"Creates a custom schema file based on the specified Dimensions and Metrics.\">" +
      "    <input name=\"TableName\"     desc=\"The name for the new table.\" required='true' />" +
      "    <input name=\"Description\"   desc=\"An optional description for the table.\" />" +
      "    <input name=\"OutputFolder\"  desc=\"The path to output the new schema file to.  The value for the Location connection string property will be used by default.\" />" +
      "    <input name=\"Dimensions\"    desc=\"A comma-separated list of dimensions to include in the schema file.\" />" +
      "    <input name=\"Metrics\"       desc=\"A comma-separated list of metrics to include in the schema file.\" required='true' />" +
      "    <output name=\"Success\"      desc='Whether or not the schema was created successfully.'/>" +
      "    <output name='SchemaFile'   desc='The generated schema file.'/>" +
      "  </rsb:info>" +
      "  <rsb:call op=\"googleanalyticsadoCreateSchema\">" +
      "    <rsb:push />" +
      "  </rsb:call>" +
      "\t</rsb:script>");

    // Token-exchange operation, stored under "GETOAUTHACCESSTOKEN.RSB". Its inputs cover the
    // authorization mode (APP or WEB, default WEB), the verifier code, scope, callback address,
    // approval prompt, access type and round-trip state. It sets grant_type to CODE and operation
    // to googleanalyticsGetOAuthAccessToken. Then it calls googleanalyticsadoOAuth and pushes the
    // toout item with the "ggl" prefix ignored. The outputs it declares are the access token, the
    // refresh token and ExpiresIn.
    gc.put("GETOAUTHACCESSTOKEN.RSB",
      "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" +
      "  <rsb:info title=\"GetOAuthAccessToken\" description=\"Obtains the OAuth access token to be used for authentication with various Google services.\">" +
      "    <input name=\"AuthMode\"       desc=\"The type of authentication mode to use.\" values=\"APP, WEB\" default=\"WEB\" required=\"true\"/>" +
      "    <input name=\"Verifier\"       desc=\"The verifier code returned by Google after permission for the app to connect has been granted.  WEB AuthMode only.\" />" +
      "    <input name=\"Scope\"          desc=\"The scope of access to Google APIs.  By default, access to all APIs used by this data provider will be specified.\" default=\"https://www.googleapis.com/auth/analytics https://www.googleapis.com/auth/analytics.readonly\" required=\"true\"/>" +
      "    <input name=\"CallbackURL\"    desc=\"This field determines where the response is sent. The value of this parameter must exactly match one of the values registered in the APIs Console, including the HTTP or HTTPS schemes, capitalization, and trailing forward slash ('/').\" />" +
      "    <input name=\"ApprovalPrompt\" desc=\"This field indicates if the user should be re-prompted for consent. The default is AUTO, so a given user should only see the consent page for a given set of scopes the first time through the sequence. If set to FORCE, then the user sees a consent page even if they have previously given consent to your application for a given set of scopes.\" values=\"AUTO,FORCE\" default=\"AUTO\" required=\"true\"/>" +
      "    <input name=\"AccessType\"     desc=\"This field indicates if your application needs to access a Google API when the user is not present at the browser. This parameter defaults to ONLINE. If your application needs to refresh access tokens when the user is not present at the browser, then use OFFLINE. This will result in your application obtaining a refresh token the first time your application exchanges an authorization code for a user.\" Values=\"ONLINE,OFFLINE\" default=\"ONLINE\" required=\"true\" />" +
      "    <input name=\"State\"          desc=\"This field indicates any state that may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to Google authorization server and back. Uses include redirecting the user to the correct resource in your site, using nonces, and mitigating cross-site request forgery.\" />" +
      "    <output name=\"OAuthAccessToken\"  desc='The authentication token returned from Google. This can be used in subsequent calls to other operations for this particular service.'/>" +
      "    <output name=\"OAuthRefreshToken\" desc='A token that may be used to obtain a new access token.'/>" +
      "    <output name=\"ExpiresIn\"         desc='The remaining lifetime on the access token.'/>" +
      "    " +
      "  </rsb:info>" +
      "  <rsb:set attr=\"grant_type\" value=\"CODE\" />" +
      "  <rsb:set attr=\"operation\" value=\"googleanalyticsGetOAuthAccessToken\" />" +
      "  <rsb:call op=\"googleanalyticsadoOAuth\" out=\"toout\" ignoreprefix=\"ggl\">" +
      "    <rsb:push item=\"toout\" />" +
      "  </rsb:call>" +
      "\t</rsb:script>");

    // Authorization-address operation, stored under "GETOAUTHAUTHORIZATIONURL.RSB". It takes the
    // same mode, scope, callback, prompt, access-type and state inputs as the token exchange, but
    // no verifier. Instead of a grant type it sets response_type to CODE, and it names
    // googleanalyticsGetUserAuthorizationURL as the operation before the same
    // googleanalyticsadoOAuth call. Its single declared output, URL, is the address the user opens
    // to finish authentication.
    gc.put("GETOAUTHAUTHORIZATIONURL.RSB",
      "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" +
      "  <rsb:info title=\"GetOAuthAuthorizationURL\" description=\"Obtains the OAuth authorization URL used for authentication with various Google services.\">" +
      "      <input name=\"AuthMode\"       desc=\"The type of authentication mode to use.\" values=\"APP,WEB\" default=\"WEB\" required=\"true\"/>" +
      "    <input name=\"Scope\"          desc=\"The scope of access to Google APIs.  By default, access to all APIs used by this data provider will be specified.\" default=\"https://www.googleapis.com/auth/analytics https://www.googleapis.com/auth/analytics.readonly\" required=\"true\"/>" +
      "    <input name=\"CallbackURL\"    desc=\"This field determines where the response is sent. The value of this parameter must exactly match one of the values registered in the APIs Console, including the HTTP or HTTPS schemes, case, and trailing forward slash ('/').\" />" +
      "    <input name=\"ApprovalPrompt\" desc=\"This field indicates if the user should be re-prompted for consent. The default is AUTO, so a given user should only see the consent page for a given set of scopes the first time through the sequence. If the value is FORCE, then the user sees a consent page even if they have previously given consent to your application for a given set of scopes.\" values=\"AUTO,FORCE\" default=\"AUTO\" required=\"true\"/>" +
      "    <input name=\"AccessType\"     desc=\"This field indicates if your application needs to access a Google API when the user is not present at the browser. This parameter defaults to ONLINE. If your application needs to refresh access tokens when the user is not present at the browser, then use OFFLINE. This will result in your application obtaining a refresh token the first time your application exchanges an authorization code for a user.\" Values=\"ONLINE,OFFLINE\" default=\"ONLINE\" required=\"true\" />" +
      "    <input name=\"State\"          desc=\"This field indicates any state that may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to the Google authorization server and back. Possible uses include redirecting the user to the correct resource in your site, using nonces, and mitigating cross-site request forgery.\" />" +
      "    <output name=\"URL\"           desc='The URL to complete user authentication.'/>" +
      "    " +
      "  </rsb:info>" +
      "  <rsb:set attr=\"response_type\" value=\"CODE\" />" +
      "  <rsb:set attr=\"Operation\" value=\"googleanalyticsGetUserAuthorizationURL\" />" +
      "  <rsb:call op=\"googleanalyticsadoOAuth\" out=\"toout\" ignoreprefix=\"ggl\">" +
      "    <rsb:push item=\"toout\" />" +
      "  </rsb:call>" +
      "\t</rsb:script>");

    // Token-refresh operation, stored under "REFRESHOAUTHACCESSTOKEN.RSB". It names the same
    // googleanalyticsGetOAuthAccessToken operation as the token exchange and is told apart from it
    // only by grant_type, set to REFRESH here rather than CODE. OAuthRefreshToken is its one
    // required input. It calls googleanalyticsadoOAuth and pushes toout with the "ggl" prefix
    // ignored, and it declares the access token, the refresh token and ExpiresIn as outputs.
    gc.put("REFRESHOAUTHACCESSTOKEN.RSB",
      "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">" +
      "  <rsb:info title=\"RefreshOAuthAccessToken\" description=\"Obtains the OAuth access token to be used for authentication with various Google services.\">" +
      "    <input name=\"OAuthRefreshToken\"  desc=\"The refresh token returned from the original authorization code exchange.\" required='true' />" +
      "    <output name=\"OAuthAccessToken\"    desc='The authentication token returned from Google. This can be used in subsequent calls to other operations for this particular service.'/>" +
      "    <output name=\"OAuthRefreshToken\"    desc='The authentication token returned from Google. This can be used in subsequent calls to other operations for this particular service.'/>" +
      "    <output name=\"ExpiresIn\"    desc='The remaining lifetime on the access token.'/>" +
      "  </rsb:info>" +
      "  <rsb:set attr=\"grant_type\" value=\"REFRESH\" />" +
      "  <rsb:set attr=\"Operation\" value=\"googleanalyticsGetOAuthAccessToken\" />" +
      "  <rsb:call op=\"googleanalyticsadoOAuth\" out=\"toout\" ignoreprefix=\"ggl\">" +
      "    <rsb:push item=\"toout\" />" +
      "  </rsb:call>" +
      "\t</rsb:script>");
  }
}
