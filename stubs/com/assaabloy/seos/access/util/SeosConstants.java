// Stand-in for the Seos access library's constants (com.assaabloy.seos.access.util.SeosConstants),
// which no registry serves. The applet identifiers are not known to this stand-in: each is empty.
package com.assaabloy.seos.access.util;

public final class SeosConstants {

    private SeosConstants() {
    }

    public static byte[] getSeosAppletAid() {
        return new byte[0];
    }

    public static byte[] getSeosFileSystemAppletAid() {
        return new byte[0];
    }
}
