package app.codec;

/**
 * Where a Transport puts the bytes of a write.
 */
public interface WriteTarget {
    void writeBytes(byte[] bytes, Short offset, Byte length);
}
