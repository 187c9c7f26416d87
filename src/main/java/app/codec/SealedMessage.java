package app.codec;

/**
 * Sealed data: the ciphertext, the IV or nonce it was sealed with, and the alias of the key (may
 * be null).
 */
public class SealedMessage
{
    private final byte[] ciphertext;
    private final byte[] iv;
    private final String alias;

    public SealedMessage(byte[] ciphertext, byte[] iv, String alias)
    {
        this.ciphertext = ciphertext;
        this.iv = iv;
        this.alias = alias;
    }

    public byte[] getCiphertext()
    {
        return ciphertext;
    }

    public byte[] getIv()
    {
        return iv;
    }

    public String getAlias()
    {
        return alias;
    }
}
