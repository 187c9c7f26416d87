package app.codec;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;

/**
 * The transport of a device that has no secure element reachable: every operation that needs one
 * throws an unchecked SecureElementException. There is no channel to reset or close.
 */
public class DefaultTransport implements Transport {

    private static SecureElementException noSecureElement() {
        return new SecureElementException("No secure element");
    }

    @Override
    public CommandFrame send(CommandFrame frame) {
        throw noSecureElement();
    }

    @Override
    public CommandFrame select(ByteSegment aid) {
        throw noSecureElement();
    }

    @Override
    public ByteSegment createSegment(byte[] array, short offset, byte length) {
        return new ByteSegment(array, offset, length);
    }

    @Override
    public Object load(ByteSegment aid) {
        throw noSecureElement();
    }

    @Override
    public void writeData(ByteSegment aid, WriteTarget target, byte[] data, short offset, byte length) {
        throw noSecureElement();
    }

    @Override
    public void writeByte(byte b) {
        throw noSecureElement();
    }

    @Override
    public void resetChannel() {
    }

    @Override
    public void closeChannel() {
    }
}
