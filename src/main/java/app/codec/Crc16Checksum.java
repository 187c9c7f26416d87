package app.codec;

/**
 * Implements the CRC-16-CCITT checksum (polynomial 0x1021).
 */
public class Crc16Checksum extends Checksum
{
    public static final byte CHECKSUM_LENGTH = 0x02;
    private byte[] crcState = BlockReader.allocateByteArray((short) 2, (byte) 2);

    @Override
    public byte getAlgorithmId() {
        return 1;
    }

    @Override
    public void update(byte[] buffer, short offset, short length) {
        updateCrc(buffer, offset, length);
    }

    /**
     * MSB-first CRC with no bit reflection. It continues from the value held in crcState, so split
     * updates give the same result as one call.
     */
    public void updateCrc(byte[] buffer, short offset, short length)
    {
        short u = 0x1021;
        int i;

        short crc = ArrayCopier.getShort(crcState, (short) 0);
        // The end index is cast to short, so offset plus length must stay within 32767.
        for (i = offset; i < (short)(offset + length); i = (short) i + 1) {
            // The byte is sign-extended, but shifting into a short keeps only its 8 bits at
            // positions 15 to 8. For example, 0x80 becomes 0x8000.
            short buffIdx = buffer[i];
            buffIdx <<= (short) 8;

            for(int j = 0; j < 8; j = (short) j + 1) {
                crc = (short) (((short) (crc ^ buffIdx) & 0x8000) != 0 ? (short) (crc << (short) 1) ^ u : crc << (short) 1);
                buffIdx <<= (short) 1;
            }
        }
        ArrayCopier.setShort(crcState, (short)  0, crc);
    }

    @Override
    public short finish(byte[] buffer, short offset, short length, byte[] outBuffer, short outOffset)
    {
        this.update(buffer, offset, length);
        short crc = ArrayCopier.getShort(crcState, (short) 0);

        // The output is the one's complement of the register.
        crc = (short) ~crc;
        ArrayCopier.setShort(crcState, (short) 0, crc);
        ArrayCopier.arrayCopyNonAtomic(crcState, (short) 0, outBuffer, outOffset, (short) CHECKSUM_LENGTH);
        // The state is zeroed after output, so the next message starts from 0 unless setChecksum
        // loads another start value.
        ArrayCopier.arrayFill(crcState, (short) 0, (short) CHECKSUM_LENGTH, (byte) 0x00);
        return (short) CHECKSUM_LENGTH;
    }

    @Override
    public void setChecksum(byte[] buffer, short offset, short length) throws DecodeException {
        if(length != CHECKSUM_LENGTH)
            DecodeException.throwIt((short) 1);

        // Loads exactly two bytes into the running register as the start value for the following
        // updates.
        ArrayCopier.arrayCopy(buffer, offset, this.crcState, (short) 0, length);
    }
}
