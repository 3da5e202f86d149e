/*
 * Declares a text-oriented output contract whose methods write raw bytes, text, lines, words,
 * symbols, quoted text, name/value pairs, arrays and typed entries, with a separate method for
 * optional entries.
 */
package PeldeLio;

public interface TextSink {
    void writeBytes(byte[] data);

    void writeText(String text);

    void writeEntry(String name, String value, String type, boolean flag);

    void writeLine(String line);

    void writeIndexedText(int index, String text);

    void writeArray(String name, String[] values);

    void writeWord(String word);

    void writeSymbol(String symbol);

    void writeQuoted(String text);

    void writePair(String name, String value);

    void writeOptionalEntry(String name, String value, String type, boolean flag);

    void writeNamedLine(String name, String line);
}
