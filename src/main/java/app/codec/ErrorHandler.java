package app.codec;

/**
 * The reason-coded exception of DecodeException, thrown through raise.
 */
public class ErrorHandler extends DecodeException
{
    public ErrorHandler(short reason)
    {
        super(reason);
    }

    public static void raise(short reason)
    {
        throw new ErrorHandler(reason);
    }
}
