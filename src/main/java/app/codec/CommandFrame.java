package app.codec;

/**
 * The bytes of one frame sent over or received from a Transport.
 */
public class CommandFrame {
    private final byte[] bytes;

    public CommandFrame(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public byte[] getBytes() {
        return bytes.clone();
    }
}
