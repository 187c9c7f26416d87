// Stand-in for the mobile keys SDK's opening statuses (com.selbevia.origo.api.ble), which no
// registry serves. Same names as the statuses that app.codec.OpeningResponse reads.
package com.selbevia.origo.api.ble;

/**
 * How a reader answered an opening.
 */
public enum OrigoOpeningStatus {
    SUCCESS,
    REJECTED,
    READER_ANTI_PASSBACK,
    TIMED_OUT,
    READER_FAILURE
}
