package com.dralanor.bluetooth;

import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.api.ble.OrigoOpeningTrigger;
import com.selbevia.origo.api.ble.OrigoOpeningType;
import com.selbevia.origo.api.ble.OrigoReader;

import java.util.Collections;
import java.util.List;

/**
 * Opening trigger that tells its listener whether a lock is in range, and opens the closest one
 * on request.
 */
public class ClosestLockTrigger implements OrigoOpeningTrigger {

    public interface LockInRangeListener {
        void onLockInRange(boolean inRange);
    }

    private final LockInRangeListener listener;
    private volatile List<OrigoReader> readersInRange = Collections.emptyList();

    public ClosestLockTrigger(LockInRangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReadersInRange(List<OrigoReader> readers) {
        readersInRange = readers;
        listener.onLockInRange(!readers.isEmpty());
    }

    /**
     * Opens the reader in range with the strongest signal; does nothing when none is in range.
     */
    public void openClosestReader() {
        OrigoReader closest = null;
        for (OrigoReader reader : readersInRange) {
            if (closest == null || reader.getRssi() > closest.getRssi()) {
                closest = reader;
            }
        }
        if (closest != null) {
            OrigoMobileKeysApi.getInstance().getOrigiReaderConnectionController()
                    .openReader(closest, OrigoOpeningType.APPLICATION_SPECIFIC);
        }
    }
}
