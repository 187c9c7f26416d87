package lookup;

/**
 * Hidden-name helper for the names looked up through reflection, called with a hidden text and its
 * key characters. Nothing is decoded here: each call returns the text that it is given.
 */
public final class ReflectionNames {

    private ReflectionNames() {
    }

    public static String decode(String text, char first, char second) {
        return text;
    }

    public static String decodeName(String text, char first, char second) {
        return text;
    }

    public static String decodeName4(String text, char first, char second, char third) {
        return text;
    }

    public static String methodName(String text, char first, char second, char third) {
        return text;
    }
}
