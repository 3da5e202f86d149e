/*
 * Builds statements on a connection's session, and at construction runs a key check that can cap
 * the session's row limit.
 */
package belvomex.jdbc.googleanalytics;

import PeldeLio.BaseConnection;
import PeldeLio.BaseStatement;
import PeldeLio.DbSession;
import PeldeLio.LicenseChecker;

import java.sql.SQLException;
import java.sql.Statement;

public class GoogleAnalyticsStatement extends BaseStatement implements Statement
{

	GoogleAnalyticsStatement(BaseConnection googleanalyticsconnection) throws SQLException
	{
		super(googleanalyticsconnection);
		DbSession googleanalyticsinstance = googleanalyticsconnection.internalConnection;
		int[] temp = new int[1];
		LicenseChecker.checkRuntimeKey(13, getClass(), googleanalyticsinstance.getProperty("rtk"), temp);
		// A reported value from 1 to 30 sets maxRows to 20 on the connection's session, not just
		// on this statement.
		if ((temp[0] > 0) && (temp[0] <= 30))
		{
			googleanalyticsinstance.maxRows = 20;
		}
	}
}
