/*
 * Copies connection settings from the language service's "_connection" item onto a target item,
 * renaming each one to the key that later requests read. For example, user becomes email,
 * oauthclientid becomes client_id and FirewallServer becomes firewall_server. A value is copied
 * only when it is neither null nor empty, so otherwise any value already on the target stays.
 * Core.commonSetup and ExtraActions both call this to prepare items before making calls.
 */
package belvomex.googleanalyticsadoops;

import PeldeLio.StringUtils;

import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBItem;
import belvomex.googleanalytics.RSBLanguageService;

public class Connection
{
	public static void setupConnection(RSBContext ctx, RSBItem item) throws RSBException
	{
	  // The "_connection" item is fetched once and read for every setting below. The cast requires
	  // the "language.service" service to be an RSBLanguageService.
	  RSBItem con = ((RSBLanguageService)ctx.getService("language.service")).getItem("_connection");
		if(!StringUtils.isNullOrEmpty(con.getAttr("user"))) item.setAttr("email", con.getAttr("user"));
		if(!StringUtils.isNullOrEmpty(con.getAttr("password"))) item.setAttr("password", con.getAttr("password"));
		if(!StringUtils.isNullOrEmpty(con.getAttr("oauthclientid"))) item.setAttr("client_id", con.getAttr("oauthclientid"));
		if(!StringUtils.isNullOrEmpty(con.getAttr("oauthclientsecret"))) item.setAttr("client_secret", con.getAttr("oauthclientsecret"));
		if(!StringUtils.isNullOrEmpty(con.getAttr("oauthaccesstoken"))) item.setAttr("oauthaccesstoken", con.getAttr("oauthaccesstoken"));
		
		// SSLCert keeps its own name on the target, while the lowercase connection key logfile is
		// written under the key "Logfile".
		if(!StringUtils.isNullOrEmpty(con.getAttr("SSLCert"))) item.setAttr("SSLCert", con.getAttr("SSLCert"));
		if(!StringUtils.isNullOrEmpty(con.getAttr("logfile"))) item.setAttr("Logfile", con.getAttr("logfile"));
		if(!StringUtils.isNullOrEmpty(con.getAttr("verbosity"))) item.setAttr("verbosity", con.getAttr("verbosity"));
    
		if(!StringUtils.isNullOrEmpty(con.getAttr("FirewallServer"))) item.setAttr("firewall_server", con.getAttr("FirewallServer"));
		// FirewallType, ProxyAutoDetect and ProxyAuthScheme are upper-cased, so "socks5" is stored
		// as "SOCKS5". The other settings are copied exactly as given.
		if(!StringUtils.isNullOrEmpty(con.getAttr("FirewallType"))) item.setAttr("firewall_type",  con.getAttr("FirewallType").toUpperCase());
		if(!StringUtils.isNullOrEmpty(con.getAttr("FirewallUser"))) item.setAttr("firewall_user", con.getAttr("FirewallUser"));
		if(!StringUtils.isNullOrEmpty(con.getAttr("FirewallPassword"))) item.setAttr("firewall_password", con.getAttr("FirewallPassword"));
		if(!StringUtils.isNullOrEmpty(con.getAttr("FirewallPort"))) item.setAttr("firewall_port", con.getAttr("FirewallPort"));
		if(!StringUtils.isNullOrEmpty(con.getAttr("ProxyAutoDetect"))) item.setAttr("proxy_auto", con.getAttr("ProxyAutoDetect").toUpperCase());
		if(!StringUtils.isNullOrEmpty(con.getAttr("ProxyAuthScheme"))) item.setAttr("proxy_authscheme", con.getAttr("ProxyAuthScheme").toUpperCase());
		if(!StringUtils.isNullOrEmpty(con.getAttr("ProxySSLType"))) item.setAttr("proxy_ssltype", con.getAttr("ProxySSLType"));
		if(!StringUtils.isNullOrEmpty(con.getAttr("ProxyServer"))) item.setAttr("proxy_server", con.getAttr("ProxyServer"));
		if(!StringUtils.isNullOrEmpty(con.getAttr("ProxyUser"))) item.setAttr("proxy_user", con.getAttr("ProxyUser"));
		if(!StringUtils.isNullOrEmpty(con.getAttr("ProxyPassword"))) item.setAttr("proxy_password", con.getAttr("ProxyPassword"));
		if(!StringUtils.isNullOrEmpty(con.getAttr("ProxyPort"))) item.setAttr("proxy_port", con.getAttr("ProxyPort"));
		if(!StringUtils.isNullOrEmpty(con.getAttr("Timeout"))) item.setAttr("timeout", con.getAttr("Timeout"));
		
		if(!StringUtils.isNullOrEmpty(con.getAttr("InternalConfig"))) item.setAttr("internalconfig", con.getAttr("InternalConfig"));
		if(!StringUtils.isNullOrEmpty(con.getAttr("UseManagedSecurityAPI"))) item.setAttr("usemanagedsecurityapi", con.getAttr("UseManagedSecurityAPI"));
    
	}
}
