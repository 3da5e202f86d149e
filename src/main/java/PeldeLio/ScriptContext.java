package PeldeLio;

import java.util.ArrayList;
import java.util.List;

import belvomex.googleanalytics.RSBCallback;
import belvomex.googleanalytics.RSBContext;
import belvomex.googleanalytics.RSBException;
import belvomex.googleanalytics.RSBItem;
import belvomex.googleanalytics.RSBOperation;

/**
 * The context of a script run, and of each operation it calls: the input item, the output item
 * being filled, and where pushed items go. An operation called with a callback hands each item it
 * pushes to the callback; while the callback runs, the item is also the caller's output item, so
 * the callback can push it on by pushing the caller.
 */
public class ScriptContext implements RSBContext, RequestContext {
  private Engine engine;
  private RSBItem input;
  private RSBItem output = createItem();
  private ScriptContext parent;
  private RSBCallback callback;
  private String scriptPath;

  public ScriptContext(Engine engine, RSBItem input, ScriptContext parent, RSBCallback callback, String scriptPath) {
    this.engine = engine;
    this.input = input;
    this.parent = parent;
    this.callback = callback;
    this.scriptPath = scriptPath;
  }

  public String getScriptPath() {
    return scriptPath;
  }

  public String getInput(String name) {
    return input.getAttr(name);
  }

  public String getInput(String name, int index) {
    return input.getAttr(name, index);
  }

  public int getInputCount(String name) {
    return input.getAttrCount(name);
  }

  public RSBItem getInputItem() {
    return input;
  }

  public RSBItem getOutputItem() {
    return output;
  }

  public void setOutput(String name, String value) {
    output.setAttr(name, value);
  }

  public void pushItem() throws RSBException {
    RSBItem item = output;
    output = createItem();
    if (callback == null) return;
    if (parent == null) {
      callback.fireItem(item);
      return;
    }
    RSBItem saved = parent.output;
    parent.output = item;
    try {
      callback.fireItem(item);
    } finally {
      if (parent.output == item) parent.output = saved;
    }
  }

  public void pushItem(String title, RSBItem item) throws RSBException {
    if (item != null) output = item;
    pushItem();
  }

  public RSBItem createItem() {
    return ItemFactory.createEmptyItem();
  }

  public Object getService(String name) {
    return engine.getService(name);
  }

  public void call(RSBOperation op, RSBItem input) throws RSBException {
    call(op, input, null);
  }

  public void call(RSBOperation op, RSBItem input, RSBCallback callback) throws RSBException {
    op.exec(new ScriptContext(engine, input, this, callback, scriptPath));
  }

  public RSBItem[] getFeed(RSBOperation op, RSBItem input) throws RSBException {
    List<RSBItem> items = new ArrayList<RSBItem>();
    call(op, input, items::add);
    return items.toArray(new RSBItem[0]);
  }
}
