package PeldeLio;

/**
 * The row listener under the name the operations implement.
 */
public interface RepeatListener extends RepeatedElementListener {
}
