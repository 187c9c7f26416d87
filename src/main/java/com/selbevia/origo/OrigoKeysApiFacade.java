package com.selbevia.origo;

/**
 * What the mobile keys fragments need from their host activity: the API objects of
 * OrigoKeysApiFactory and the routing between the startup, setup and keys screens.
 */
public interface OrigoKeysApiFacade extends OrigoKeysApiFactory {

    /**
     * The SDK startup transaction has completed.
     */
    void onStartUpComplete();

    /**
     * The endpoint is set up: the keys screen is next.
     */
    void onEndpointSetUpComplete();

    /**
     * The SDK reports the endpoint as not set up: the setup screen is next.
     */
    void endpointNotPersonalized();

    boolean isEndpointSetUpComplete();
}
