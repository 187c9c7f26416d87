// Stand-in for the mobile keys SDK's opening statuses (com.assaabloy.mobilekeys.api.ble.OpeningStatus),
// which no registry serves: the statuses that app.codec.OpeningResponse reads.
package com.assaabloy.mobilekeys.api.ble;

public enum OpeningStatus {
    SUCCESS,
    REJECTED,
    READER_ANTI_PASSBACK,
    TIMED_OUT,
    READER_FAILURE
}
