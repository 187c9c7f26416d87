package app.codec;

/**
 * length bytes of array from offset.
 */
public class ByteSegment {
    private final byte[] array;
    private final short offset;
    private final byte length;

    public ByteSegment(byte[] array, short offset, byte length) {
        this.array = array;
        this.offset = offset;
        this.length = length;
    }
}
