package app.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// CryptoSession logs through slf4j, whose logback-android binding needs the Android runtime.
@RunWith(RobolectricTestRunner.class)
public class SealingTest {

    @Test
    public void eaxRoundTripsAndRejectsATamperedTag() {
        byte[] key = EaxCipherUtil.randomBytes(16);
        byte[] nonce = EaxCipherUtil.randomBytes(16);
        byte[] plain = "ten bytes!".getBytes(StandardCharsets.US_ASCII);

        byte[] sealed = EaxCipherUtil.encrypt(plain, key, nonce);
        assertEquals(26, sealed.length);
        assertArrayEquals(plain, EaxCipherUtil.decrypt(sealed, key, nonce));

        sealed[sealed.length - 1] ^= 1;
        try {
            EaxCipherUtil.decrypt(sealed, key, nonce);
            fail("a tampered tag was accepted");
        } catch (ApiException e) {
            assertEquals(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e.getErrorCode());
        }
    }

    @Test
    public void cryptoSessionOpensWhatItSealsAndNeedsAKey() {
        CryptoSession session = new CryptoSession(new SessionKeys(EaxCipherUtil.randomBytes(16)));
        byte[][] arrays = {{1, 2, 3}, {(byte) 0xFF}};

        SealedMessage sealed = session.encryptData(arrays, null);
        assertEquals(16, sealed.getIv().length);
        // What was sealed is the arrays' Base64 texts joined with the separator that the code
        // hides; the helper returns that separator as the code gives it.
        String joined = Base64.toBase64String(arrays[0])
                + StringDecoder.decodeBlocks("", '\u00BE', ']', '\u0003')
                + Base64.toBase64String(arrays[1]);
        assertArrayEquals(joined.getBytes(StandardCharsets.UTF_8), session.decryptBytes(sealed));
        // The session key stays usable after each call.
        assertArrayEquals(new byte[] {4, 5}, session.decrypt(session.encrypt(new byte[] {4, 5}, null)));
        assertEquals(0, session.decryptData(session.encryptData(new byte[0][], null)).length);

        CryptoSession keyless = new CryptoSession(new SessionKeys(SessionKeys.emptyKey));
        try {
            keyless.encryptData(arrays, null);
            fail("a session without a key sealed data");
        } catch (SecurityException expected) {
            // refused
        }
    }
}
