// Stand-in for Minecraft's TagParser: reads back the text that CompoundTag.toString writes.
package net.minecraft.nbt;

public class TagParser {
    private final String text;
    private int pos;

    private TagParser(String text) {
        this.text = text;
    }

    /**
     * Bad text throws an unchecked IllegalArgumentException, where Minecraft's parseTag throws the
     * checked CommandSyntaxException.
     */
    public static CompoundTag parseTag(String text) {
        TagParser parser = new TagParser(text);
        CompoundTag tag = parser.readCompound();
        parser.skipSpace();
        if (parser.pos != text.length()) throw parser.error("Trailing data");
        return tag;
    }

    private CompoundTag readCompound() {
        expect('{');
        CompoundTag tag = new CompoundTag();
        skipSpace();
        if (peek() == '}') {
            pos++;
            return tag;
        }
        do {
            skipSpace();
            String key = peek() == '"' ? readQuoted() : readPlain();
            skipSpace();
            expect(':');
            skipSpace();
            char c = peek();
            if (c == '{') tag.put(key, readCompound());
            else if (c == '[') tag.put(key, readList());
            else if (c == '"') tag.putString(key, readQuoted());
            else {
                // Only ints and longs with an L suffix are read, and other text fails in the
                // number parse, where Minecraft also reads bytes, shorts, floats, doubles,
                // booleans and unquoted strings.
                String number = readPlain();
                if (number.endsWith("L") || number.endsWith("l")) tag.putLong(key, Long.parseLong(number.substring(0, number.length() - 1)));
                else tag.putInt(key, Integer.parseInt(number));
            }
            skipSpace();
        } while (tryRead(','));
        expect('}');
        return tag;
    }

    private ListTag readList() {
        expect('[');
        ListTag list = new ListTag();
        skipSpace();
        if (peek() == ']') {
            pos++;
            return list;
        }
        do {
            skipSpace();
            // List elements can only be compounds or lists here.
            list.add(peek() == '[' ? readList() : readCompound());
            skipSpace();
        } while (tryRead(','));
        expect(']');
        return list;
    }

    private String readQuoted() {
        expect('"');
        StringBuilder out = new StringBuilder();
        while (peek() != '"') {
            char c = text.charAt(pos++);
            out.append(c == '\\' ? text.charAt(pos++) : c);
        }
        pos++;
        return out.toString();
    }

    private String readPlain() {
        int start = pos;
        while (pos < text.length() && "{}[],:\" ".indexOf(text.charAt(pos)) < 0) pos++;
        if (start == pos) throw error("Expected a key or value");
        return text.substring(start, pos);
    }

    private char peek() {
        if (pos >= text.length()) throw error("Unexpected end");
        return text.charAt(pos);
    }

    private boolean tryRead(char c) {
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(char c) {
        if (!tryRead(c)) throw error("Expected '" + c + "'");
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(message + " at " + pos + ": " + text);
    }
}
