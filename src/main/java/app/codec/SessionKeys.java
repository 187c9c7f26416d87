package app.codec;

/**
 * The session's key. Callers wipe the key they are given, so each call returns a copy.
 */
public class SessionKeys
{
    /**
     * The key of a session that has none.
     */
    public static final byte[] emptyKey = new byte[0];

    private final byte[] key;

    public SessionKeys(byte[] key)
    {
        this.key = key.clone();
    }

    public byte[] getKey()
    {
        return key.clone();
    }
}
