package PeldeLio;

import java.util.zip.Deflater;

/**
 * The compressor a ByteStreamEncoder writes through (zlib format).
 */
class AbstractInflater extends Deflater {
}
