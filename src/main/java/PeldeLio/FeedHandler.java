package PeldeLio;

import belvomex.googleanalytics.RSBException;

/**
 * Receives a feed as a script writes it: its start, each item, its end, and an error.
 */
public interface FeedHandler {
  void writeFeedStart(RsbWriter writer) throws RSBException;

  void writeItem(RsbWriter writer, LogEntry entry) throws RSBException;

  void writeFeedEnd(RsbWriter writer) throws RSBException;

  void handleError(RsbWriter writer, RSBException exception) throws RSBException;
}
