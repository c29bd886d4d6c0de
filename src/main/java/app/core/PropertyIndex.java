/*
 * Index of the top-level properties of a GVAS save file (the game's Active.sav). parse reads the
 * header (magic, versions, engine version, custom versions, save class) and then each property tag
 * (name, type, size, array index, type data, guid flag, value) up to the "None" that ends the list.
 * offsets maps each property name to the offset of its tag; headerEnd is the offset of that "None".
 * parse returns null for data it cannot walk, so callers fall back to a plain scan.
 */
package app.core;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public final class PropertyIndex {
    public final HashMap<String, Integer> offsets = new HashMap<>();
    public int headerEnd;
    private final byte[] data;
    private int pos;

    private PropertyIndex(byte[] data) {
        this.data = data;
    }

    public static PropertyIndex parse(byte[] data) {
        if (!PropertyEncoder.matchesAt(data, 0, "GVAS".getBytes(StandardCharsets.US_ASCII))) {
            return null;
        }
        PropertyIndex index = new PropertyIndex(data);
        try {
            index.pos = 4;
            int saveVersion = index.readInt();
            index.readInt();
            if (saveVersion >= 3) {
                index.readInt();
            }
            index.skip(10);
            index.readString();
            index.readInt();
            int customVersions = index.readInt();
            if (customVersions < 0) {
                return null;
            }
            index.skip(customVersions * 20L);
            index.readString();
            while (true) {
                int tagStart = index.pos;
                String name = index.readString();
                if (name.equals("None")) {
                    index.headerEnd = tagStart;
                    return index;
                }
                String type = index.readString();
                int size = index.readInt();
                index.readInt();
                switch (type) {
                    case "StructProperty":
                        index.readString();
                        index.skip(16);
                        break;
                    case "BoolProperty":
                        index.skip(1);
                        break;
                    case "ByteProperty":
                    case "EnumProperty":
                    case "ArrayProperty":
                    case "SetProperty":
                        index.readString();
                        break;
                    case "MapProperty":
                        index.readString();
                        index.readString();
                        break;
                }
                if (index.readByte() != 0) {
                    index.skip(16);
                }
                index.skip(size);
                index.offsets.put(name, tagStart);
            }
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            return null;
        }
    }

    private int readByte() {
        if (pos >= data.length) {
            throw new IndexOutOfBoundsException("end of data");
        }
        return data[pos++] & 0xFF;
    }

    private int readInt() {
        return readByte() | (readByte() << 8) | (readByte() << 16) | (readByte() << 24);
    }

    private void skip(long count) {
        if (count < 0 || pos + count > data.length) {
            throw new IndexOutOfBoundsException("skip past end");
        }
        pos += (int) count;
    }

    // Length-prefixed string: a positive length is ASCII bytes, a negative one UTF-16 chars, both
    // counting the terminator.
    private String readString() {
        int length = readInt();
        if (length == 0) {
            return "";
        }
        int start = pos;
        if (length > 0) {
            skip(length);
            return new String(data, start, length - 1, StandardCharsets.US_ASCII);
        }
        skip(-2L * length);
        return new String(data, start, -2 * length - 2, StandardCharsets.UTF_16LE);
    }
}
