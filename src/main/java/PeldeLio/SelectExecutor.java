/*
 * Runs a select from context inputs and writes the rows back to the context. executeSelect reads
 * the query and parameters and hands them to executeSelectQuery. That method opens a session,
 * selects, writes results, then closes the result set and ends any transaction it began.
 */
package PeldeLio;

import java.util.List;
import java.util.Vector;

import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBUtils;

public class SelectExecutor
{
	public static void executeSelect(KeyChecker checker, RSBContext ctx, String sharedPool) throws RSBException
	{
		String query = ctx.getInput("query");

		List<QueryParameter> qps = ResultSetHelper.getParameters(ctx);

		executeSelectQuery(checker, ctx, sharedPool, query, qps);
	}

	public static void executeSelectQuery(
		KeyChecker checker,
		RSBContext ctx,
		String sharedPool,
		String query,
		List<QueryParameter> qps) throws RSBException
	{
		DbSession session = null;
		DbResultSet rs = null;
		boolean transaction = false;
		Exception cex = null;
		
		try
		{
			// Only the pooled path is key-checked and wrapped in begin/end; a null or empty pool
			// name opens a plain session.
			if (sharedPool != null && sharedPool.length() > 0)
			{
				session = ResultSetHelper.openSession(sharedPool, ctx);

				checker.DoKeyCheck(session);

				session.begin();
				transaction = true;
			}
			else
			{
				session = ResultSetHelper.openSession(ctx);
			}

			boolean includePKs = RSBUtils.getAsBool(ctx.getInput("includepks"));
			Vector usedColumns = null;

			// With includepks set, the column list is filled during selection and passed to
			// writeResults; otherwise it stays null.
			if (includePKs)
			{
				usedColumns = new Vector();
				rs = ResultSetHelper.selectResultSet(session, query, qps, 1, usedColumns);
			}
			else
			{
				rs = ResultSetHelper.selectResultSet(session, query, qps, 1);
			}
			ResultSetHelper.writeResults(rs, ctx, usedColumns);
		}
		catch (Exception ex)
		{
			throw new RSBException("select", ex.getMessage());
		}
		finally
		{
			// Each cleanup step has its own try so a failing close still lets the transaction end;
			// the last cleanup error is thrown after finally unless the query already threw.
			try
			{
				if (rs != null)
					rs.close();
			}
			catch (Exception ex)
			{
				cex = ex;
			}

			try
			{
				if (transaction && session != null)
					session.end();
			}
			catch (Exception ex)
			{
				cex = ex;
			}
		}
		
		if (cex != null)
		{
			throw new RSBException("select", cex.getMessage());
		}
	}
}
