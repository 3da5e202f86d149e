package PeldeLio;

import java.util.Hashtable;

import belvomex.googleanalytics.RSBContext;

/**
 * An OAuth 2.0 token request: the settings of the authorization URL, the token endpoint, the code
 * or refresh token to exchange, the messages shown in the browser at the end of the APP flow, and
 * what the token endpoint answered.
 */
public class OAuthRequest extends OAuthSettings {
  private String tokenUrl = "";
  private String code = "";
  private String refreshToken = "";
  private boolean refresh;
  private String successMessage = "";
  private String failureMessage = "";
  private String accessToken = "";
  private Hashtable<String, String> extraParams = new Hashtable<String, String>();

  /** A request for the operation's client_id, client_secret and grant_type (CODE or REFRESH) inputs. */
  public static OAuthRequest create(RSBContext context) {
    OAuthRequest request = new OAuthRequest();
    request.clientId = UrlUtils.normalize(context.getInput("client_id"));
    request.clientSecret = UrlUtils.normalize(context.getInput("client_secret"));
    request.refresh = "REFRESH".equalsIgnoreCase(context.getInput("grant_type"));
    return request;
  }

  public void setTokenUrl(String tokenUrl) {
    this.tokenUrl = tokenUrl;
  }

  public String getTokenUrl() {
    return tokenUrl;
  }

  public void setCode(String code) {
    this.code = UrlUtils.normalize(code);
  }

  public String getCode() {
    return code;
  }

  public void setRefreshToken(String refreshToken) {
    this.refreshToken = UrlUtils.normalize(refreshToken);
  }

  /** The refresh token given, or the one the token endpoint answered. */
  public String getRefreshToken() {
    return refreshToken;
  }

  /** True for the refresh_token grant: grant_type REFRESH, or a refresh token and no code. */
  public boolean isRefresh() {
    return refresh || code.length() == 0 && refreshToken.length() > 0;
  }

  public void setSuccessMessage(String successMessage) {
    this.successMessage = successMessage;
  }

  public String getSuccessMessage() {
    return successMessage;
  }

  public void setFailureMessage(String failureMessage) {
    this.failureMessage = failureMessage;
  }

  public String getFailureMessage() {
    return failureMessage;
  }

  void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  public String getAccessToken() {
    return accessToken;
  }

  /** The other fields of the token response by lower-case name, e.g. expires_in and token_type. */
  public Hashtable getExtraParams() {
    return extraParams;
  }
}
