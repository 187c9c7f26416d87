package app.codec;

/**
 * Identifies the device: a device key, and the seed file that it is derived from in part.
 */
public abstract class BaseIdentifier {

    public abstract byte[] computeDeviceKey();

    public abstract void deleteSeedFile();
}
