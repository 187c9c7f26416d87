package app.codec;

public abstract class Checksum
{
    public abstract byte getAlgorithmId();

    public abstract void update(byte[] buffer, short offset, short length);

    /**
     * Adds the last bytes and writes the checksum to outBuffer.
     *
     * @return the number of checksum bytes written
     */
    public abstract short finish(byte[] buffer, short offset, short length, byte[] outBuffer, short outOffset);

    /**
     * Loads the start value for the following updates.
     */
    public abstract void setChecksum(byte[] buffer, short offset, short length) throws DecodeException;
}
