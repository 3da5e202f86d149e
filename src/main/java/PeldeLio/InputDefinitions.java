/*
 * Holds the rsb:info input declarations a Google Analytics operation lists, grouped as static
 * strings: the service and operation, proxy and firewall settings, the timeout, logging, and
 * result paging. Each string is a bare run of input elements with name and desc attributes and no
 * enclosing element, so groups can be joined one after another.
 */
package PeldeLio;

/**
 * The inputs every Google Analytics operation takes, as rsb:info text.
 */
public class InputDefinitions {
  public static String commonInputs =
      "<input name='service' desc='The service: Management or Reporting.' />"
      + "<input name='operation' desc='The operation the service runs.' />";

  /**
   * The firewall_* inputs sit beside the proxy_* ones, and SSLCert closes this group.
   */
  public static String proxyInputs =
      "<input name='proxy_auto' desc='TRUE to use the system proxy settings.' />"
      + "<input name='proxy_server' desc='The proxy server.' />"
      + "<input name='proxy_port' desc='The proxy port.' />"
      + "<input name='proxy_user' desc='The proxy user.' />"
      + "<input name='proxy_password' desc='The proxy password.' />"
      + "<input name='proxy_authscheme' desc='BASIC or NONE.' />"
      + "<input name='proxy_ssltype' desc='How https goes through the proxy.' />"
      + "<input name='firewall_type' desc='TUNNEL, SOCKS4 or SOCKS5.' />"
      + "<input name='firewall_server' desc='The firewall server.' />"
      + "<input name='firewall_port' desc='The firewall port.' />"
      + "<input name='firewall_user' desc='The firewall user.' />"
      + "<input name='firewall_password' desc='The firewall password.' />"
      + "<input name='SSLCert' desc='The server certificate to trust: PEM text, a file, Base64, or *.' />";

  /**
   * An empty value and 0 both mean no limit.
   */
  public static String timeoutInputs =
      "<input name='timeout' desc='Seconds to wait for the server; empty or 0 for no limit.' />";

  public static String logInputs =
      "<input name='Logfile' desc='The file the requests are logged to.' />"
      + "<input name='verbosity' desc='1 errors, 2 requests and statuses, 3 headers and bodies.' />";

  /**
   * startindex counts from 1, so the first page starts at 1.
   */
  public static String resultInputs =
      "<input name='maxresults' desc='The number of results a page holds.' />"
      + "<input name='startindex' desc='The first result, counted from 1.' />";
}
