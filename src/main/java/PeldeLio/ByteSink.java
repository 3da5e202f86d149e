package PeldeLio;

/**
 * Marks a stream that typed values and raw bytes are written to.
 */
interface ByteSink {
}
