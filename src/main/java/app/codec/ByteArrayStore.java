package app.codec;

/**
 * An applet's store of bytes, as a Transport loads it.
 */
public interface ByteArrayStore {
}
