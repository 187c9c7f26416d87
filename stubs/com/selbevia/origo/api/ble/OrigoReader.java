// Stand-in for the mobile keys SDK's reader (lock) type (com.selbevia.origo.api.ble), which no
// registry serves.
package com.selbevia.origo.api.ble;

/**
 * A reader (lock) that the device has seen.
 */
public class OrigoReader {

    private final String name;

    public OrigoReader(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "OrigoReader{" + name + "}";
    }
}
