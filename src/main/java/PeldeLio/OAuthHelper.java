package PeldeLio;

import java.util.TreeMap;

import belvomex.googleanalytics.RSBContext;

/**
 * Builds OAuth 2.0 authorization URLs.
 */
public class OAuthHelper {
  /**
   * The authorization URL of the settings: response_type (code, or token for the implicit grant),
   * client_id, redirect_uri when there is one, then the further parameters by name. With encode,
   * the values are URL-encoded.
   */
  public static String buildAuthUrl(OAuthSettings settings, RSBContext context, boolean encode) {
    TreeMap<String, String> params = new TreeMap<String, String>(settings.getParams());
    StringBuilder url = new StringBuilder(settings.getAuthUrl());
    url.append(settings.getAuthUrl().contains("?") ? "&" : "?");
    url.append("response_type=").append("implicit".equalsIgnoreCase(settings.getGrantType()) ? "token" : "code");
    url.append("&client_id=").append(value(settings.getClientId(), encode));
    if (settings.getRedirectUri().length() > 0) url.append("&redirect_uri=").append(value(settings.getRedirectUri(), encode));
    for (String name : params.keySet()) url.append('&').append(name).append('=').append(value(params.get(name), encode));
    return url.toString();
  }

  private static String value(String value, boolean encode) {
    return encode ? StringUtils.urlEncode(value) : value;
  }
}
