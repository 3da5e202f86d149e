package PeldeLio;

import java.util.Vector;

/**
 * One relative distinguished name: the SET of its AttributeTypeValue entries.
 */
class NameEntryList extends SequenceStage {
	Vector entries = children;

	@Override
	protected DecoderNode createChild() {
		return new AttributeTypeValue();
	}
}
