/*
 * Holds the management API base URL and the output descriptions that management operations add to
 * their info() text. Each resource string starts with commonOutputs and adds that resource's own
 * output elements. Every fragment is a complete output tag, so plain concatenation yields valid
 * info markup.
 */
package belvomex.googleanalyticsops;

/**
 * Adds no behaviour to AnalyticsCore; subclasses get requests, parsing and row output from the
 * parent, and URL and description constants from here.
 */
public class ManagementCore extends AnalyticsCore {
	/**
	 * AccountsList appends "accounts" straight onto this value and checks that any nextlink starts
	 * with it, so the trailing slash is needed.
	 */
	public static String baseUrl = "https://www.googleapis.com/analytics/v3/management/";  
	  
	 
	/**
	 * Shared prefix for every resource's output list below; the tabs and spaces inside each tag
	 * are only whitespace in the markup.
	 */
	public static String commonOutputs = 
		"<output name=id     \t\t\t\t       desc='The id for the entry.' />" +
		"<output name=kind     \t\t\t\t     desc='The resource type of entry.' />" +
		"<output name=selflink     \t\t\t   desc='The link for the entry.' />" +
		"<output name=created     \t\t\t     desc='Time the entry was created.' />" +
		"<output name=updated     \t\t\t     desc='Time the entry was last modified.' />";
	 
	// Management Accounts
	public static String accountOutputs = commonOutputs +
		"<output name=name     \t\t\t\t               desc='The name of this account.' />" +
		"<output name=permissions_effective          desc='All the permissions that the user has for this account. These include any implied permissions.' />";
	
	// Management Profiles
	public static String profileOutputs = commonOutputs +
		"<output name=accountid     \t\t\t\t         desc='Account ID to which this view (profile) belongs.' />" +			
		"<output name=webpropertyid     \t\t\t\t     desc='Web property ID of the form UA-XXXXX-YY to which this view (profile) belongs.' />" +	        
        "<output name=internalwebpropertyid     \t\t desc='Internal ID for the web property to which this view (profile) belongs.' />" +
        "<output name=name     \t\t\t\t               desc='Name of this view (profile).' />" +  
        "<output name=currency     \t\t\t\t           desc='The currency type associated with this view (profile).' />" + 
        "<output name=timezone     \t\t\t\t           desc='Time zone for which this view (profile) has been configured.' />" + 
        "<output name=websiteurl     \t\t\t\t         desc='Website URL for this view (profile).' />" + 
        "<output name=defaultpage     \t\t\t\t       desc='Default page for this view (profile).' />" + 
        "<output name=excludequeryparameters     \t\t desc='The query parameters that are excluded from this view (profile).' />" + 
        "<output name=sitesearchqueryparameters      desc='The site search query parameters for this view (profile).' />" +      
        "<output name=sitesearchcategoryparameters   desc='Site search category parameters for this view (profile).' />" +
        "<output name=type     \t\t\t\t               desc='View (Profile) type.' />" +
        "<output name=permissions_effective     \t\t desc='All the permissions that the user has for this profile. These include any implied permissions.' />" +
        "<output name=ecommercetracking     \t\t\t\t desc='Indicates whether ecommerce tracking is enabled for this view (profile).' />" +
        "<output name=childlink     \t\t\t           desc='The child link for the entry. Points to the list of web properties for the entry' />" +
        "<output name=parentlink     \t\t\t\t         desc='Parent link for this view (profile). Points to the web property to which this view (profile) belongs.' />";
	
	// Management Segments
	public static String segmentOutputs = commonOutputs +
		"<output name=segmentid     \t\t\t\t         desc='Segment ID. Can be used with the segment parameter in Data Feed.' />" +			
		"<output name=definition     \t\t\t           desc='Segment definition.' />" +	        
        "<output name=type                           desc='All the permissions that the user has for this account. These include any implied permissions.' />";
		
	// Management Web Property
	public static String webPropertyOutputs = commonOutputs +
		"<output name=accountid     \t\t\t\t         desc='Account ID to which this web property belongs.' />" +        
        "<output name=defaultprofileid     \t\t\t\t   desc='Default view (profile) ID.' />" +
        "<output name=industryvertical     \t         desc='' />" +
        "<output name=internalwebpropertyid     \t\t desc='Internal ID for the web property to which this view (profile) belongs.' />" +
        "<output name=level     \t\t\t\t             desc='Level for this web property.' />" + 
        "<output name=name     \t\t\t\t               desc='Name of this web property .' />" +
        "<output name=childlink     \t\t\t           desc='The child link for the entry. Points to the list of web properties for the entry' />" +
        "<output name=parentlink     \t\t\t\t         desc='Parent link for this web property. Points to the web property to which this web property belongs.' />" +
        "<output name=permissions_effective          desc='All the permissions that the user has for this account. These include any implied permissions.' />" +
        "<output name=profilecount     \t\t\t\t       desc='View (Profile) count for this web property.' />" +
        "<output name=websiteurl     \t\t\t\t         desc='Website URL for this web property.' />";
}
