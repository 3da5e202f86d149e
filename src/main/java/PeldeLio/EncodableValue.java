package PeldeLio;

import java.io.IOException;

/**
 * A value that writes itself with the typed writes of an encoder.
 */
interface EncodableValue {
	void encode(ByteStreamEncoder encoder) throws IOException;
}
