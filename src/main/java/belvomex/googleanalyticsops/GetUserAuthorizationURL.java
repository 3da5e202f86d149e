/*
 * Builds the Google user authorization URL with the inherited getUserAuthURL, given an
 * OAuthRequest created from the context. It returns the URL as the single output row.
 */
package belvomex.googleanalyticsops;

import PeldeLio.OAuthRequest;

import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBOperation;

public class GetUserAuthorizationURL extends OAuthCore implements RSBOperation {
	public String info() {
	    StringBuffer info = new StringBuffer();

	    info.append("<rsb:info desc='Generate user authorization url.'>");
	    info.append(AnalyticsCore.nsDeclaration);
	    info.append("<input name='client_id' required='true' desc='The client id.'/>");
	   	info.append("<input name='scope' required='true' desc='Indicates the Google API access your application is requesting. Refer to: http://code.google.com/apis/gdata/faq.html#AuthScopes.'/>");
	    info.append("<input name='redirect_uri' desc='Determines where the response is sent.'/>");
	    info.append("<input name='response_type' values='CODE,TOKEN' default='code' desc='Determines if the Google OAuth 2.0 endpoint returns an authorization code.'/>");
	    info.append("<input name='state' desc='Indicates any state which may be useful to your application upon receipt of the response.'/>");
	    info.append("<input name='access_type' values='ONLINE,OFFLINE' default='online' desc='Indicates if your application needs to access a Google API when the user is not present at the browser.'/>");
	    info.append("<input name='approval_prompt' values='AUTO,FORCE' default='auto' desc='Indicates if the user should be re-prompted for consent.'/>");
	    info.append("<output name='url' desc='The URL used to be user authorization.'/>");

	    info.append("</rsb:info>");

	    return info.toString();
	  }

	  public void exec(RSBContext context) throws RSBException {
	    OAuthRequest request = OAuthRequest.create(context);
	    // The URL is built from the request and the context together. The context's inputs are the
	    // ones info lists, such as client_id and scope.
	    String url = getUserAuthURL(request, context);
	    context.setOutput("url", url);
	    context.pushItem();
	  }
}
