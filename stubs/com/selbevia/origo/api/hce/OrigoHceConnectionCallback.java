// Stand-in for the mobile keys SDK's NFC session callback (com.selbevia.origo.api.hce), which no
// registry serves: an app.codec.ListenerRegistrar for the NFC session events that the SDK sends
// through app.codec.EventManager.
package com.selbevia.origo.api.hce;

import android.content.Context;

import com.selbevia.origo.api.OrigoReaderConnectionInfoType;

import app.codec.ListenerRegistrar;

/**
 * Passes each NFC session event to the registered OrigoHceConnectionListener.
 */
public class OrigoHceConnectionCallback extends ListenerRegistrar<OrigoHceConnectionListener> {

    public OrigoHceConnectionCallback(Context context) {
        super(context, Event.class, (listener, event) -> ((Event) event).deliverTo(listener));
    }

    /**
     * One NFC session event: opened, closed with a reason, or information while it runs.
     */
    public static final class Event {
        private enum Kind { OPENED, CLOSED, INFO }

        private final Kind kind;
        private final int reason;
        private final OrigoReaderConnectionInfoType infoType;

        private Event(Kind kind, int reason, OrigoReaderConnectionInfoType infoType) {
            this.kind = kind;
            this.reason = reason;
            this.infoType = infoType;
        }

        public static Event opened() {
            return new Event(Kind.OPENED, 0, null);
        }

        public static Event closed(int reason) {
            return new Event(Kind.CLOSED, reason, null);
        }

        public static Event info(OrigoReaderConnectionInfoType infoType) {
            return new Event(Kind.INFO, 0, infoType);
        }

        void deliverTo(OrigoHceConnectionListener listener) {
            switch (kind) {
                case OPENED:
                    listener.onHceSessionOpened();
                    break;
                case CLOSED:
                    listener.onHceSessionClosed(reason);
                    break;
                default:
                    listener.onHceSessionInfo(infoType);
                    break;
            }
        }
    }
}
