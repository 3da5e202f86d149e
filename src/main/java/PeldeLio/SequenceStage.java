/*
 * Decodes a run of child nodes made by createChild until the content is used up. For a definite
 * length it counts the bytes consumed; for an indefinite length it stops at two zero bytes.
 * Decoding can stop partway when a child is incomplete and resume on a later call with that same
 * child.
 */
package PeldeLio;

import java.util.Vector;

abstract class SequenceStage extends DecoderNode {

  private int consumed = 0;
  Vector children = new Vector();

  public SequenceStage() {
    tag = 49;
  }

  public void addChild(DecoderNode child) {
    children.add(child);
  }

  public int childCount() {
    return children.size();
  }

  public DecoderNode childAt(int i) {
    return (DecoderNode) children.get(i);
  }

  @Override
  protected int decodeContent(byte[] buf, int pos) {

    DecoderNode last;
    int cnt;
    while (!complete) {

      cnt = children.size();
      // An incomplete last child is resumed instead of replaced, so input split across calls keeps
      // its partial state.
      if (cnt > 0 && !childAt(cnt - 1).complete) {
        last = childAt(cnt - 1);
      }
      else {
        last = createChild();
        children.add(last);
      }

      last.setComplete(false);
      pos = last.decode(buf, pos);

      if (!last.complete)  return pos;

      last.endDecode();
      // advance adds the child's full encoded size, header plus content, to consumed.
      pos = advance(last.headerLength + last.length, buf, pos);

    }
    return pos;
  }

  protected abstract DecoderNode createChild();

  protected int advance(int size, byte[] buf, int pos) {
    consumed += size;

    if(indefiniteLength) {
      // two zero bytes end a structure of indefinite length
      if (buf.length > pos + 1 && readByte(buf, pos) == 0 && readByte(buf, pos + 1) == 0) {
        complete = true;
        pos+=2;
      }
    }
    else {
      // consumed counts only finished children, so complete is set once their sizes reach the
      // declared length.
      if (consumed >= length) {
        complete = true;
      }
    }

    return pos;
  }
}
