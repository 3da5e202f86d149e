package PeldeLio;

/**
 * Callbacks for streamed data, errors and completion.
 */
public abstract interface StreamListener
{
  public abstract void onData(byte[] paramArrayOfByte, String paramString, int paramInt);

  public abstract void onError(int paramInt, String paramString);

  public abstract void onComplete();
}
