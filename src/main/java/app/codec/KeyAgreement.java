package app.codec;

public abstract class KeyAgreement
{
    /**
     * Derives the secret shared with the holder of the given public key into sharedSecret.
     *
     * @return the number of secret bytes written
     */
    public abstract short deriveSharedSecret(byte[] publicKey, short publicKeyOffset, short publicKeyLength, byte[] sharedSecret, short sharedSecretOffset) throws DecodeException;

    public abstract void setKey(Key key) throws DecodeException;

    public abstract byte getType();
}
