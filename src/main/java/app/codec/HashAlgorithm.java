package app.codec;

public abstract class HashAlgorithm
{
    public abstract byte getAlgorithmId();

    public abstract void reset();

    public abstract void update(byte[] buffer, short offset, short length);

    /**
     * Adds the last bytes and writes the digest to outBuffer.
     *
     * @return the number of digest bytes written
     */
    public abstract short doFinal(byte[] finBuffer, short finOffset, short finLength, byte[] outBuffer, short outOffset);

    public abstract byte getDigestSize();
}
