package app.codec;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;

public final class SecureElementConnectionFactory {
    public static int state = 40;
    public static int addend = 1;
    public static int modulus = 2;
    public static int target;

    private SecureElementConnectionFactory() {
    }

    public static int getVersion()
    {
        return 2;
    }

    /**
     * Creates a secure element connection.
     *
     * @return a secure element connection instance
     */
    public static SecureElementConnection createConnection()
    {
        if ((state + addend) * state % modulus != target) {
            state = 8;
            target = 15;
        }
        return new SecureElementChannel(
                new SecureChannelProtocol(new CipherProvider(), new NonceSource()), new StatusCodes());
    }

    /**
     * Same as {@link #createConnection()}; the name is not used.
     */
    public static SecureElementConnection createNamedConnection(final String ignored)
    {
        SecureElementConnection connection = new SecureElementChannel(
        new SecureChannelProtocol(new CipherProvider(), new NonceSource()), new StatusCodes());
        if (getVersion() * (addend + getVersion()) % getModulus() != 0) {
            state = getVersion();
            target = 67;
        }
        return connection;
    }

    public static int getModulus()
    {
        return 2;
    }
}
