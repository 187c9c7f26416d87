// Stand-in for the mobile keys SDK's root opening trigger (com.selbevia.origo.api.ble), which no
// registry serves: the base API's RootOpeningTrigger, holding the triggers in use.
package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.RootOpeningTrigger;
import com.selbevia.origo.reader.ReaderDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.codec.BleScanController;

/**
 * The triggers of a scan configuration: those given to its builder, and those added while the
 * app runs. Safe to change from any thread. It tells each of them of the readers in range.
 */
public class OrigoRootOpeningTrigger implements RootOpeningTrigger {

    private final List<OrigoOpeningTrigger> triggers = new CopyOnWriteArrayList<>();
    private volatile BleScanController controller;

    OrigoRootOpeningTrigger(OrigoOpeningTrigger[] initialTriggers) {
        for (OrigoOpeningTrigger trigger : initialTriggers) {
            add(trigger);
        }
    }

    /** Adds trigger once; adding it again changes nothing. */
    public void add(OrigoOpeningTrigger trigger) {
        if (trigger == null) {
            throw new IllegalArgumentException("trigger is null");
        }
        if (!triggers.contains(trigger)) {
            triggers.add(trigger);
        }
    }

    public void remove(OrigoOpeningTrigger trigger) {
        triggers.remove(trigger);
    }

    /** The scan controller that drives the triggers from now on. */
    @Override
    public void create(BleScanController controller) {
        this.controller = controller;
    }

    @Override
    public void onReadersInRange(List<ReaderDevice> devices) {
        List<OrigoReader> readers = new ArrayList<>();
        for (ReaderDevice device : devices) {
            readers.add(new OrigoReader(device.getName(), device.getRssi()));
        }
        readers = Collections.unmodifiableList(readers);
        for (OrigoOpeningTrigger trigger : triggers) {
            trigger.onReadersInRange(readers);
        }
    }
}
