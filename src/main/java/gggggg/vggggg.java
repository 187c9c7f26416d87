package gggggg;

/**
 * Hidden-string helper called with a hidden text and its key characters. Nothing is decoded here:
 * each call returns the text that it is given.
 */
public final class vggggg {

    private vggggg() {
    }

    public static String b0424ФФФФФФ(String text, char first, char second, char third) {
        return text;
    }
}
