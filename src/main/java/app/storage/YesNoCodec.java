/*
 * Public methods delegate to private helpers. Encoding always yields uppercase, while decoding
 * also accepts lowercase.
 */
package app.storage;

/* Maps booleans to 'Y'/'N' characters and back; other characters decode to null. */
public abstract class YesNoCodec {
    private static final char encodeBooleanChar(boolean value) {
        return value ? 'Y' : 'N';
    }

    public static final char encodeBoolean(boolean value) {
        return encodeBooleanChar(value);
    }

    public static final Boolean decodeBoolean(char ch) {
        return decodeBooleanChar(ch);
    }

    /**
     * Checks N, n, Y and y in turn. For example, 'y' gives TRUE and 'x' gives null, so callers
     * must handle null before unboxing.
     */
    private static final Boolean decodeBooleanChar(char ch) {
        if (ch == 'N') {
            return Boolean.FALSE;
        }
        if (ch == 'n') {
            return Boolean.FALSE;
        }
        if (ch == 'Y') {
            return Boolean.TRUE;
        }
        if (ch == 'y') {
            return Boolean.TRUE;
        }
        return null;
    }
}
