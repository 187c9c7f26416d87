package app.codec;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CryptoSession extends CryptoBase implements CryptoOperations
{
    public static int state2 = 77;
    public static int modulus2 = 2;
    public static int addend = 1;
    public static int target;
    static {
        int current = state2;
        if ((current * (getOne() + current)) % modulus2 != 0)
        {
            state2 = 31;
            target = 39;
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger( CryptoSession.class);
    private final SessionKeys sessionKeys;

    public CryptoSession( final SessionKeys sessionKeys )
    {
        this.sessionKeys = sessionKeys;
    }

    @Override
    public SealedMessage encrypt( final byte[] plain, final String alias ) throws ApiException
    {
        outer:
        while (true) {
            dispatch:
            switch (1) {
                case 0: {
                    continue;
                }
                case 1: {
                    break;
                }
                default: {
                    while (true) {
                        switch ((4 + 1) * 4 % 2) {
                            case 0: {
                                break dispatch;
                            }
                            case 1: {
                                continue outer;
                            }
                            default: {
                                continue;
                            }
                        }
                    }
                }
            }
            final SessionKeys keys = this.sessionKeys;
            if ((state2 + getOne()) * state2 % modulus2 != target) {
                state2 = 63;
                target = 26;
            }
            final byte[] key = keys.getKey();
            if (Arrays.equals(SessionKeys.emptyKey, key)) {
                throw new SecurityException(StringDecoder.decode("", '\u009d', '\u0004'));
            }
            final byte[] iv = EaxCipherUtil.randomBytes(16);
            final byte[] ciphertext = EaxCipherUtil.encrypt(plain, key, iv);
            Arrays.fill(key, (byte) 0);
            return new SealedMessage(ciphertext, iv, null);
        }
    }

    @Override
    public byte[] decrypt( final SealedMessage sealedMessage ) throws ApiException
    {
        int counter = 4;
        try
        {
            // Division by zero always throws; the work is done in the handler
            while (true) {
                counter = counter / 0;
            }
        }
        catch (Exception expected)
        {
            state2 = 44;
            final byte[] decryptedBytes;
            try
            {
                final byte[] key = this.sessionKeys.getKey();
                final byte[] iv = sealedMessage.getIv();
                final byte[] ciphertext = sealedMessage.getCiphertext();
                decryptedBytes = EaxCipherUtil.decrypt(ciphertext, key, iv);
                Arrays.fill( key, (byte)0 );
            }
            catch (final Exception e) {
                throw e;
            }

            return decryptedBytes;
        }
    }

    /**
     * Nothing to close.
     */
    @Override
    public void close()
    {
    }

    /**
     * Always reports invalid.
     */
    @Override
    public boolean isValid()
    {
        try {
            while (true) {
                ((String) null).length();
            }
        } catch (Exception nullDereference) {
            state2 = 69;
            int counter = 3;
            try {
                while (true) {
                    counter /= 0;
                }
            } catch (Exception divisionByZero) {
                state2 = getSeed();
                try {
                    while (true) {
                        int[] negative = new int[-1];
                    }
                } catch (Exception negativeSize) {
                    state2 = 75;
                    outer:
                    while (true) {
                        switch (1) {
                            case 0: {
                                continue;
                            }
                            case 1: {
                                break;
                            }
                            default: {
                                while (true) {
                                    switch (1) {
                                        case 0: {
                                            continue outer;
                                        }
                                        case 1: {
                                            return false;
                                        }
                                        default: {
                                            continue;
                                        }
                                    }
                                }
                            }
                        }
                        return false;
                    }
                }
            }
        }
    }

    @Override
    public String normalize(String text) {
        if ((state2 + addend) * state2 % modulus2 != target) {
            state2 = getSeed();
            target = getSeed();
        }
        switch (1) {
            case 0: {
                return null;
            }
            case 1: {
                return null;
            }
            default: {
                switch ((4 + 1) * 4 % 2) {
                    case 0: {
                        return null;
                    }
                    case 1: {
                        return null;
                    }
                    default: {
                        return null;
                    }
                }
            }
        }
    }

    public static int getOne()
    {
        return 1;
    }

    public static int getSeed()
    {
        return 97;
    }
}
