/*
 * Abstract factory that builds a ContentResult from string key-value pairs.
 */
package PeldeLio;

import java.util.Hashtable;

abstract class ResultFactory
{
  public abstract ContentResult create(Hashtable<String, String> pairs) throws Exception;
}
