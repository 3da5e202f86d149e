/*
 * Builds the Google OAuth 2.0 user authorization URL by filling the passed OAuthSettings from the
 * context inputs and handing it to OAuthHelper.buildAuthUrl. The settings object is changed in
 * place, so the caller sees the version, URLs, grant type and extra params afterwards.
 */
package belvomex.googleanalyticsops;

import PeldeLio.FormatterNames;
import PeldeLio.OAuthHelper;
import PeldeLio.OAuthSettings;

import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;

public class OAuthCore {

	public static String getUserAuthURL(OAuthSettings authSpecs, RSBContext ctx) throws RSBException {
	    authSpecs.setVersion("2.0");
		authSpecs.setAuthUrl("https://accounts.google.com/o/oauth2/auth");
	    authSpecs.setRedirectUri(ctx.getInput("redirect_uri"));
	    // response_type falls back to "code" when the input is null or empty. It is compared in
	    // lower case, so "CODE" also selects the code grant, and any other value such as "token"
	    // selects implicit.
	    String responseType = FormatterNames.valueOrDefault(ctx.getInput("response_type"), "code");
	    if(responseType.toLowerCase().equals("code")) {
	      authSpecs.setGrantType("code");
	    } else {
	      authSpecs.setGrantType("implicit");
	    }
	    
	    String scope = ctx.getInput("scope");
	    // scope and state are sent only when given, so an empty input adds no empty query
	    // parameter.
	    if(!FormatterNames.isNullOrEmpty(scope)) {
	      authSpecs.getParams().put("scope", scope);
	    }
	    String state = ctx.getInput("state");
	    if(!FormatterNames.isNullOrEmpty(state)) {
	      authSpecs.getParams().put("state", state);
	    }
	    // access_type and approval_prompt are always put into the params, lower-cased, whether or
	    // not the other optional inputs were set.
	    authSpecs.getParams().put("access_type",ctx.getInput("access_type").toLowerCase());
	    authSpecs.getParams().put("approval_prompt",ctx.getInput("approval_prompt").toLowerCase());
		return OAuthHelper.buildAuthUrl(authSpecs, ctx, true); 
	}
}
