package app.codec;

public final class BlockReader
{
    private BlockReader() {
    }

    /**
     * A zeroed array of size bytes for the given memory type.
     */
    public static byte[] allocateByteArray(short size, byte memoryType)
    {
        return new byte[size];
    }
}
