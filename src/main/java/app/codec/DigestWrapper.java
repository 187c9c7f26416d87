/*
 * Exposes a BouncyCastle digest through the Java Card MessageDigest interface. The constructor
 * picks the digest for the algorithm id, and update, doFinal and reset pass straight through to
 * it.
 */
package app.codec;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;

import javacard.security.CryptoException;
import javacard.security.MessageDigest;

/**
 * Ids map to digests: 1 is SHA-1, 2 is MD5, 3 is RIPEMD-160 and 4 is SHA-256. Other ids throw
 * CryptoException with code 3.
 */
public class DigestWrapper extends MessageDigest
{
    private byte algorithmId;
    private Digest digest;

    public DigestWrapper(byte algorithmId)
    {
        this.algorithmId = algorithmId;
        // Every id without a case throws, so digest is set whenever the constructor returns.
        switch (algorithmId)
        {
            case ALG_SHA: this.digest = new SHA1Digest(); break;
            case ALG_RIPEMD160: this.digest = new RIPEMD160Digest(); break;
            case ALG_SHA_256: this.digest = new SHA256Digest(); break;
            case ALG_MD5: this.digest = new MD5Digest(); break;
            default: CryptoException.throwIt(CryptoException.NO_SUCH_ALGORITHM);
        }
    }

    @Override
    public byte getAlgorithm() {
        return this.algorithmId;
    }

    @Override
    public void reset() {
        digest.reset();
    }

    @Override
    public void update(byte[] buffer, short offset, short length) {
        digest.update(buffer, offset, length);
    }

    @Override
    public short doFinal(byte[] finBuffer, short finOffset, short finLength, byte[] outBuffer, short outOffset) {
        // The last chunk is folded in before the hash is written; BouncyCastle's doFinal also
        // resets the digest, so the object can start a new message at once.
        digest.update(finBuffer, finOffset, finLength);
        return (short) digest.doFinal(outBuffer, outOffset);
    }

    @Override
    public byte getLength() {
        // The narrowing cast holds because the supported digests produce 16, 20 or 32 bytes.
        return (byte) digest.getDigestSize();
    }
}
