/*
 * Sends authorized requests to the Analytics APIs and turns the JSON replies into output rows.
 * post picks a token: an OAuth access token if one is given, otherwise a sign-in token from email
 * and password. Sign-in tokens are kept in a static cache keyed by credentials, and an entry is
 * dropped when the server answers 401. parseJsonResponse registers this object as the parser's
 * repeated-element listener, so fireEndRepeatedElement runs once for each error entry, column
 * header, row or item. In reporting mode, the header events fill the column vectors that the later
 * row events index by position.
 */
package belvomex.googleanalyticsops;

import PeldeLio.FormatterNames;
import PeldeLio.ResponseParser;
import PeldeLio.RepeatedElementListener;
import PeldeLio.ConverterException;
import PeldeLio.HttpClient;
import PeldeLio.InputDefinitions;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBItem;

/**
 * Each instance holds the column and selection vectors that parsing fills, so rows are read
 * against the headers collected earlier by the same instance.
 */
public class AnalyticsCore implements RepeatedElementListener {
	  /**
	   * Shared with the info() output of every operation in the package.
	   */
	  public static String nsDeclaration = 
    	"<ns prefix='ga' name='http://www.vendor.example/ns?AnalyticsOps/v1/' />";
	  
	  public static String oauthTokenInputs = 
	    "<input name=oauthaccesstoken            desc='The OAuth Access Token.' />";
	  
	  public static String credentialInputs =
	    "<input name='email'            desc='The email address used to authenticate with Google. The email is required unless an authtoken is used.' />" +
	    "<input name='password'         desc='The password used to authenticate with Google. The password is required unless an authtoken is used.' />";
	  
	  public static String pagingInputs =		
	    "<input name='maxresults'  desc='The maximum number of accounts to include in this response. ' />" +
	    "<input name='nextlink'    desc='Next link for this account collection. ' />";
	  
	  
	  
	  /**
	   * The concatenation order is the order in which the inputs appear in an operation's info.
	   */
	  public static String allInputs =
	    oauthTokenInputs +
	    credentialInputs +
	    pagingInputs +
	    InputDefinitions.commonInputs +
	    InputDefinitions.proxyInputs +
	    InputDefinitions.timeoutInputs +
	    InputDefinitions.logInputs +
	    InputDefinitions.resultInputs;
	  
	  public static String jsonRowsPath = "/json/rows/";
	  
	  // Whether they were explicitely selected or not as used for response parsing.
	  private Vector<String> dimensionColumns = new Vector<String>();

	  // Whether they were explicitely selected or not as used for response parsing.
	  private Vector<String> metricColumns = new Vector<String>();

	  // Column Names and Column types
	  private Vector<String> columnNames = new Vector<String>();
	  private Vector<String> columnTypes = new Vector<String>();
	 
	  // AuthToken Data
	  private static Hashtable sharedAuthTokens = new Hashtable();
	  private static Object sharedAuthLock = new Object();
	  private static String applicationName = "analytics-connector";
	  private static String serviceName     = "ANALYTICS";

	  /**
	   * Created on first use in getClientAuthToken and reused for later sign-ins; post builds a
	   * fresh client for each request instead.
	   */
	  private HttpClient httpClient;

	  /** 
	   * Performs the request to Google Analytics and returns the http response.
	   */
	  public String post(RSBContext context, String url) throws RSBException {
		  HttpClient http  = new HttpClient (context);
		  http.setContentType("application/json; charset=utf-8");
		  http.clear();
		  http.setResponse(null);
		  http.setUrl(url);
		  
		  String authToken = context.getInput("oauthaccesstoken");
		  String email = context.getInput("email");
		  String password = context.getInput("password");

		  // oauthaccesstoken takes precedence; email and password are only read when it is empty.
		  if (FormatterNames.isNullOrEmpty(authToken)) {
			  if (!FormatterNames.isNullOrEmpty(email) && !FormatterNames.isNullOrEmpty(password)) {
				  authToken = getClientAuthToken(context);
			  }
		  }

	      if (FormatterNames.isNullOrEmpty(authToken)) {
	        throw new RSBException("Google Analytics Error", "Either a User and Password or an OAuth Access Token must be set to retrieve data from Google Analytics.");
	      }
	      String result = "";

	      if (!FormatterNames.isNullOrEmpty(authToken)) {
	        String auth;

	        // An OAuth access token goes out as a Bearer token, whatever its length; a token from
	        // the User and Password sign-in uses the GoogleLogin scheme.
	        if (!FormatterNames.isNullOrEmpty(context.getInput("oauthaccesstoken"))) {
	          auth = "Bearer " + authToken;
	        } else {
	          auth = "GoogleLogin auth=" + authToken;
	        }

	        http.setHeader("Authorization", auth);

	        // On a failed request the body is parsed for error entries first. If that parse
	        // throws, both messages are joined; if it does not, the request's own error is thrown.
	        // A sign-in token the server refuses is dropped from the shared cache, so the next
	        // request signs in again.
	        try {
	          http.execute();	
	        } catch (RSBException rx) {
	        	if (FormatterNames.isNullOrEmpty(context.getInput("oauthaccesstoken")) && http.getResponseCode() == 401) {
	        		removeGoogleAuthToken(context);
	        	}
	        	try {
	        		// When the error body has an errors entry with a message,
	        		// fireEndRepeatedElement throws, and control lands in the inner catch.
	        		parseJsonResponse(http.getResponse(),context);
	        	} catch (RSBException rx2) {
	        		throw new RSBException("Google Analytics Error",rx.getMessage() + " " + rx2.getMessage());
	        	}
	        	throw new RSBException("Google Analytics Error", rx.getMessage());
	        }
	        result = http.getResponse();
	      } else {
	    	throw new RSBException("Google Analytics Error","Failed to get authorization token.");
	      }

	      return result;
	    }


	  /**
	   * Throws on a null or empty response or a missing service input; in each case the message is
	   * rewrapped under the Google Analytics Error title.
	   */
	  public void parseJsonResponse(String response,RSBContext context) throws RSBException {
		    // Parses the JSON response, reporting each repeated element to this listener.
			if (FormatterNames.isNullOrEmpty(response)) {
	        throw new RSBException("Google Analytics Error","There was a problem getting the response from Google Analytics.  Response is null or empty.");
	      }

			try {
				ResponseParser parser = new ResponseParser(context);
				parser.setRepeatListener(this);
				ArrayList paths = new ArrayList();
				Hashtable keyMap = new Hashtable();
				String service = context.getInput("service");
				String selectDimensions = context.getInput("selectdimensioncolumns");
				String selectMetrics = context.getInput("selectmetriccolumns");

				if (service == null) {
					throw new RSBException("Google Analytics Error","Service is null");
				}

				// The error path is registered for every service, so error entries end up in
				// fireEndRepeatedElement even inside a body that otherwise succeeded.
				paths.add("/json/error/errors/[i]/");

				// The top-level nextLink is stored under the attribute name nextlink, which the
				// reporting row branch copies to the output.
				keyMap.put("/json/nextLink", "nextlink");

				// The service name is compared case-insensitively, so "Reporting" also selects the
				// header-and-row paths.
				if (service.toLowerCase().equals("reporting")) {
					// Fill in any dimension/metric columns.
					if (!FormatterNames.isNullOrEmpty(selectDimensions)) {
						// The tokens are appended to whatever the vector already holds; nothing
						// clears it between parses.
						String[] tokens = FormatterNames.split(selectDimensions, true, ",");
						for(String item : tokens) {
							this.dimensionColumns.add(item);
						}
					}

					if (!FormatterNames.isNullOrEmpty(selectMetrics)) {
						String[] tokens = FormatterNames.split(selectMetrics, true, ",");
						for(String item : tokens) {
							this.metricColumns.add(item);
						}
					}

					paths.add("/json/columnHeaders/[i]");
					paths.add("/json/rows/[i]");
				} else {
					paths.add("/json/items/[i]");
	        	}
				parser.parseWithPaths(response, keyMap, paths, true);
			} catch (RSBException rx) {
				// The message is kept and only the title is replaced.
				throw new RSBException("Google Analytics Error", rx.getMessage());
			}
		}
	  
	  
	  /**
	   * If attributes named prefix_* exist, it recurses only into those ending in "__0"; otherwise
	   * it appends each non-empty value of prefix, comma-separated, into sb. For example, an
	   * attribute "tags__0" with no "tags__0_*" children adds each of its non-empty values.
	   */
	  private void buildJSONChildAggregate(RSBItem item, String prefix, StringBuilder sb) throws RSBException {
	      String[] plist = item.listAttrs(prefix + "_*");
	      if (plist.length > 0) {
	        for (int i = 0; i < plist.length; i++) {
	          if (plist[i].endsWith("__0")) {
	            buildJSONChildAggregate(item, plist[i], sb);
	          }
	        }
	      } else {
	        int numValues = item.getAttrCount(prefix);

	        for (int x = 0; x < numValues; x++) {
	          if (!FormatterNames.isNullOrEmpty(item.getAttr(prefix, x))) {
	            if (sb.length() > 0) {
	              sb.append(",");
	            }

	            sb.append(item.getAttr(prefix, x));
	          }
	        }
	      }
	    }
	  
	 

	  /**
	   * Order of sources: the authtoken input, then the shared cache, then a ClientLogin request
	   * whose token is cached before it is returned.
	   */
	  public String getClientAuthToken(RSBContext context) throws RSBException {
		   if (this.httpClient == null) {
			   httpClient = new HttpClient(context);
		   }
		   
		   String authToken = context.getInput("authtoken");
		   
		   if (!FormatterNames.isNullOrEmpty(authToken)) {
			   return authToken;
		   }

			String email = context.getInput("email");
			
			if (!FormatterNames.isNullOrEmpty(email) && email.indexOf("@") == -1) {
				email += "@gmail.com";
			}

			String password = context.getInput("password");

			if (FormatterNames.isNullOrEmpty(email) || FormatterNames.isNullOrEmpty(password)) {
				throw new ConverterException("You must provide the authtoken or both email and password.");
			}

			// A cached token for the same email and password skips the network request.
			authToken = getSharedAuthToken(context);

			if (!FormatterNames.isNullOrEmpty(authToken)) {
				return authToken;
			}
			
			String response = "";
			// Email and password are URL-encoded into the form body, so characters such as & or =
			// cannot split the fields.
			httpClient.setBody("accountType=HOSTED_OR_GOOGLE&service=" + serviceName + "&Email=" + FormatterNames.urlEncode(email) + "&Passwd=" + FormatterNames.urlEncode(password) + "&source=" + applicationName);
			httpClient.setFormContentType("application/x-www-form-urlencoded");
			httpClient.setPost(true);

			try {
				httpClient.send("https://www.google.com/accounts/ClientLogin");
				response = httpClient.getResponse();
				// Takes everything after the first "Auth=" up to the end of the response, with
				// outer whitespace trimmed.
				authToken = response.substring(response.indexOf("Auth=") + 5).trim();
			} catch (RSBException rx) {
				// A status message containing 403 gives the re-enter-credentials message; any
				// other failure carries the request's own message.
				if (httpClient.getStatusMessage().indexOf("403") > -1) {
					throw new ConverterException("Authentication failed. Reenter your credentials.");
				} else {
					throw new ConverterException("Authentication failed: " + rx.getMessage());
				}
			}

			// The client is cleared before it is reused, because the field keeps the same client
			// for later sign-ins.
			httpClient.clear();
			addGoogleAuthToken(context, authToken);
			return authToken;
		}

		    /**
		     * Returns null when no token is cached for these credentials.
		     */
		    private String getSharedAuthToken(RSBContext context) throws RSBException {
		      String googleHashKey = getGoogleHashKey(context);
		      String authToken = null;

		      synchronized (sharedAuthLock) {
		        if (sharedAuthTokens.containsKey(googleHashKey)) {
		          authToken = (String) sharedAuthTokens.get(googleHashKey);
		        }
		      }

		      return authToken;
		    }

		    private void addGoogleAuthToken(RSBContext context,String authToken) throws RSBException {
		      String googleHashKey = getGoogleHashKey(context);

		      synchronized (sharedAuthLock) {
		        sharedAuthTokens.put(googleHashKey, authToken);
		      }

		    }

		    private void removeGoogleAuthToken(RSBContext context) throws RSBException {
		      String googleHashKey = getGoogleHashKey(context);

		      synchronized (sharedAuthLock) {
		        sharedAuthTokens.remove(googleHashKey);
		      }
		    }

		    private String getGoogleHashKey(RSBContext context) throws RSBException {
		      String email = context.getInput("email");
		      String password = context.getInput("password");

		      if (!FormatterNames.isNullOrEmpty(email) && (email.indexOf("@") == -1)) {
		        email += "@gmail.com";
		      }

		      StringBuffer valueToHash = new StringBuffer();

		      valueToHash.append(email);
		      valueToHash.append(password);

		      return valueToHash.toString();
		    }

		    /**
		     * Runs once per repeated element. The output item's attributes are moved to a new item
		     * and then cleared, so the next element starts empty.
		     */
		    public void fireEndRepeatedElement(RSBContext context) throws RSBException {
		      RSBItem outputItem = context.getOutputItem();

		      // Only elements from the error path carry a message, and one present stops parsing
		      // with that text.
		      if (!FormatterNames.isNullOrEmpty(outputItem.getAttr("message"))) {
		        throw new RSBException("Google Analytics Error", outputItem.getAttr("message"));
		      }

		      String service = context.getInput("service");
		      RSBItem item = context.createItem();
		      FormatterNames.copyAttrs(outputItem, item, false);
		      outputItem.clearAttrs("*");

		      // An element with a columnType is a column header; any other element is a data row.
		      if (service.toLowerCase().equals("reporting")) {
		        if (item.getAttr("columnType") != null) {
		          String value = item.getAttr("name").toLowerCase();

		          // "ga:sessions" is stored as "sessions"; names are lowercased first, so "GA:"
		          // prefixes are stripped too.
		          if (value.startsWith("ga:")) {
		            this.columnNames.add(value.substring(3, value.length()));
		          } else {
		            this.columnNames.add(value);
		          }

		          this.columnTypes.add(item.getAttr("columnType").toLowerCase());
		        } else {
		          Hashtable rowValueTable = new Hashtable();
		          // A row's values arrive in column order under "_0"; each index x is paired with
		          // the x-th header, so the row throws if it has more values than headers seen so
		          // far.
		          int numberOfColumns = item.getAttrCount("_0");

		          for (int x = 0; x < numberOfColumns; x++) {
		            String columnName = this.columnNames.get(x);
		            String columnType = this.columnTypes.get(x);
		            String columnValue = item.getAttr("_0", x);

		            if (columnName.toLowerCase().equals("date")) {
		              // A date value with fewer than 8 characters cannot be split and throws.
		              if (columnValue.length() < 8) {
		                throw new RSBException("Google Analytics Error", FormatterNames.format("Failed parsing date value [{0}].", new String[] {
		                      columnValue
		                    }));
		              }

		              // "12345678" becomes "1234-56-78".
		              columnValue = columnValue.substring(0, 4) + "-" + columnValue.substring(4, 6) + "-" + columnValue.substring(6, 8);
		            }

		            // Dimensions and metrics missing from the select lists are joined,
		            // comma-separated, into one dimensions or metrics value. For example,
		            // unselected dimension values a and b give "a,b". Selected columns keep their
		            // own output.
		            if (columnType.equals("dimension") && !this.dimensionColumns.contains(columnName)) {
		              String dimensions = (String) rowValueTable.get("dimensions");

		              if (dimensions == null) {
		                dimensions = columnValue;
		              } else {
		                dimensions += "," + columnValue;
		              }

		              rowValueTable.put("dimensions", dimensions);
		            } else if (columnType.equals("metric") && !this.metricColumns.contains(columnName)) {
		              String metrics = (String) rowValueTable.get("metrics");

		              if (metrics == null) {
		                metrics = columnValue;
		              } else {
		                metrics += "," + columnValue;
		              }

		              rowValueTable.put("metrics", metrics);
		            } else {
		              rowValueTable.put(columnName, columnValue);
		              
		            }
		          }

		          // Every column name gets an output, and a column folded into dimensions or
		          // metrics gets null.
		          for (int i = 0; i < this.columnNames.size(); i++) {
		            context.setOutput(this.columnNames.get(i), (String) rowValueTable.get(this.columnNames.get(i)));
		          }

		          if (rowValueTable.containsKey("dimensions")) {
		            context.setOutput("dimensions", (String) rowValueTable.get("dimensions"));
		          }

		          if (rowValueTable.containsKey("metrics")) {
		            context.setOutput("metrics", (String) rowValueTable.get("metrics"));
		          }

		          // startdate and enddate are echoed from the inputs, not read from the response.
		          context.setOutput("startdate", context.getInput("startdate"));
		          context.setOutput("enddate", context.getInput("enddate"));
		          context.setOutput("nextlink", item.getAttr("nextlink"));

		          context.pushItem();
		        }
		      } else {
		        String[] plist = item.listAttrs("*");
		        for (String plistItem : plist) {
		          // Both names are skipped so they never become output columns.
		          if (plistItem.equals("xml:repeatelementorder") || plistItem.equals("_")) {
		            continue;
		          }

		          String outputValue = "";

		          // Link columns take their value from the matching "_href" attribute.
		          if (plistItem.toLowerCase().equals("childlink") || plistItem.toLowerCase().equals("parentlink")) {
		            outputValue = item.getAttr(plistItem + "_href");
		          } else {
		            String[] attrList = item.listAttrs(plistItem + "_*");
		            // Nested values are flattened through buildJSONChildAggregate into one
		            // comma-separated string.
		            if (attrList.length > 0) { // If we have any indexed sub columns
		              StringBuilder aggregate = new StringBuilder();
		              buildJSONChildAggregate(item, plistItem, aggregate);
		              outputValue = aggregate.toString();
		            } else {
		              // A repeated plain attribute is joined into one comma-separated value.
		              for (int i = 0; i < item.getAttrCount(plistItem); i++) {
		                if (!outputValue.equals("")) {
		                  outputValue += ",";
		                }

		                outputValue += item.getAttr(plistItem, i);
		              }
		            }
		          }

		          context.setOutput(plistItem, outputValue);
		        }

		        context.pushItem();
		      }
		    }



}
