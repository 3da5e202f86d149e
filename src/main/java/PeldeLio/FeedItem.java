package PeldeLio;

/**
 * EntryItem under the name feeds use.
 */
public class FeedItem extends EntryItem {
  public FeedItem(LogEntry entry) {
    super(entry);
  }
}
