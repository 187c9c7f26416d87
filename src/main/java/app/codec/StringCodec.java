package app.codec;

/**
 * Hidden-string helper called with a hidden text and its key characters. Nothing is decoded here:
 * each call returns the text that it is given.
 */
public final class StringCodec {

    private StringCodec() {
    }

    public static String decode(String text, char first, char second) {
        return text;
    }

    public static String decodeBlocks(String text, char first, char second, char third) {
        return text;
    }
}
