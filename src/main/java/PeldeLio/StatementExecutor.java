/*
 * Runs one SQL statement for a request context and pushes a single output item holding the update
 * count and the first result row's attributes. The short overload takes the statement from the
 * "query" input and the parameters from the context, then delegates. A named connection is opened,
 * key-checked and disposed here, whereas the context's own connection is used and left open.
 */
package PeldeLio;

import java.util.List;

import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBItem;

public class StatementExecutor {

    public static void executeStatement(KeyChecker c, RSBContext context, String connectionName) throws RSBException {
        String statement = context.getInput("query");
        List<QueryParameter> params = SqlHelper.getParameters(context);
        executeStatement(c, context, connectionName, statement, params);
    }

    public static void executeStatement(KeyChecker c, RSBContext context, String connectionName, String statement, List<QueryParameter> params) throws RSBException {
        DbSession session = null;
        DbResultSet rs = null;
        boolean autoDispose = false;
        Exception closeException = null;
        try {
            // A non-empty name makes this method own the session: `DoKeyCheck` runs before `open`,
            // and `autoDispose` makes the finally block dispose it.
            if (connectionName != null && connectionName.length() > 0) {
                session = SqlHelper.openConnection(connectionName, context);
                autoDispose = true;
                c.DoKeyCheck(session);
                session.open();
            } else {
                session = SqlHelper.getConnection(context);
            }

            rs = SqlHelper.execute(session, statement, params, 1);
            int updateCount = 0;
            // `rows` stays 0 unless the result is an update result, so a query outputs rows=0 plus
            // its first row's attributes.
            if (rs instanceof DbUpdateResult) {
                updateCount = session.getUpdateCount();
            }
            List rows = session.getResults();

            RSBItem item = context.getOutputItem();
            item.setAttr("rows", updateCount + "");
            if (rows != null && rows.size() > 0) {
                SqlHelper.copyAttributes((RSBItem) rows.get(0), item);
            }
            context.pushItem();

        } catch (Exception ex) {
            // Every failure, including one from `pushItem`, is rethrown with only its message; the
            // original exception is not attached.
            throw new RSBException("executestatement", ex.getMessage());
        } finally {
            // Each close is tried separately so a failing result-set close still lets the session
            // be disposed; if both fail, the dispose error is the one kept.
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception ex) {
                closeException = ex;
            }
            try {
                if (autoDispose && session != null) {
                    session.dispose();
                }
            } catch (Exception ex) {
                closeException = ex;
            }

        }
        // Reached only when the body succeeded, because a body exception leaves the method from
        // the catch block after finally runs.
        if (closeException != null) {
            throw new RSBException("executestatement", closeException.getMessage());
        }
    }

}
