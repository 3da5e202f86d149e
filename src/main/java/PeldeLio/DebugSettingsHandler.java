/*
 * When the writer's settings mode is exactly "debug", writes the inbound request, outbound request
 * and inbound response entries in that order; a null or other mode writes nothing.
 */
package PeldeLio;

import belvomex.googleanalytics.RSBException;

public class DebugSettingsHandler implements WriterHook {

  @Override
  public void apply(RsbWriter writer) {
    String debugVal = writer.settings.mode;
    if (null == debugVal) return;
    if (!debugVal.equals("debug")) return;

    LogEntry inboundRequest = writer.getInboundRequest();
    LogEntry outboundRequest = writer.getOutboundRequest();
    LogEntry inboundResponse = writer.getInboundResponse();

    // A failed write skips the entries after it, and apply itself never fails from it.
    try {
      writer.writeLog(inboundRequest);
      writer.writeLog(outboundRequest);
      writer.writeLog(inboundResponse);
    } catch (RSBException e) {
      // ignored
    }
  }

}
