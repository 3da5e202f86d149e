package PeldeLio;

/**
 * Base of the configurable components: each can be copied with clone() and names itself in its
 * messages.
 */
public abstract class ComponentBase implements Cloneable {
  public String getComponentName() {
    return getClass().getSimpleName();
  }
}
