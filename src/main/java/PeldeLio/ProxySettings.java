/*
 * Proxy connection settings that keep a derived authorization string in step with the user,
 * password and auth scheme. setUser and setPassword normalize through UrlUtils and rebuild it.
 * setAuthScheme clears it when the scheme changes, and setAuthorization supplies it directly. The
 * constructors go through the setters, so they apply the same normalization and reject
 * auto-detection.
 */
package PeldeLio;

public class ProxySettings extends ComponentBase
{
  public String authorization = "";
  private String password = "";
  private int port = 80;
  private String server = "";
  private int proxyType = 0;
  private String user = "";
  private int authScheme = 0;
  private boolean autoDetect = false;

  public ProxySettings()
  {
  }

  public ProxySettings(String pServer, int pPort) {
    this(pServer, pPort, "", "", 0, false);
  }

  public ProxySettings(String pServer, int pPort, String pUser, String pPassword) {
    this(pServer, pPort, pUser, pPassword, 0, false);
  }

  /**
   * The password is set before the user, so the authorization is built by setUser once both are
   * known.
   */
  public ProxySettings(String pServer, int pPort, String pUser, String pPassword, int pProxyType, boolean pAutoDetect) {
    setServer(pServer);
    setPassword(pPassword);
    setPort(pPort);
    setProxyType(pProxyType);
    setUser(pUser);
    setAutoDetect(pAutoDetect);
  }

  public int getAuthScheme()
  {
    return this.authScheme;
  }

  public String getAuthorization()
  {
    return this.authorization;
  }

  public String getPassword() {
    return this.password;
  }

  public int getPort() {
    return this.port;
  }

  public String getServer() {
    return this.server;
  }

  public int getProxyType() {
    return this.proxyType;
  }

  public int getProxyTypeOrDefault(boolean pUseDefault)
  {
    // With type 0 and pUseDefault true this returns 3; any other stored type, such as 2, is
    // returned as is.
    return (this.proxyType == 0) && (pUseDefault) ? 3 : this.proxyType;
  }

  public String getUser() {
    return this.user;
  }

  public void setAuthScheme(int pAuthScheme)
  {
    if (this.authScheme != pAuthScheme)
    {
      this.authorization = "";

      // Scheme 3 also drops the stored user and password.
      if (pAuthScheme == 3)
      {
        this.password = "";
        this.user = "";
      }
    }
    this.authScheme = pAuthScheme;
  }

  public void setAuthorization(String pValue)
  {
    this.authorization = (pValue == null ? "" : pValue);

    // Supplying the string directly forces scheme 2, under which updateAuthorization never builds
    // a Basic value, though it still clears the string when the user or password is empty.
    this.authScheme = 2;
  }

  public void setPassword(String pPassword)
  {
    this.password = UrlUtils.normalize(pPassword);
    updateAuthorization();
  }

  public void setPort(int pPort)
  {
    this.port = pPort;
  }

  public void setServer(String pServer)
  {
    this.server = (pServer != null ? pServer : "");
  }

  public void setProxyType(int pProxyType)
  {
    this.proxyType = pProxyType;
  }

  public void setUser(String pUser)
  {
    this.user = UrlUtils.normalize(pUser);
    updateAuthorization();
  }

  public void setAutoDetect(boolean pAutoDetect)
  {
    // Passing true always throws, and the six-argument constructor passes its flag here.
    if (pAutoDetect) {
      throw new ComponentException(702, "Automatic proxy detection functionality is not available in " + getComponentName() + ".");
    }

    this.autoDetect = pAutoDetect;
  }

  private void updateAuthorization()
  {
    // An empty user or password clears the authorization under every scheme.
    if ((this.user.length() == 0) || (this.password.length() == 0)) {
      this.authorization = "";
      return;
    }
    // Only scheme 0 builds a value: user "u1" and password "pw" give "Basic " followed by the
    // UrlUtils encoding of "u1:pw". Other schemes keep whatever string was already there.
    switch (this.authScheme) {
    case 0:
      this.authorization = ("Basic " + UrlUtils.encode(1, this.user + ":" + this.password));

      break;
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }
}
