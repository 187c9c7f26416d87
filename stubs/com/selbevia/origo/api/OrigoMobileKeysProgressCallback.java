// Stand-in for the mobile keys SDK's progress callback (com.selbevia.origo.api), which no registry
// serves.
package com.selbevia.origo.api;

/**
 * A transaction callback that is also told, on the main thread, of each step as it is done.
 */
public interface OrigoMobileKeysProgressCallback extends OrigoMobileKeysCallback {

    void handleMobileKeysTransactionProgress(OrigoProgressEvent progressEvent);
}
