package app.codec;

/**
 * A part that SecureElementConnectionFactory builds a connection from.
 */
public class CipherProvider {
}
