package app.codec;

public final class BlockCipher {

    private static byte[] initialData = new byte[0];

    private BlockCipher() {
    }

    /**
     * Keeps a copy of length bytes from offset as the data the cipher starts from.
     */
    public static void initialize(byte[] data, Short offset, Byte length) {
        byte[] copy = new byte[length];
        System.arraycopy(data, offset, copy, 0, length);
        initialData = copy;
    }
}
