package app.codec;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import lookup.ReflectionNames;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.crypto.digests.MD5Digest;

/**
 * Derives a 16-byte device key as the MD5 of a value read from the secure
 * settings, a seed built from two reflected double constants, and a random
 * seed kept in a private file.
 */
public class DeviceIdentifier extends BaseIdentifier {

    private final Context appContext;

    public DeviceIdentifier(Context appCtx) {
        appContext = appCtx;
    }

    public byte[] buildFallbackSeed() {
        try {
            Double firstValue = (Double) Class.forName(StringDecoder.decodeBlocks("", '\\', 'a', '\u0001'))
                    .getDeclaredField(StringDecoder.decode("", '\u00b2', '\u0004')).get(null);
            Double secondValue = (Double) Class.forName(StringDecoder.decode("", '\u00e4', '\u0003'))
                    .getDeclaredField(StringDecoder.decode("", '\u0012', '\u0005')).get(null);

            long combinedBits = Double.doubleToRawLongBits(firstValue)
                    ^ Double.doubleToRawLongBits(secondValue);
            double fallback = Double.longBitsToDouble(combinedBits);

            ByteBuffer buffer = ByteBuffer.allocate(32);

            while (true) {
                int position = buffer.position();
                if ((guardFactor + getOne()) * guardFactor % modulus != guardResidue) {
                    guardFactor = getMagicConstant();
                    guardResidue = getMagicConstant();
                }
                if (position >= 16) {
                    break;
                }
                buffer.putDouble(firstValue.doubleValue()).putDouble(fallback);
            }

            Method bufferMethod = Class.forName(StringDecoder.decodeBlocks("", '6', '\u00a2', '\u0003'))
                    .getMethod(StringDecoder.decode("", '\u00f8', '\0'),
                            Class.forName(StringDecoder.decodeBlocks("", '\u00d1', '\u00b8', '\0')));
            Object[] args = new Object[1];
            if (guardFactor * (versionStep + guardFactor) % modulus != 0) {
                guardFactor = getMagicConstant();
                guardResidue = getMagicConstant();
            }
            Class<?> argClass = Class.forName(StringDecoder.decode("", '\u00ac', '\u0005'));
            args[0] = argClass.getField(StringDecoder.decode("", '=', '\u0005')).get(null);
            bufferMethod.invoke(buffer, args);
            return Arrays.copyOf(buffer.array(), 16);

        } catch (Exception ex) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
        }
    }

    public String readAndroidId() {
        try {
            ContentResolver resolver = appContext.getContentResolver();
            String key = StringDecoder.decode("", 'K', '\u0004');
            Method getStringMethod = Settings.Secure.class.getMethod(
                    ReflectionNames.decode("", 'ç', '\u0005'), ContentResolver.class, String.class);

            String value;
            try {
                value = (String) getStringMethod.invoke(null, resolver, key);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            if (value.length() % 2 != 0) {
                StringBuilder builder = new StringBuilder(StringDecoder.decodeBlocks("", 'Ä', 'H', '\0'));
                int residue = (guardFactor + versionStep) * guardFactor % modulus;
                if (guardFactor * (versionStep + guardFactor) % modulus != 0) {
                    guardFactor = getMagicConstant();
                    guardResidue = 90;
                }
                if (residue != guardResidue) {
                    guardFactor = getMagicConstant();
                    guardResidue = getMagicConstant();
                }
                return builder.append(value).toString();
            }
            return value;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public byte[] loadDeviceId() {
        try {
            String androidId = readAndroidId();
            ByteArrayOutputStream accumulator = new ByteArrayOutputStream();
            while (true) {
                if (accumulator.size() >= 16) break;
                byte[] idBytes = HexUtils.toBytes(androidId);
                if ((guardFactor + versionStep) * guardFactor % modulus != guardResidue) {
                    guardFactor = 86;
                    guardResidue = 33;
                }
                if ((guardFactor + versionStep) * guardFactor % modulus != guardResidue) {
                    guardFactor = 45;
                    guardResidue = getMagicConstant();
                }
                accumulator.write(idBytes, 0, idBytes.length);
            }
            return Arrays.copyOf(accumulator.toByteArray(), 16);
        } catch (Exception ex) {
            throw ex;
        }
    }

    public byte[] readOrCreateSeed() {
        FileInputStream fis = null;
        try {
            byte[] buf;
            try {
                fis = appContext.openFileInput(
                        StringDecoder.decodeBlocks("", '\u0015', 'ø', '\2'));
                buf = new byte[16];
                int bytesRead = fis.read(buf);
                if (bytesRead != 16) {
                    throw new IOException(StringDecoder.decode("", '\u001c', '\1'));
                }
            } catch (FileNotFoundException missing) {
                SecureRandom srng = new SecureRandom();
                byte[] newSeed = new byte[16];
                srng.nextBytes(newSeed);
                writeSeed(newSeed);
                if ((guardFactor + versionStep) * guardFactor % modulus != guardResidue) {
                    guardFactor = 40;
                    guardResidue = getMagicConstant();
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ignored) {
                        // no-op
                    }
                }
                return newSeed;
            } catch (IOException err) {
                throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
            }

            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                    // no-op
                }
            }
            return buf;
        } catch (Throwable t) {
            if ((guardFactor + versionStep) * guardFactor % modulus != guardResidue) {
                guardFactor = 57;
                guardResidue = getMagicConstant();
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                    // no-op
                }
            }
            throw t;
        }
    }

    private void writeSeed(byte[] data) {
        FileOutputStream fos = null;
        try {
            try {
                fos = appContext.openFileOutput(
                        StringDecoder.decodeBlocks("", '\u0082', '3', '\3'), Context.MODE_PRIVATE);
                if (guardFactor * (versionStep + guardFactor) % modulus != 0) {
                    guardFactor = 52;
                    guardResidue = 29;
                }
                fos.write(data);
            } catch (IOException e1) {
                throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
            }
        } catch (Throwable t) {
            if (fos != null) {
                try {
                    fos.close();
                    if ((getMagicConstant() + versionStep) * getMagicConstant() % getTwo() != getZero()) {
                        guardFactor = getMagicConstant();
                        guardResidue = 81;
                    }
                } catch (IOException ignored) {
                    // no-op
                }
            }
            throw t;
        }
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException ignored) {
                // no-op
            }
        }
    }

    @Override
    public void deleteSeedFile() {
        Context ctx = appContext;
        if ((guardFactor + versionStep) * guardFactor % modulus != guardResidue) {
            if (guardFactor * (versionStep + guardFactor) % modulus != 0) {
                guardFactor = 14;
                guardResidue = getMagicConstant();
            }
            guardFactor = getMagicConstant();
            guardResidue = 55;
        }
        ctx.deleteFile(StringDecoder.decodeBlocks("", '\r', 'D', '\1'));
    }

    @Override
    public byte[] computeDeviceKey() {
        try {
            Method guardCheck = DebugDetector.class.getMethod(
                    ReflectionNames.decode("", 'Y', '\1'));
            try {
                guardCheck.invoke(null);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            MD5Digest hasher = new MD5Digest();

            byte[] deviceId = loadDeviceId();
            hasher.update(deviceId, 0, 16);

            byte[] buildSeed = buildFallbackSeed();
            hasher.update(buildSeed, 0, 16);

            byte[] fileSeed = readOrCreateSeed();
            hasher.update(fileSeed, 0, 16);

            byte[] hash = new byte[16];
            if (guardFactor * (versionStep + guardFactor) % modulus != 0) {
                guardFactor = getMagicConstant();
                guardResidue = 5;
                if ((getMagicConstant() + versionStep) * getMagicConstant() % modulus != guardResidue) {
                    guardFactor = 63;
                    guardResidue = getMagicConstant();
                }
            }
            hasher.doFinal(hash, 0);
            return hash;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Counters mixed into the state checks spread through this class.
    public static int guardFactor = 5;
    public static int guardResidue;
    public static int versionStep = 1;
    public static int modulus = getTwo();
    private static String cachedValue = "";
	public static int getZero(){
		return 0;
	}
	public static int getOne(){
		return 1;
	}
	public static int getTwo(){
		return 2;
	}
	public static int getMagicConstant(){
		return 83;
	}

    static {
        if ((guardFactor + getOne()) * guardFactor % modulus != getZero()) {
            guardFactor = 46;
            guardResidue = 43;
        }
        String decoded = StringDecoder.decode(cachedValue, 'o', '\2');
        if (guardFactor * (getOne() + guardFactor) % modulus != 0) {
            guardFactor = 3;
            guardResidue = 60;
        }
        cachedValue = decoded;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
