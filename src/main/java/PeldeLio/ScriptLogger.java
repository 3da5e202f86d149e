/*
 * Builds log entries with script, type, message and timestamp fields and hands them to a LogSink
 * under the name log. logErrorWithContext builds the message text from the kind of exception, and
 * every path ends in writeLog. writeLog drops empty messages and rewrites script paths that name
 * existing files.
 */
package PeldeLio;

import java.io.File;

import belvomex.googleanalytics.RSBException;

public class ScriptLogger {

  public static String PROVIDER_NAME = "Google Analytics Data Provider";

  //Fields
  private LogSink host = null;

  ScriptLogger(LogSink host) {
    this.host = host;
  }

  public void logError(String message, Exception ex) {
    logErrorWithContext("", message, ex);
  }

  public void logErrorWithContext(String context, String message, Exception ex) {

    // A non-null message gets a trailing space and newline, so the exception text starts on its
    // own line.
    message= (message != null)? message+" \n" : "";

    // An AbortException is not logged at all, even when a message is given.
    if(ex instanceof AbortException){
      return;
    }
    else if(ex instanceof ThrowException ) {
      message += "" +((ThrowException) ex).getCode() + ": " + ((ThrowException) ex).getMessage() + " \n" + ((ThrowException) ex).getDetails();
    }
    else if( ex instanceof RSBException ) {
      message += "" + ((RSBException) ex).getCode() + ": " + ((RSBException) ex).getMessage() ;
    }
    else{
      message += StringUtils.describe( ex);
    }

    writeLog( context, "error", message);
  }


  // logs any message with context
  public void logMessage(String context, String message) {
    // The context argument becomes the entry type, and the script is left empty.
    writeLog("", context, message);

  }

  public void writeLog(String script, String type, String message) {

    //dont log anything empty
    if(message==null ||message.length() == 0){
      return;
    }


    // Only a script naming an existing file is rewritten: after toRelative, backslashes become
    // slashes and a ~ or ~/ prefix is added, so a\b.rsb becomes ~/a/b.rsb and /a.rsb becomes
    // ~/a.rsb.
    if (new File(script).exists() == true) {

      script = PathUtils.toRelative(script);
      script = script.replaceAll( "\\\\", "/");
      if(script.startsWith( "/"))  script = "~"+script;
      if(script.startsWith( "~") == false) script = "~/"+script;

    }

    LogEntry entry = new LogEntry();
    entry.set("script", script);
    entry.set("type", type);
    entry.set("message", message);
    entry.set("timestamp", timestamp());

    // Without a host, the entry is built and then discarded.
    if (host != null) {
      host.write( "log", entry, null);
    }

  }

  public static String timestamp() {
    return new DateTime().format( "yyyy-MM-dd'T'HH:mm:ss.fff zzzz");
  }

}
