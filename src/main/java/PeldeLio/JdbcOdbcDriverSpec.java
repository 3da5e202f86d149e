/*
 * Driver spec naming the JDBC-ODBC bridge class; createDriver returns a fresh instance of this
 * same spec.
 */
package PeldeLio;

class JdbcOdbcDriverSpec extends AbstractDriver
{
	public static final String DRIVER_CLASS_NAME = "sun.jdbc.odbc.JdbcOdbcDriver";

	@Override
	public String getDriverClassName()
	{
		return DRIVER_CLASS_NAME;
	}

	@Override
	protected DriverSource createDriver()
	{
		return new JdbcOdbcDriverSpec();
	}
}
