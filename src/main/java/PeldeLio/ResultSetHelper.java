package PeldeLio;

import belvomex.googleanalytics.RSBContext;

/**
 * SqlHelper under the names SelectExecutor uses.
 */
public class ResultSetHelper extends SqlHelper {
  public static DbSession openSession(String pool, RSBContext ctx) {
    return openConnection(pool, ctx);
  }

  public static DbSession openSession(RSBContext ctx) throws Exception {
    return getConnection(ctx);
  }
}
