package PeldeLio;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

/**
 * A JDBC driver named by its class: connections come from an instance of that class, loaded from
 * the class path on first use.
 */
public abstract class AbstractDriver implements DriverSource {
  private Driver driver;

  public abstract String getDriverClassName();

  /** A new source for the same driver. */
  protected abstract DriverSource createDriver();

  public Connection connect(String url, Properties info) throws SQLException {
    if (driver == null) {
      try {
        driver = (Driver) Class.forName(getDriverClassName()).getDeclaredConstructor().newInstance();
      } catch (ClassNotFoundException e) {
        throw new SQLException("The driver class " + getDriverClassName() + " is not on the class path.", e);
      } catch (ReflectiveOperationException | ClassCastException e) {
        throw new SQLException("The driver class " + getDriverClassName() + " can't be used: " + StringUtils.describe(e), e);
      }
    }
    Connection connection = driver.connect(url, info);
    if (connection == null) throw new SQLException("The driver " + getDriverClassName() + " does not accept the URL " + url + ".");
    return connection;
  }
}
