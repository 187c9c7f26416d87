package app.codec;

/**
 * The secure channel of a connection: its ciphers and its nonces.
 */
public class SecureChannelProtocol {
    private final CipherProvider cipherProvider;
    private final NonceSource nonceSource;

    public SecureChannelProtocol(CipherProvider cipherProvider, NonceSource nonceSource) {
        this.cipherProvider = cipherProvider;
        this.nonceSource = nonceSource;
    }
}
