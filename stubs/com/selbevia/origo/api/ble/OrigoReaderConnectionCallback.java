// Stand-in for the mobile keys SDK's reader connection callback (com.selbevia.origo.api.ble), which
// no registry serves: an app.codec.ListenerRegistrar for the reader connection events that the
// SDK sends through app.codec.EventManager.
package com.selbevia.origo.api.ble;

import android.content.Context;

import app.codec.ListenerRegistrar;

/**
 * Passes each reader connection event to the registered OrigoReaderConnectionListener.
 */
public class OrigoReaderConnectionCallback extends ListenerRegistrar<OrigoReaderConnectionListener> {

    public OrigoReaderConnectionCallback(Context context) {
        super(context, Event.class, (listener, event) -> ((Event) event).deliverTo(listener));
    }

    /**
     * One reader connection event: opened, closed with its result, or failed.
     */
    public static final class Event {
        private enum Kind { OPENED, CLOSED, FAILED }

        private final Kind kind;
        private final OrigoReader reader;
        private final OrigoOpeningType openingType;
        private final OrigoOpeningStatus openingStatus;
        private final OrigoOpeningResult openingResult;

        private Event(Kind kind, OrigoReader reader, OrigoOpeningType openingType,
                      OrigoOpeningStatus openingStatus, OrigoOpeningResult openingResult) {
            this.kind = kind;
            this.reader = reader;
            this.openingType = openingType;
            this.openingStatus = openingStatus;
            this.openingResult = openingResult;
        }

        public static Event opened(OrigoReader reader, OrigoOpeningType openingType) {
            return new Event(Kind.OPENED, reader, openingType, null, null);
        }

        public static Event closed(OrigoReader reader, OrigoOpeningResult openingResult) {
            return new Event(Kind.CLOSED, reader, openingResult.getOpeningType(),
                    openingResult.getOpeningStatus(), openingResult);
        }

        public static Event failed(OrigoReader reader, OrigoOpeningType openingType, OrigoOpeningStatus openingStatus) {
            return new Event(Kind.FAILED, reader, openingType, openingStatus, null);
        }

        void deliverTo(OrigoReaderConnectionListener listener) {
            switch (kind) {
                case OPENED:
                    listener.onReaderConnectionOpened(reader, openingType);
                    break;
                case CLOSED:
                    listener.onReaderConnectionClosed(reader, openingResult);
                    break;
                default:
                    listener.onReaderConnectionFailed(reader, openingType, openingStatus);
                    break;
            }
        }
    }
}
