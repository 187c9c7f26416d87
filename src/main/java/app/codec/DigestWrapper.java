package app.codec;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;

/**
 * Ids map to digests: 1 is SHA-1, 2 is MD5, 3 is RIPEMD-160 and 4 is SHA-256. Other ids throw
 * DecodeException with code 3.
 */
public class DigestWrapper extends HashAlgorithm
{
    private byte algorithmId;
    private Digest digest;

    public DigestWrapper(byte algorithmId)
    {
        this.algorithmId = algorithmId;
        switch (algorithmId)
        {
            case 1: this.digest = new SHA1Digest(); break;
            case 3: this.digest = new RIPEMD160Digest(); break;
            case 4: this.digest = new SHA256Digest(); break;
            case 2: this.digest = new MD5Digest(); break;
            default: DecodeException.throwIt((short) 3);
        }
    }

    @Override
    public byte getAlgorithmId() {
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
        digest.update(finBuffer, finOffset, finLength);
        // BouncyCastle's doFinal resets the digest after writing. It returns the byte count
        // written: 20, 16, 20 or 32 by id. outBuffer needs that much room.
        return (short) digest.doFinal(outBuffer, outOffset);
    }

    @Override
    public byte getDigestSize() {
        // The largest size is 32, which fits in a byte.
        return (byte) digest.getDigestSize();
    }
}
