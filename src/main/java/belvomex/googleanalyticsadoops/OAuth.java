/*
 * Runs one of two OAuth operations, getting an access token or getting a user authorization URL,
 * and renames their results for the caller. exec copies the input into a new item, picks the
 * operation by its exact Operation name, and runs connection setup and then execImpl. execImpl
 * copies the user-facing settings to the parameter names the operations read. Each returned item
 * passes through fireItemImpl, which moves response values to their output names, before it is
 * pushed.
 */
package belvomex.googleanalyticsadoops;

import PeldeLio.FormatterNames;

import belvomex.googleanalytics.RSBCallback;
import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBItem;
import belvomex.googleanalytics.RSBOperation;
import belvomex.googleanalyticsops.GetOAuthAccessToken;
import belvomex.googleanalyticsops.GetUserAuthorizationURL;

public class OAuth implements RSBCallback, RSBOperation{
	/**
	 * Kept from exec so that fireItem pushes through the same context.
	 */
	protected RSBContext context;
	protected String operation;

    public String info() {
        StringBuffer s= new StringBuffer();
        s.append("<rsb:info                     desc='Performs the desired stored procedure, after first setting up the connection.'>");
        s.append("<input name='*'               desc='Inputs may vary for various operations.' />");
        s.append("<output name='id'             desc='Id of the returned entity.' />");
        s.append("<output name='*'              desc='Entities may be returned with many values.' />");
        s.append("</rsb:info>");
        return s.toString();
    }

	public void exec(RSBContext context) throws RSBException {
	    	operation = "";
	    	this.context = context;

	    	RSBItem item = context.createItem();
	    	item.copyFrom(context.getInputItem());

        operation = context.getInput("Operation");

        RSBOperation op;

        // Names are matched exactly, so case matters; an unknown name throws before any connection
        // setup.
        if("googleanalyticsGetOAuthAccessToken".equals(operation)) {
        	op = new GetOAuthAccessToken();
        }
        else if("googleanalyticsGetUserAuthorizationURL".equals(operation)){
        	op = new GetUserAuthorizationURL();
        }
        else {
        	throw new RSBException("Google Analytics Error", FormatterNames.format("Unknown operation: {0}", new String[] {operation }));
        }

        Connection.setupConnection(context, item);

        // Runs after setupConnection, so its mappings apply to the item as setup left it.
        execImpl(item);

        context.call(op, item, this);
	}

	public void fireItem(RSBItem item) throws RSBException { 
		fireItemImpl(item);
		
		this.context.pushItem();
	}
	
	/**
	 * For each response value present, copies it to its output name and calls clearAttrs with the
	 * matching ggl: name; authtoken becomes OAuthAccessToken, refresh_token becomes
	 * OAuthRefreshToken, expires_in becomes ExpiresIn and url becomes URL.
	 */
	protected void fireItemImpl(RSBItem item) throws RSBException {
		if(!FormatterNames.isEmpty(item.getAttr("authtoken"))){
			item.setAttr("OAuthAccessToken", item.getAttr("authtoken"));
			item.clearAttrs("ggl:authtoken");
		}
		if(!FormatterNames.isEmpty(item.getAttr("refresh_token"))){
			item.setAttr("OAuthRefreshToken", item.getAttr("refresh_token"));
			item.clearAttrs("ggl:refresh_token");
		}
		if(!FormatterNames.isEmpty(item.getAttr("expires_in"))){
			item.setAttr("ExpiresIn", item.getAttr("expires_in"));
			item.clearAttrs("ggl:expires_in");
		}
		if(!FormatterNames.isEmpty(item.getAttr("url"))){
			item.setAttr("URL", item.getAttr("url"));
			item.clearAttrs("ggl:url");
		}
	}
	
	/**
	 * Copies each non-empty setting to the parameter name the operations read. AuthMode,
	 * ApprovalPrompt, ResponseType and AccessType are uppercased; Scope, CallbackURL,
	 * OAuthRefreshToken and Verifier are copied as given.
	 */
	protected void execImpl(RSBItem item) throws RSBException {
    if (!FormatterNames.isEmpty(item.getAttr("AuthMode"))) {
      item.setAttr("authmode", item.getAttr("AuthMode").toUpperCase());
    }
    if (!FormatterNames.isEmpty(item.getAttr("Scope"))) {
      item.setAttr("scope", item.getAttr("Scope"));
    }
    if (!FormatterNames.isEmpty(item.getAttr("CallbackURL"))) {
      item.setAttr("redirect_uri", item.getAttr("CallbackURL"));
    }
    if (!FormatterNames.isEmpty(item.getAttr("ApprovalPrompt"))) {
      item.setAttr("approval_prompt", item.getAttr("ApprovalPrompt").toUpperCase());
    }
    if (!FormatterNames.isEmpty(item.getAttr("ResponseType"))) {
      item.setAttr("response_type", item.getAttr("ResponseType").toUpperCase());
    }
    if (!FormatterNames.isEmpty(item.getAttr("AccessType"))) {
      item.setAttr("access_type", item.getAttr("AccessType").toUpperCase());
    }
    // APP mode forces OFFLINE access and replaces any AccessType set above.
    if(!FormatterNames.isEmpty(item.getAttr("authmode")) && item.getAttr("authmode").equalsIgnoreCase("APP")){
      item.setAttr("access_type", "OFFLINE");
    }
    if (!FormatterNames.isEmpty(item.getAttr("OAuthRefreshToken"))) {
      item.setAttr("refreshToken", item.getAttr("OAuthRefreshToken"));
    }
	  if (!FormatterNames.isEmpty(item.getAttr("Verifier"))) {
	    item.setAttr("code", item.getAttr("Verifier"));
	  }
	}
}
