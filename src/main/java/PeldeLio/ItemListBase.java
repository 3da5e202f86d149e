package PeldeLio;

import java.util.Vector;

/**
 * A SET OF or SEQUENCE OF node: items are read through createItem and written under typeCode.
 */
class ItemListBase extends SequenceStage {
	int typeCode = tag;
	Vector items = children;

	ItemListBase() {
	}

	ItemListBase(int typeCode) {
		this.tag = typeCode;
		this.typeCode = typeCode;
	}

	@Override
	protected DecoderNode createChild() {
		return createItem();
	}

	protected DecoderNode createItem() {
		return new DecoderNode();
	}

	@Override
	public void encode(OutputBuffer buf) throws EncodeException {
		OutputBuffer list = new OutputBuffer();
		for (Object item : items) {
			((Codec) item).encode(list);
		}
		list.wrap(typeCode);
		buf.write(list.toByteArray());
	}
}
