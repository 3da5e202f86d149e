package PeldeLio;

/**
 * An item of named values built by a ResultFactory.
 */
class ContentResult extends EntryItem {
  ContentResult(LogEntry entry) {
    super(entry);
  }
}
