package PeldeLio;

/**
 * The context of the request a script runs for: the ScriptContext of a statement's run.
 */
public interface RequestContext {
}
