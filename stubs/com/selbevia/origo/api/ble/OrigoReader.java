// Stand-in for the mobile keys SDK's reader (lock) type (com.selbevia.origo.api.ble), which no
// registry serves.
package com.selbevia.origo.api.ble;

/**
 * A reader (lock) that the device has seen.
 */
public class OrigoReader {

    private final String name;
    private final int rssi;

    public OrigoReader(String name, int rssi) {
        this.name = name;
        this.rssi = rssi;
    }

    /** The name that tells the reader apart from the others in range. */
    public String getName() {
        return name;
    }

    /** The signal strength in dBm when the scan last saw the reader: the higher, the closer. */
    public int getRssi() {
        return rssi;
    }

    @Override
    public String toString() {
        return "OrigoReader{" + name + "}";
    }
}
