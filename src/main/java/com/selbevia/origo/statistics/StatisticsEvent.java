package com.selbevia.origo.statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * A statistics event: its type, its properties and the counters it increments. Both maps are the
 * event's own and may be changed in place before it is sent.
 */
public abstract class StatisticsEvent {

    public enum EventType {
        APP_STARTED("App started");

        private final String eventName;

        EventType(String eventName) {
            this.eventName = eventName;
        }

        public String eventName() {
            return eventName;
        }
    }

    private final Map<String, Object> properties = new HashMap<>();
    private final Map<String, Double> increments = new HashMap<>();

    public abstract EventType eventType();

    public Map<String, Object> properties() {
        return properties;
    }

    public Map<String, Double> increments() {
        return increments;
    }
}
