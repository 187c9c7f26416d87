package app.codec;

import org.bouncycastle.crypto.params.ECPrivateKeyParameters;

import javacard.security.KeyBuilder;
import javacard.security.PrivateKey;

/**
 * An elliptic curve private key over a prime field, with its domain parameters.
 */
public class EcPrivateKey implements PrivateKey
{
    private ECPrivateKeyParameters keyParameters;

    public EcPrivateKey(ECPrivateKeyParameters keyParameters)
    {
        this.keyParameters = keyParameters;
    }

    public ECPrivateKeyParameters getKeyParameters()
    {
        return keyParameters;
    }

    @Override
    public boolean isInitialized()
    {
        return keyParameters != null;
    }

    @Override
    public void clearKey()
    {
        keyParameters = null;
    }

    @Override
    public byte getType()
    {
        return KeyBuilder.TYPE_EC_FP_PRIVATE;
    }

    @Override
    public short getSize()
    {
        return (short) keyParameters.getParameters().getCurve().getFieldSize();
    }
}
