// Stand-in for the mobile keys SDK's key metadata type (com.selbevia.origo.api), which no registry
// serves: the statistics AdditionalMetadata under the API's name.
package com.selbevia.origo.api;

import com.selbevia.origo.statistics.AdditionalMetadata;

/**
 * The additional metadata of the key at an index of listMobileKeys().
 */
public class OrigoAdditionalMetadata extends AdditionalMetadata {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public OrigoAdditionalMetadata(int index) throws OrigoMobileKeysException {
        super(index);
    }

    /**
     * Upper-case hex, two digits a byte, no separators; null gives null.
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            hex[2 * i] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            hex[2 * i + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(hex);
    }
}
