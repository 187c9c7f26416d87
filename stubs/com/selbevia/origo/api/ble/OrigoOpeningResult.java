// Stand-in for the mobile keys SDK's opening result (com.selbevia.origo.api.ble), which no
// registry serves.
package com.selbevia.origo.api.ble;

/**
 * The outcome of one opening: what started it and how the reader answered.
 */
public class OrigoOpeningResult {

    private final OrigoOpeningType openingType;
    private final OrigoOpeningStatus openingStatus;

    public OrigoOpeningResult(OrigoOpeningType openingType, OrigoOpeningStatus openingStatus) {
        this.openingType = openingType;
        this.openingStatus = openingStatus;
    }

    public OrigoOpeningType getOpeningType() {
        return openingType;
    }

    public OrigoOpeningStatus getOpeningStatus() {
        return openingStatus;
    }
}
