/*
 * JDBC connection over a DbSession that creates the driver's statements and metadata; the rest of
 * its behaviour comes from BaseConnection.
 */
package belvomex.jdbc.googleanalytics;

import PeldeLio.BaseConnection;
import PeldeLio.CoreDatabaseMetaData;
import PeldeLio.DbSession;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class GoogleAnalyticsConnection extends BaseConnection implements Connection {
    public GoogleAnalyticsConnection(DbSession session) {
        super(session);
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        // The requested result set options are checked first, so an unsupported combination fails
        // before any statement exists.
        checkStatementOptions(resultSetType, resultSetConcurrency, resultSetHoldability);
        return new GoogleAnalyticsStatement(this);
    }

    public DatabaseMetaData getMetaData() throws SQLException {
		return new CoreDatabaseMetaData(this);
	}
}
