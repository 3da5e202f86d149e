package belvomex.googleanalytics;

/**
 * What an operation sees while it runs: its input item, the output item it fills and pushes, the
 * services of the engine, and calls of other operations.
 */
public interface RSBContext {
  String getInput(String name);

  String getInput(String name, int index);

  int getInputCount(String name);

  RSBItem getInputItem();

  RSBItem getOutputItem();

  void setOutput(String name, String value);

  /** Emits the output item and starts a new one. */
  void pushItem() throws RSBException;

  void pushItem(String title, RSBItem item) throws RSBException;

  RSBItem createItem();

  Object getService(String name);

  void call(RSBOperation op, RSBItem input) throws RSBException;

  void call(RSBOperation op, RSBItem input, RSBCallback callback) throws RSBException;

  RSBItem[] getFeed(RSBOperation op, RSBItem input) throws RSBException;
}
