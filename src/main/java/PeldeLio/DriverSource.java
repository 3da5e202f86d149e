package PeldeLio;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Where connections to a database come from.
 */
public interface DriverSource {
  Connection connect(String url, Properties info) throws SQLException;
}
