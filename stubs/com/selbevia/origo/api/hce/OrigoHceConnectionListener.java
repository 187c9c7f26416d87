// Stand-in for the mobile keys SDK's NFC (host card emulation) session listener
// (com.selbevia.origo.api.hce), which no registry serves.
package com.selbevia.origo.api.hce;

import com.selbevia.origo.api.OrigoReaderConnectionInfoType;

/**
 * Told of each NFC session with a reader.
 */
public interface OrigoHceConnectionListener {

    void onHceSessionOpened();

    void onHceSessionClosed(int reason);

    void onHceSessionInfo(OrigoReaderConnectionInfoType infoType);
}
