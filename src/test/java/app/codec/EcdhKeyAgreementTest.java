package app.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.agreement.ECDHBasicAgreement;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.BigIntegers;
import org.junit.Test;

import javacard.security.CryptoException;
import javacard.security.KeyBuilder;
import javacard.security.PrivateKey;

public class EcdhKeyAgreementTest {

    private static AsymmetricCipherKeyPair newKeyPair() {
        X9ECParameters curve = CustomNamedCurves.getByName("secp256r1");
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(
                new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH()), new SecureRandom()));
        return generator.generateKeyPair();
    }

    private static byte[] derive(byte type, AsymmetricCipherKeyPair own, AsymmetricCipherKeyPair peer) {
        EcdhKeyAgreement agreement = new EcdhKeyAgreement(type);
        agreement.init(new EcPrivateKey((ECPrivateKeyParameters) own.getPrivate()));
        byte[] peerPoint = ((ECPublicKeyParameters) peer.getPublic()).getQ().getEncoded(false);
        byte[] out = new byte[40];
        short length = agreement.generateSecret(peerPoint, (short) 0, (short) peerPoint.length, out, (short) 2);
        return Arrays.copyOfRange(out, 2, 2 + length);
    }

    @Test
    public void partiesDeriveTheSameSecretAndBadKeysAreRefused() {
        AsymmetricCipherKeyPair alice = newKeyPair();
        AsymmetricCipherKeyPair bob = newKeyPair();

        byte[] hashed = derive((byte) 1, alice, bob);
        assertEquals(20, hashed.length);
        assertArrayEquals(hashed, derive((byte) 1, bob, alice));

        byte[] raw = derive((byte) 3, alice, bob);
        ECDHBasicAgreement plain = new ECDHBasicAgreement();
        plain.init(alice.getPrivate());
        assertArrayEquals(BigIntegers.asUnsignedByteArray(32, plain.calculateAgreement(bob.getPublic())), raw);
        assertArrayEquals(raw, derive((byte) 3, bob, alice));

        EcdhKeyAgreement agreement = new EcdhKeyAgreement((byte) 1);
        try {
            agreement.init(null);
            fail("a null key was accepted");
        } catch (CryptoException e) {
            assertEquals(2, e.getReason());
        }
        try {
            agreement.init((PrivateKey) KeyBuilder.buildKey(KeyBuilder.TYPE_RSA_PRIVATE, KeyBuilder.LENGTH_RSA_1024, false));
            fail("a key that is not an EC private key was accepted");
        } catch (CryptoException e) {
            assertEquals(1, e.getReason());
        }
    }
}
