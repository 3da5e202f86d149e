package PeldeLio;

/**
 * The cache settings of a script's writer (its cacheManager).
 */
public class TemplateCacheManager {
  private TemplateCacheParameters parameters = new TemplateCacheParameters();

  public TemplateCacheParameters getParameters() {
    return parameters;
  }
}
