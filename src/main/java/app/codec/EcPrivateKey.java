package app.codec;

import org.bouncycastle.crypto.params.ECPrivateKeyParameters;

/**
 * An elliptic curve private key with its domain parameters.
 */
public class EcPrivateKey implements Key
{
    private final ECPrivateKeyParameters keyParameters;

    public EcPrivateKey(ECPrivateKeyParameters keyParameters)
    {
        this.keyParameters = keyParameters;
    }

    public ECPrivateKeyParameters getKeyParameters()
    {
        return keyParameters;
    }
}
