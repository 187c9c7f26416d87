// Stand-in for the mobile keys SDK's reader connection listener (com.selbevia.origo.api.ble), which
// no registry serves.
package com.selbevia.origo.api.ble;

/**
 * Told of each connection to a reader (lock): opened, then closed with the result, or failed.
 */
public interface OrigoReaderConnectionListener {

    void onReaderConnectionOpened(OrigoReader reader, OrigoOpeningType openingType);

    void onReaderConnectionClosed(OrigoReader reader, OrigoOpeningResult openingResult);

    void onReaderConnectionFailed(OrigoReader reader, OrigoOpeningType openingType, OrigoOpeningStatus openingStatus);
}
