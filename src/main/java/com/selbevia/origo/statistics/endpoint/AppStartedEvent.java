package com.selbevia.origo.statistics.endpoint;

import com.selbevia.origo.statistics.StatisticsEvent;

/**
 * Sent when the app starts the SDK.
 */
public class AppStartedEvent extends StatisticsEvent {

    @Override
    public EventType eventType() {
        return EventType.APP_STARTED;
    }
}
