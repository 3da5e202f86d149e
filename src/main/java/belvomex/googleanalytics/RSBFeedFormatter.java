package belvomex.googleanalytics;

import PeldeLio.EntryItem;

/**
 * Writes a feed as text: its start (from the feed's own item), each item, and its end.
 */
public interface RSBFeedFormatter {
  /** encoding: the one the XML declaration names; null for UTF-8. */
  String feedStart(EntryItem feed, String encoding) throws RSBException;

  String formatItem(EntryItem item) throws RSBException;

  String feedEnd() throws RSBException;
}
