/*
 * Describes to the script engine an operation that takes a SELECT and pushes its rows; exec does
 * the work by handing its context to SelectExecutor.executeSelect.
 */
package PeldeLio;

import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBOperation;

/**
 * Runs the SELECT of the query input on the script's connection and pushes its rows.
 */
public class DataReader implements RSBOperation {
  public String info() {
    return "<rsb:info desc='Runs a SELECT on the connection and pushes its rows.'>"
        + "<input name='query' desc='The SELECT; its ? markers take the inputs @1, @2, ...' required='true' />"
        + "<input name='includepks' desc='Whether the key columns of the table come back even when not selected.' />"
        + "<output name='*' desc='The columns of each row.' /></rsb:info>";
  }

  public void exec(RSBContext context) throws RSBException {
    // A new KeyChecker is made on each call, and the third argument is passed as null.
    SelectExecutor.executeSelect(new KeyChecker(), context, null);
  }
}
