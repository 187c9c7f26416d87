package app.codec;

import java.io.IOException;

/**
 * The channel to the applets of a secure element.
 */
public interface Transport {

    CommandFrame send(CommandFrame frame) throws IOException;

    CommandFrame select(ByteSegment aid);

    ByteSegment createSegment(byte[] array, short offset, byte length);

    Object load(ByteSegment aid);

    void writeData(ByteSegment aid, WriteTarget target, byte[] data, short offset, byte length);

    void writeByte(byte b);

    void resetChannel();

    void closeChannel() throws IOException;
}
