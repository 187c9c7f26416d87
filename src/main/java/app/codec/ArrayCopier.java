package app.codec;

/**
 * Byte array helpers with short offsets and lengths. Shorts are read and written big-endian.
 */
public final class ArrayCopier
{
    private ArrayCopier() {
    }

    public static short getShort(byte[] buffer, short offset)
    {
        return (short) (((buffer[offset] & 0xFF) << 8) | (buffer[offset + 1] & 0xFF));
    }

    public static void setShort(byte[] buffer, short offset, short value)
    {
        buffer[offset] = (byte) (value >> 8);
        buffer[offset + 1] = (byte) value;
    }

    public static void arrayCopy(byte[] src, short srcOffset, byte[] dest, short destOffset, short length)
    {
        System.arraycopy(src, srcOffset, dest, destOffset, length);
    }

    public static void arrayCopyNonAtomic(byte[] src, short srcOffset, byte[] dest, short destOffset, short length)
    {
        System.arraycopy(src, srcOffset, dest, destOffset, length);
    }

    public static void arrayFill(byte[] buffer, short offset, short length, byte value)
    {
        java.util.Arrays.fill(buffer, offset, offset + length, value);
    }
}
