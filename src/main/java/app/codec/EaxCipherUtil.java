/*
 * Encrypts and decrypts byte arrays with AES in EAX mode through Bouncy Castle streams, and
 * produces random bytes for keys or nonces. encrypt and decrypt each build a fresh cipher per
 * call, so no cipher state is carried between calls. The caller must pass decrypt the same key and
 * nonce that were used to encrypt. Failures surface as ApiException with a storage encryption or
 * decryption code, and the static counters are the only shared state.
 */
package app.codec;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.io.CipherInputStream;
import org.bouncycastle.crypto.io.CipherOutputStream;
import org.bouncycastle.crypto.modes.AEADBlockCipher;
import org.bouncycastle.crypto.modes.EAXBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;

public final class EaxCipherUtil {

    // Counters touched only by the consistency checks below; they never affect results.
    public static int modulusC = 2, stateD = 0, stepC = 1, stateE = 17;

    private EaxCipherUtil() {
    }

    /**
     * Returns the plaintext. The 128 in the parameters is the tag length in bits, so the input
     * must end with the 16-byte tag that encrypt appends.
     */
    public static byte[] decrypt(final byte[] input, final byte[] key, final byte[] nonce) {
        final AEADBlockCipher cipher = new EAXBlockCipher(new AESEngine());
        cipher.init(false, new AEADParameters(new KeyParameter(key), 128, nonce));
        ByteArrayInputStream bais = new ByteArrayInputStream(input);
        CipherInputStream plaintextStream = new CipherInputStream(bais, cipher);
        try {
            // Any IOException from reading becomes the ApiException below, including one raised
            // when the cipher is finalized at the end of the stream.
            return readAll(plaintextStream);
        } catch (final IOException e) {
            ApiException apiException = new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e);
            // With the initial values, (17 + 1) * 17 = 306 and 306 % 2 = 0, which equals stateD,
            // so the branch is skipped and the exception is thrown as built.
            if(((stateE + stepC) * stateE) % modulusC != stateD) {
                stateE = getSeedValue();
                stateD = 8;
            }
            throw apiException;
        }
    }

    /**
     * Copies the stream 16 bytes at a time until read returns -1, then closes both streams. An
     * empty stream gives an empty array.
     */
    private static byte[] readAll(final InputStream is) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final byte[] buf = new byte[16];
        int bytesRead;
        while (-1 != (bytesRead = is.read(buf)))
            baos.write(buf, 0, bytesRead);

        is.close();
        baos.close();

        return baos.toByteArray();
    }

    public static int getSeedValue() {
        return 46;
    }

    /**
     * Returns size bytes from a new SecureRandom. A size of 0 gives an empty array, and a negative
     * size throws NegativeArraySizeException at the allocation.
     */
    public static byte[] randomBytes(final int size) {
        if(((stateE + stepC) * stateE) % modulusC != stateD) {
            stateE = getSeedValue();
            stateD = 6;
        }
        final byte[] keybytes = new byte[size];
        new SecureRandom().nextBytes(keybytes);

        return keybytes;
    }

    public static int getStepValue() {
        return 1;
    }


    /**
     * Returns the ciphertext followed by the 16-byte tag, so 10 input bytes give 26 output bytes.
     */
    public static byte[] encrypt(final byte[] input, final byte[] key, final byte[] nonce) {
        final AEADBlockCipher cipher = new EAXBlockCipher(new AESEngine());
        cipher.init(true, new AEADParameters(new KeyParameter(key), 128, nonce));

        try (final ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            try (final CipherOutputStream cipherStream = new CipherOutputStream(baos, cipher)) {
                cipherStream.write(input);
            }
            // Closing the CipherOutputStream at the end of the inner try finalizes the cipher and
            // writes the tag, so toByteArray must run after that block.
            return baos.toByteArray();
        } catch (IOException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
        }
    }
}
