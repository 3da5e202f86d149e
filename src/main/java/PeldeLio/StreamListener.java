/*
 * Callback for streamed data chunks, an error code and message, and completion.
 */
package PeldeLio;

public abstract interface StreamListener
{
  public abstract void onData(byte[] data, String paramString, int paramInt);

  public abstract void onError(int code, String message);

  public abstract void onComplete();
}
