package PeldeLio;

/**
 * The request the current thread runs a script for; the engine sets it for the time of a run.
 */
public class RequestContextManager {
  private static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<RequestContext>();

  /** Null outside a run. */
  public static RequestContext getCurrent() {
    return CURRENT.get();
  }

  public static void setCurrent(RequestContext context) {
    CURRENT.set(context);
  }
}
