package app.codec;

import java.io.ByteArrayOutputStream;

/**
 * Session data: its parts and one more component after them.
 */
public class SessionData {

    private static final SessionData DEFAULT = new SessionData(new byte[0][], new byte[0]);

    private final byte[][] parts;
    private final byte[] extra;

    public SessionData(byte[][] parts, byte[] extra) {
        this.parts = parts;
        this.extra = extra;
    }

    /**
     * The shared instance that holds no data.
     */
    public static SessionData getDefault() {
        return DEFAULT;
    }

    /**
     * The parts in order, then the extra component.
     */
    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        out.write(extra, 0, extra.length);
        return out.toByteArray();
    }
}
