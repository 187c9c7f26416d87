/*
 * Computes a 16-bit CRC with polynomial 0x1021, feeding each input byte in most-significant bit
 * first. The running value lives in a two-byte transient array that is cleared on deselect. init
 * may load a start value, update folds bytes into the state, and doFinal folds the last bytes,
 * complements the result, copies it out and zeroes the state for the next message.
 */
package app.codec;

import javacard.framework.JCSystem;
import javacard.framework.Util;
import javacard.security.Checksum;
import javacard.security.CryptoException;

/**
 * Implements the CRC-16-CCITT checksum (polynomial 0x1021).
 */
public class Crc16Checksum extends Checksum
{
    public static final byte CHECKSUM_LENGTH = 0x02;
    private byte[] crcState = JCSystem.makeTransientByteArray(CHECKSUM_LENGTH, JCSystem.CLEAR_ON_DESELECT);

    @Override
    public byte getAlgorithm() {
        return ALG_ISO3309_CRC16;
    }

    @Override
    public void update(byte[] buffer, short offset, short length) {
        updateCrc(buffer, offset, length);
    }

    public void updateCrc(byte[] buffer, short offset, short length)
    {
        short polynomial = 0x1021;
        int i;

        short crc = Util.getShort(crcState, (short) 0);
        for (i = offset; i < (short)(offset + length); i = (short) i + 1) {
            // The byte is sign-extended to a short, but the shift by 8 drops the extension bits
            // and leaves the byte in the high half; for example 0x80 becomes 0x8000.
            short data = buffer[i];
            data <<= (short) 8;

            for(int j = 0; j < 8; j = (short) j + 1) {
                // Each round takes one input bit: if bit 15 of crc xor data is set, crc shifts
                // left and is xored with the polynomial, otherwise it only shifts.
                crc = (short) (((short) (crc ^ data) & 0x8000) != 0 ? (short) (crc << (short) 1) ^ polynomial : crc << (short) 1);
                data <<= (short) 1;
            }
        }
        Util.setShort(crcState, (short)  0, crc);
    }

    @Override
    public short doFinal(byte[] buffer, short offset, short length, byte[] outBuffer, short outOffset)
    {
        this.update(buffer, offset, length);
        short crc = Util.getShort(crcState, (short) 0);

        // The value is inverted before output, so a state of 0x1234 yields 0xEDCB.
        crc = (short) ~crc;
        Util.setShort(crcState, (short) 0, crc);
        Util.arrayCopyNonAtomic(crcState, (short) 0, outBuffer, outOffset, (short) CHECKSUM_LENGTH);
        // The state is zeroed after output, so the next message starts from 0 unless init
        // loads another start value.
        Util.arrayFillNonAtomic(crcState, (short) 0, (short) CHECKSUM_LENGTH, (byte) 0x00);
        return (short) CHECKSUM_LENGTH;
    }

    @Override
    public void init(byte[] buffer, short offset, short length) throws CryptoException {
        // The start value must be exactly two bytes; any other length throws before the state is
        // touched.
        if(length != CHECKSUM_LENGTH)
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);

        Util.arrayCopy(buffer, offset, this.crcState, (short) 0, length);
    }
}
