package app.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.assaabloy.mobilekeys.api.ble.OpeningStatus;

import org.junit.Test;

import javacard.framework.SystemException;

public class CodecHelpersTest {

    @Test
    public void codePointCompactorMapsTheElevenBitRange() {
        CodePointCompactor table = new CodePointCompactor();
        assertEquals(1921, table.getCodeSpace());
        assertTrue(table.isValidCodePoint(0));
        assertTrue(table.isValidCodePoint(128));
        assertTrue(table.isValidCodePoint(2047));
        assertFalse(table.isValidCodePoint(127));
        assertFalse(table.isValidCodePoint(2048));
        assertFalse(table.isValidCodePoint(-1));

        assertEquals(0, table.compact(0));
        assertEquals(1, table.compact(128));
        assertEquals(1920, table.compact(2047));
        assertEquals(0, table.expand(0));
        assertEquals(128, table.expand(1));
        assertEquals(2047, table.expand(1920));
        assertEquals(2043, table.expand(-5));
        assertEquals(128, table.expand(1922));
    }

    @Test
    public void zeroizingPoolWipesOneGroupAndRefusesUnknownTypes() {
        ZeroizingObjectPool pool = new ZeroizingObjectPool();
        byte[] transientBytes = pool.newByteArray((short) 3, (byte) 1);
        short[] clearOnDeselectShorts = pool.newShortArray((short) 2, (byte) 2);
        Object[] transientObjects = pool.newObjectArray((short) 1, (byte) 1);
        transientBytes[0] = 7;
        clearOnDeselectShorts[1] = 9;
        transientObjects[0] = "kept";

        pool.clearType((byte) 1);
        assertArrayEquals(new byte[3], transientBytes);
        assertNull(transientObjects[0]);
        assertEquals(9, clearOnDeselectShorts[1]);
        assertEquals(1, pool.getMemoryType(transientBytes));
        assertEquals(2, pool.getMemoryType(clearOnDeselectShorts));
        assertEquals(0, pool.getMemoryType(new byte[3]));

        try {
            pool.newBooleanArray((short) 1, (byte) 3);
            fail("memory type 3 was accepted");
        } catch (SystemException e) {
            assertEquals(1, e.getReason());
        }
        try {
            pool.clearType((byte) 0);
            fail("memory type 0 was cleared");
        } catch (SystemException e) {
            assertEquals(1, e.getReason());
        }
    }

    @Test
    public void openingResponseReadsStatusAndPayload() {
        OpeningStatus[] expected = {
                OpeningStatus.SUCCESS, OpeningStatus.REJECTED, OpeningStatus.READER_ANTI_PASSBACK,
                OpeningStatus.TIMED_OUT, OpeningStatus.TIMED_OUT, OpeningStatus.TIMED_OUT,
                OpeningStatus.READER_FAILURE, OpeningStatus.READER_FAILURE};
        for (int status = 1; status <= 8; status++) {
            OpeningResponse response = new OpeningResponse((byte) status);
            assertEquals(expected[status - 1], response.getStatus());
            assertEquals(status >= 4 && status <= 6, response.isTimedOut());
            assertNull(response.getPayload());
        }

        OpeningResponse withPayload = new OpeningResponse(new byte[] {1, 9, 8});
        assertEquals(OpeningStatus.SUCCESS, withPayload.getStatus());
        assertArrayEquals(new byte[] {9, 8}, withPayload.getPayload());

        OpeningResponse empty = new OpeningResponse(new byte[0]);
        assertEquals(-1, empty.getRawStatus());
        assertEquals(OpeningStatus.READER_FAILURE, empty.getStatus());
        assertArrayEquals(new byte[0], empty.getPayload());
    }
}
