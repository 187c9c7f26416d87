package app.codec;

/**
 * Unchecked exception that carries a reason code, thrown through raise.
 */
public class ErrorHandler extends RuntimeException
{
    private final short reason;

    public ErrorHandler(short reason)
    {
        super("Reason " + reason);
        this.reason = reason;
    }

    public short getReason()
    {
        return reason;
    }

    public static void raise(short reason)
    {
        throw new ErrorHandler(reason);
    }
}
