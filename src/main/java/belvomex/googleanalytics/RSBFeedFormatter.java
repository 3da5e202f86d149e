package belvomex.googleanalytics;

import PeldeLio.FeedItem;

/**
 * Writes a feed as text: its start (from the feed's own item), each item, and its end.
 */
public interface RSBFeedFormatter {
  /** encoding: the one the XML declaration names; null for UTF-8. */
  String feedStart(FeedItem feed, String encoding) throws RSBException;

  String formatItem(FeedItem item) throws RSBException;

  String feedEnd() throws RSBException;
}
