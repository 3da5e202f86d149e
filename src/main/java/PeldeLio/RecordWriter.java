/*
 * Declares an output contract for writing typed items: indexed, keyed, named and marked text,
 * named integers and flag arrays, five-field records, codes, tags, marks and binary blocks.
 */
package PeldeLio;

public interface RecordWriter {
    void writeIndexedText(int index, String text);

    void writeNamedInt(String name, int value, String text);

    void writeKeyedText(int key, String text);

    void writeNamedText(String name, String text);

    void writeNamedFlags(String name, boolean[] flags);

    void writeRecord(String first, String second, String third, String fourth, String fifth, boolean flag);

    void writeCode(int code);

    void writeTag(int tag);

    void writeBlock(int id, long offset, int length, byte[] data);

    void writeMark(int mark);

    void writeMarkedText(int mark, String text);
}
