package app.codec;

/**
 * The data a file system is built from.
 */
public class FileSystemData {

    private static final FileSystemData DEFAULT = new FileSystemData(new byte[0]);

    private final byte[] bytes;

    public FileSystemData(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    /**
     * The default data: none.
     */
    public static FileSystemData getDefault() {
        return DEFAULT;
    }

    public byte[] getBytes() {
        return bytes.clone();
    }

    public byte[] toBytes() {
        return bytes.clone();
    }

    /**
     * This data followed by the given session bytes.
     */
    public byte[] encode(byte[] sessionBytes) {
        byte[] encoded = new byte[bytes.length + sessionBytes.length];
        System.arraycopy(bytes, 0, encoded, 0, bytes.length);
        System.arraycopy(sessionBytes, 0, encoded, bytes.length, sessionBytes.length);
        return encoded;
    }
}
