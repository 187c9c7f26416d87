package app.codec;

import org.bouncycastle.crypto.BasicAgreement;
import org.bouncycastle.crypto.agreement.ECDHBasicAgreement;
import org.bouncycastle.crypto.agreement.ECDHCBasicAgreement;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.BigIntegers;

import javacard.framework.Util;
import javacard.security.CryptoException;
import javacard.security.KeyAgreement;
import javacard.security.PrivateKey;

/**
 * ECDH key agreement over BouncyCastle. Type 1 is plain ECDH, type 2 is cofactor ECDH, and type 3
 * is plain ECDH returning the unhashed value. Any other type throws CryptoException with code 3.
 */
public class EcdhKeyAgreement extends KeyAgreement
{
    private byte type;
    private boolean rawSecret = false;

    private EcPrivateKey privateKey;

    private BasicAgreement agreement;
    private SHA1Digest kdfDigest;

    public EcdhKeyAgreement(byte type)
    {
        this.type = type;
        switch (type) {
            case ALG_EC_SVDP_DHC:
                this.agreement = new ECDHCBasicAgreement();
                break;
            case ALG_EC_SVDP_DH_PLAIN:
                // Raw variant: falls through to the plain ECDH agreement, but skips hashing
                this.rawSecret = true;
            case ALG_EC_SVDP_DH:
                this.agreement = new ECDHBasicAgreement();
                break;
            default:
                CryptoException.throwIt(CryptoException.NO_SUCH_ALGORITHM);
        }

        this.kdfDigest = new SHA1Digest();
    }

    @Override
    public short generateSecret(byte[] publicKey, short publicKeyOffset, short publicKeyLength, byte[] sharedSecret, short sharedSecretOffset) throws CryptoException {
        byte[] pointBytes = new byte[publicKeyLength];
        Util.arrayCopy(publicKey, publicKeyOffset, pointBytes, (short) 0, publicKeyLength);

        // The peer point is decoded on the private key's curve and domain parameters, so init
        // must have run before this call.
        ECPublicKeyParameters keyParameters = new ECPublicKeyParameters(
                ((ECPrivateKeyParameters)privateKey.getKeyParameters()).getParameters().getCurve().decodePoint(pointBytes),
                ((ECPrivateKeyParameters)privateKey.getKeyParameters()).getParameters());

        // The agreement value is written as unsigned big-endian bytes, left-padded to 32 bytes.
        // For example, 0x01FF becomes 30 zero bytes followed by 0x01 0xFF.
        byte[] secret = BigIntegers.asUnsignedByteArray(32, agreement.calculateAgreement(keyParameters));

        // Unless the raw value was requested, the secret is the SHA-1 hash of the agreement value
        if(!rawSecret) {
            byte[] hash = new byte[20];
            // doFinal resets the digest, so the same instance serves the next call.
            kdfDigest.update(secret, 0, secret.length);
            kdfDigest.doFinal(hash, 0);
            secret = hash;
        }

        // The caller's buffer needs 20 free bytes from sharedSecretOffset when hashed, and 32 when
        // raw.
        Util.arrayCopy(secret, (short) 0, sharedSecret, sharedSecretOffset, (short) secret.length);
        return (short) secret.length;
    }

    @Override
    public void init(PrivateKey key) throws CryptoException {
        if(key == null)
            CryptoException.throwIt(CryptoException.UNINITIALIZED_KEY);

        if(!(key instanceof EcPrivateKey))
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);

        // init runs before the key is stored, so a key that init rejects leaves the previous key
        // in place.
        this.agreement.init(((EcPrivateKey)key).getKeyParameters());
        this.privateKey = (EcPrivateKey)key;
    }

    @Override
    public byte getAlgorithm() {
        return this.type;
    }
}
