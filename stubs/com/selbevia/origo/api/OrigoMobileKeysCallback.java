// Stand-in for the mobile keys SDK's transaction callback (com.selbevia.origo.api), which no
// registry serves.
package com.selbevia.origo.api;

/**
 * Told on the main thread how a mobile keys transaction ended.
 */
public interface OrigoMobileKeysCallback {

    void handleMobileKeysTransactionCompleted();

    void handleMobileKeysTransactionFailed(OrigoMobileKeysException exception);
}
