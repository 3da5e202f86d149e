package PeldeLio;

/**
 * The ASN.1 node under the names SequenceStage uses. endDecode is called by the enclosing list once
 * the node is complete; a node with nothing left to do then keeps it empty.
 */
class DecoderNode extends Codec {
	boolean indefiniteLength;

	DecoderNode() {
	}

	DecoderNode(int tag) {
		super(tag);
	}

	void setComplete(boolean complete) {
		this.complete = complete;
	}

	void endDecode() {
	}

	@Override
	int readHeader(byte[] buf, int pos) {
		int size = super.readHeader(buf, pos);
		indefiniteLength = indefinite;
		return size;
	}
}
