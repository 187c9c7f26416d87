package app.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javacard.security.CryptoException;

import org.junit.Test;

public class ChecksumTest {

    private static byte[] crc(Crc16Checksum checksum, byte[] data, int... splits) {
        short offset = 0;
        for (int split : splits) {
            checksum.update(data, offset, (short) (split - offset));
            offset = (short) split;
        }
        byte[] out = new byte[2];
        checksum.doFinal(data, offset, (short) (data.length - offset), out, (short) 0);
        return out;
    }

    @Test
    public void crc16SplitUpdatesEqualOneUpdateAndRejectsAWrongStartLength() {
        byte[] data = "123456789".getBytes(StandardCharsets.US_ASCII);
        Crc16Checksum checksum = new Crc16Checksum();
        byte[] whole = crc(checksum, data);
        // CRC-16-CCITT from 0 over "123456789" is 0x31C3; the output is its complement.
        assertArrayEquals(new byte[] {(byte) 0xCE, 0x3C}, whole);
        // doFinal zeroes the state, so the same instance gives the same value for split updates.
        assertArrayEquals(whole, crc(checksum, data, 1, 4, 8));

        try {
            checksum.init(new byte[3], (short) 0, (short) 3);
            fail("a three-byte start value was accepted");
        } catch (CryptoException e) {
            assertEquals(1, e.getReason());
        }
    }

    @Test
    public void digestWrapperMapsIdsOneToFourAndRejectsOthers() throws Exception {
        byte[] data = "abc".getBytes(StandardCharsets.US_ASCII);
        String[] jdkNames = {"SHA-1", "MD5", null, "SHA-256"};
        int[] sizes = {20, 16, 20, 32};
        for (byte id = 1; id <= 4; id++) {
            DigestWrapper digest = new DigestWrapper(id);
            assertEquals(id, digest.getAlgorithm());
            assertEquals(sizes[id - 1], digest.getLength());
            byte[] out = new byte[digest.getLength()];
            digest.update(data, (short) 0, (short) 1);
            short written = digest.doFinal(data, (short) 1, (short) 2, out, (short) 0);
            assertEquals(sizes[id - 1], written);
            if (jdkNames[id - 1] != null) {
                assertArrayEquals(MessageDigest.getInstance(jdkNames[id - 1]).digest(data), out);
            }
        }
        try {
            new DigestWrapper((byte) 5);
            fail("id 5 was accepted");
        } catch (CryptoException e) {
            assertEquals(3, e.getReason());
        }
    }
}
