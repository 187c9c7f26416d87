package app.codec;

/**
 * The file system applet, as a Transport loads it.
 */
public abstract class FileSystemApplet implements ByteArrayStore {

    private static byte[] written = new byte[0];

    public abstract void storeSession(SessionData sessionData, BaseIdentifier fileSystem);

    /**
     * Keeps a copy of length bytes from offset as the data written to the applet.
     */
    public static void writeBytes(byte[] bytes, Short offset, Byte length) {
        byte[] copy = new byte[length];
        System.arraycopy(bytes, offset, copy, 0, length);
        written = copy;
    }
}
