package PeldeLio;

import java.util.Hashtable;

/**
 * What an OAuth 2.0 authorization URL is built from: the authorization endpoint, the client, the
 * redirect, the grant ("code" or "implicit") and further query parameters (scope, state, ...).
 */
public class OAuthSettings {
  private String version = "2.0";
  private String authUrl = "";
  private String redirectUri = "";
  private String grantType = "code";
  protected String clientId = "";
  protected String clientSecret = "";
  private Hashtable<String, String> params = new Hashtable<String, String>();

  public void setVersion(String version) {
    this.version = version;
  }

  public void setAuthUrl(String authUrl) {
    this.authUrl = UrlUtils.normalize(authUrl);
  }

  public String getAuthUrl() {
    return authUrl;
  }

  public void setRedirectUri(String redirectUri) {
    this.redirectUri = UrlUtils.normalize(redirectUri);
  }

  public String getRedirectUri() {
    return redirectUri;
  }

  public void setGrantType(String grantType) {
    this.grantType = grantType;
  }

  public String getGrantType() {
    return grantType;
  }

  public String getClientId() {
    return clientId;
  }

  public String getClientSecret() {
    return clientSecret;
  }

  /** The further query parameters of the authorization URL. */
  public Hashtable getParams() {
    return params;
  }
}
