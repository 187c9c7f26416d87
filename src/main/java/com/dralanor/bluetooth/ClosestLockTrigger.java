package com.dralanor.bluetooth;

import com.selbevia.origo.api.ble.OrigoOpeningTrigger;

/**
 * Opening trigger that tells its listener whether a lock is in range, and opens the closest one
 * on request.
 */
public class ClosestLockTrigger implements OrigoOpeningTrigger {

    public interface LockInRangeListener {
        void onLockInRange(boolean inRange);
    }

    private final LockInRangeListener listener;

    public ClosestLockTrigger(LockInRangeListener listener) {
        this.listener = listener;
    }

    public void openClosestReader() {
    }
}
