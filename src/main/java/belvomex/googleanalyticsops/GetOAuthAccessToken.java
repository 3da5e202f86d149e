/*
 * Exchanges Google OAuth 2.0 credentials for an access token and returns it as a single output
 * row. Both client_id and client_secret are required. In APP mode it builds the user authorization
 * URL and runs the flow with a loopback redirect; in the default WEB mode it passes the supplied
 * code, refresh token and redirect_uri. After the flow, the access token, refresh token and
 * expires_in from the request are written to the outputs.
 */
package belvomex.googleanalyticsops;

import PeldeLio.FormatterNames;
import PeldeLio.OAuthFlow;
import PeldeLio.OAuthRequest;
import PeldeLio.InputDefinitions;

import java.util.Enumeration;
import java.util.Hashtable;

import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBOperation;

public class GetOAuthAccessToken extends OAuthCore implements RSBOperation {
	  public String info() {
		StringBuffer info = new StringBuffer();
		info.append("<rsb:info desc='Authenticate to the Google using OAuth.'>");
	    info.append(AnalyticsCore.nsDeclaration);

	    info.append("<input name='code'            desc='The authorization code returned from the initial request. OAUTH v2 only.'/>");
	    info.append("<input name='refreshToken'    desc='The refresh token returned from the initial request to get the access token. OAUTH v2 only.'/>");
	    info.append("<input name='client_id'       desc='The client_id obtained during application registration. OAUTH v2 only.'/>");
	    info.append("<input name='client_secret'   desc='The client secret obtained during application registration. OAUTH v2 only.'/>");
	    info.append("<input name='redirect_uri'    desc='The URI registered with the application. OAUTH v2 only.'/>");
	    info.append("<input name='grant_type'      values='CODE,REFRESH' default='CODE' desc='Authorization grant type. OAUTH v2 only.' />");
	    info.append("<input name='scope'           desc='Indicates the Google API access your application is requesting. Refer to: http://code.google.com/apis/gdata/faq.html#AuthScopes. OAUTH v2 only.'/>");
	    info.append("<input name='response_type'   values='CODE,TOKEN' default='CODE' desc='Determines if the Google OAuth 2.0 endpoint returns an authorization code. OAUTH v2 only.'/>");
	    info.append("<input name='state'           desc='Indicates any state which may be useful to your application upon receipt of the response. OAUTH v2 only.'/>");
	    info.append("<input name='access_type'     values='ONLINE,OFFLINE' default='ONLINE' desc='Indicates if your application needs to access a Google API when the user is not present at the browser. OAUTH v2 only.'/>");
	    info.append("<input name='approval_prompt' values='AUTO,FORCE' default='AUTO' desc='Indicates if the user should be re-prompted for consent. OAUTH v2 only.'/>");
	    info.append("<input name='authmode'        values='APP,WEB' def='WEB' desc='The mode to get auth request. If you choose the App mode. It will launch your browser and auth your account. Only available for OAUTH v2.0.' />");
	    info.append(InputDefinitions.commonInputs);
	    info.append(InputDefinitions.timeoutInputs);
	    info.append(InputDefinitions.proxyInputs);
	    info.append(InputDefinitions.logInputs);
	    info.append("<output name=authtoken     desc='The authentication token returned from Google. This can be used in subsequent calls to other operations for this particular service.'/>");
	    info.append("<output name=refresh_token desc='A token that may be used to obtain a new access token. OAUTH v2 only.'/>");
	    info.append("<output name=expires_in    desc='The remaining lifetime on the access token. OAUTH v2 only.'/>");
	    info.append("</rsb:info>");

	    return info.toString();
	  }

	  public void exec(RSBContext context) throws RSBException {
	    if (FormatterNames.isNullOrEmpty(context.getInput("client_id")) || FormatterNames.isNullOrEmpty(context.getInput("client_secret"))) {
	    	throw new RSBException("Google Analytics Error","Both the OAuth Client Id and Client Secret must be sepcified.");
	    }

	    OAuthRequest request = OAuthRequest.create(context);
	    request.setVersion("2.0");
	    request.setSuccessMessage("Google OAuth Get Authorization Successful!");
	    request.setFailureMessage("Google OAuth Get Authorization Failed!");
	    request.setTokenUrl("https://accounts.google.com/o/oauth2/token");
	    // An empty authmode defaults to "Web"; upper-casing lets any case of "app" select APP
	    // mode.
	    String mode = FormatterNames.defaultIfEmpty(context.getInput("authmode"), "Web").toUpperCase();

	    if (mode.equals("APP")) {
	      // The returned URL is discarded; the call runs on the same request object that is then
	      // given the loopback redirect and passed to the flow.
	      getUserAuthURL(request, context);
	      request.setRedirectUri("http://127.0.0.1/");
	      OAuthFlow.run(request, context, true, 1);
	    } else {
	      // In WEB mode the code, refresh token and redirect URI come straight from the inputs.
	      request.setCode(context.getInput("code"));
	      request.setRefreshToken(context.getInput("refreshToken"));
	      request.setRedirectUri(context.getInput("redirect_uri"));
	      OAuthFlow.run(request, context, true, 0);
	    }

	    String accessToken = request.getAccessToken();
	    String refreshToken = request.getRefreshToken();
	    Hashtable extraParams = request.getExtraParams();

	    if (extraParams != null && extraParams.size() > 0) {
	      Enumeration keys = extraParams.keys();
	      while (keys.hasMoreElements()) {
	        // Each key is lowercased before the comparison, and the lowercased key is also used to
	        // look up its value.
	        String key = ((String) keys.nextElement()).toLowerCase();
	        if (key.equals("refresh_token")) {
	          context.setOutput("refresh_token", (String) extraParams.get(key));
	        }
	        if (key.equals("expires_in")) {
	          context.setOutput("expires_in", (String) extraParams.get(key));
	        }
	      }
	    }
	    context.setOutput("authtoken", accessToken);
	    // Set after the extra-parameter loop, so a non-empty refresh token from the request
	    // replaces one taken from the extra parameters.
	    if (!FormatterNames.isNullOrEmpty(refreshToken)) {
	      context.setOutput("refresh_token", refreshToken);
	    }

	    context.pushItem("Google authentication", null);
	  }
	}
