// Stand-in for the mobile keys SDK's reader session type
// (com.assaabloy.mobilekeys.api.session.ReaderSession), which no registry serves: a session in
// which a reader's APDU commands are processed.
package com.assaabloy.mobilekeys.api.session;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

public interface ReaderSession {
    void close();

    boolean isSessionOpen();

    ApduResult process(ApduCommand command);
}
