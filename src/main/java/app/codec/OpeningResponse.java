package app.codec;

import com.assaabloy.mobilekeys.api.ble.OpeningStatus;

/**
 * Structure for processing an opening response.
 * <p>
 * The message is a one-byte status code followed
 * by optional command-specific data.
 */
public class OpeningResponse
{
    private final byte rawStatus;
    private final byte[] payload;
    private final OpeningStatus status;


    public OpeningResponse(final byte[] message)
    {
        this.rawStatus = firstByte(message);
        this.payload = copyPayload(message);
        this.status = toStatus(this.rawStatus);
    }

    /**
     * Creates a response from a status code alone, without payload.
     *
     * @param rawStatus reported status
     */
    public OpeningResponse(final byte rawStatus)
    {
        this.rawStatus = rawStatus;
        this.payload = null;
        this.status = toStatus(this.rawStatus);
    }

    private OpeningStatus toStatus(byte rawStatus)
    {
        switch (rawStatus)
        {
            case 1:
                return OpeningStatus.SUCCESS;
            case 2:
                return OpeningStatus.REJECTED;
            case 3:
                return OpeningStatus.READER_ANTI_PASSBACK;
            case 4:
                return OpeningStatus.TIMED_OUT;
            case 5:
                return OpeningStatus.TIMED_OUT;
            case 6:
                return OpeningStatus.TIMED_OUT;
            case 7:
                return OpeningStatus.READER_FAILURE;
            default:
                return OpeningStatus.READER_FAILURE;
        }
    }

    private byte firstByte(byte[] message)
    {
        if (message != null && message.length > 0)
        {
            return message[0];
        }

        return -1;
    }

    /**
     * @return one-byte status code
     */
    public byte getRawStatus() {
        return rawStatus;
    }

    /**
     * @return Command-specific data (may be <code>null</code>)
     */
    public byte[] getPayload() {
        return payload;
    }

    /**
     * @return whether the status code is one of the timed-out codes (4 to 6)
     */
    public boolean isTimedOut()
    {
        return ( rawStatus <= 6 )&&( rawStatus >= 4 );
    }

    public OpeningStatus getStatus()
    {
        return status;
    }

    private byte[] copyPayload( final byte[] message )
    {
        byte[] payload = new byte[0];
        if( message != null && message.length > 1 )
        {
            payload = new byte[message.length - 1];
            for (int i = 1, j = 0; i < message.length; i++, j++)
            {
                payload[j] = message[i];
            }
        }

        return payload;
    }
}
