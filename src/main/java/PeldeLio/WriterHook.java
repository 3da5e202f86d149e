package PeldeLio;

/**
 * Runs on a script's writer once the script has run.
 */
public interface WriterHook {
  void apply(RsbWriter writer);
}
