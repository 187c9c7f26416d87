package com.selbevia.origo.statistics;

import com.selbevia.origo.api.OrigoMobileKeys;

/**
 * Sends the SDK's statistics events.
 */
public interface EventManager {

    /**
     * Sets the properties that go with every later event.
     */
    void reloadProperties();

    /**
     * Starts timing the next event of this type.
     */
    void initializeTimedEvent(StatisticsEvent.EventType eventType);

    void sendEvent(StatisticsEvent statisticsEvent);

    /**
     * Sends the event with the network status added.
     */
    void sendNetworkEvent(StatisticsEvent statisticsEvent);

    void setEnvironment(String env);

    int getConnectionTimeout(int timeout);

    void addedInvitationCode(String invitationCode);

    void setMobileKeys(OrigoMobileKeys origoMobileKeys);

    void flushEvents();
}
