package PeldeLio;

/**
 * A certificate's extensions: the SEQUENCE of ExtensionEntry nodes.
 */
class ExtensionList extends SequenceStage {
	ExtensionList() {
		tag = 48;
	}

	void parse(byte[] data) {
		read(data, 0);
	}

	int size() {
		return childCount();
	}

	Object get(int index) {
		return childAt(index);
	}

	@Override
	protected DecoderNode createChild() {
		return new ExtensionEntry();
	}
}
