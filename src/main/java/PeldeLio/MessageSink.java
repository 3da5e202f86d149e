/*
 * Declares the callbacks a component raises to report the lifecycle of numbered sources (start,
 * update, end, close), plus errors, properties, queries, object creation, data, files, events and
 * signals.
 */
package PeldeLio;

public interface MessageSink {
  public void onSourceStart(int sourceID, String name);

  public void onError(String procedure, int line, String exception);

  public void onSourceEnd(int sourceID, String name);

  public void onSourceClosed(int sourceID);

  public void onSourceUpdate(int sourceID, String name);

  public void onProperty(String name, String value);

  /**
   * Since arrays are mutable, an implementation can write into the boolean array to hand a value
   * back.
   */
  public void onQuery(String key, boolean[]result);

  public void onCreateObject(String className, String classID, String name,
      String proxyClassName, String additionalInfo, boolean checkOcx);

  public void onData(byte[]data, String typeName, String additionalInfo,
      String eventSink, boolean[]result);

  public void onFile(String filename);

  public void onBegin(int id);

  public void onEvent(String eventSink, int dispId, String description);

  public void onSignal(int signalId, long handlerId, int length, byte[]data);

  public void onEnd(int id);
}
