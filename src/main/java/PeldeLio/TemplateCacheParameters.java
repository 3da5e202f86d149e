package PeldeLio;

/**
 * Where a script's output is cached: a file, and the key of the output in it.
 */
public class TemplateCacheParameters {
  private String file;
  private String key;

  public String getFile() {
    return file;
  }

  public void setFile(String file) {
    this.file = file;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }
}
