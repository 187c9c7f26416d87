package app.codec;

/**
 * Hidden-string helper called with a hidden text and its key characters. Nothing is decoded here:
 * each call returns the text that it is given.
 */
public final class sussuu {

    private sussuu() {
    }

    public static String b0410041004100410А0410А(String text, char first, char second) {
        return text;
    }

    public static String b0410ААА04100410А(String text, char first, char second, char third) {
        return text;
    }
}
