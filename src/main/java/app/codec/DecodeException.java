package app.codec;

/**
 * Unchecked exception that carries a reason code.
 */
public class DecodeException extends RuntimeException
{
    private final short reason;

    public DecodeException(short reason)
    {
        super("Reason " + reason);
        this.reason = reason;
    }

    public short getReason()
    {
        return reason;
    }

    public static void throwIt(short reason) throws DecodeException
    {
        throw new DecodeException(reason);
    }
}
