package app.codec;

/**
 * The Seos applet, as a Transport loads it.
 */
public final class SeosApplet {

    private static byte[] initialData = new byte[0];

    private SeosApplet() {
    }

    /**
     * Keeps a copy of length bytes from offset as the data the applet starts from.
     */
    public static void initialize(byte[] data, Short offset, Byte length) {
        byte[] copy = new byte[length];
        System.arraycopy(data, offset, copy, 0, length);
        initialData = copy;
    }
}
