package PeldeLio;

import java.util.Vector;

/**
 * An X.501 name: rdns holds its relative distinguished names in order, each a NameEntryList.
 */
class X509Name {
	Rdns rdns = new Rdns();

	static class Rdns extends SequenceStage {
		Vector entries = children;

		Rdns() {
			tag = 48;
		}

		@Override
		protected DecoderNode createChild() {
			return new NameEntryList();
		}
	}
}
