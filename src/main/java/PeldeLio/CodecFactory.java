package PeldeLio;

import belvomex.googleanalyticsadoops.GoogleAnalyticsQueryItem;

/**
 * Makes the codec that resolves the attributes of a query item.
 */
public class CodecFactory {
  private static final CodecFactory INSTANCE = new CodecFactory();

  public static CodecFactory getInstance() {
    return INSTANCE;
  }

  public Codec createCodec() {
    return new GoogleAnalyticsQueryItem();
  }
}
