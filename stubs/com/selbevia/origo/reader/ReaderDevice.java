// Stand-in for the readers (locks) near the phone, which are devices: a reader is in range only
// while a test's or a try's own call has brought it there, with the signal strength given then.
// Opening one answers a one-byte status message, which app.codec.OpeningResponse reads.
package com.selbevia.origo.reader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One reader, and the readers in range, which a scan sees through a range listener.
 */
public final class ReaderDevice {

    /** Told of the readers in range when added and then each time that changes. */
    public interface RangeListener {
        void onRangeChanged(List<ReaderDevice> inRange);
    }

    private static final CopyOnWriteArrayList<ReaderDevice> IN_RANGE = new CopyOnWriteArrayList<>();
    private static final List<RangeListener> LISTENERS = new CopyOnWriteArrayList<>();

    private final String name;
    private final byte status;
    private volatile int rssi;

    /** A reader named name, out of range, that answers each opening with status. */
    public ReaderDevice(String name, byte status) {
        this.name = name;
        this.status = status;
    }

    /** Brings the reader into range, or moves it there, at rssi dBm: the higher, the closer. */
    public void comeIntoRange(int rssi) {
        this.rssi = rssi;
        IN_RANGE.addIfAbsent(this);
        rangeChanged();
    }

    public void leaveRange() {
        if (IN_RANGE.remove(this)) {
            rangeChanged();
        }
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    /** The reader's answer to an opening: its status byte. */
    public byte[] open() {
        return new byte[] {status};
    }

    public static List<ReaderDevice> inRange() {
        return new ArrayList<>(IN_RANGE);
    }

    public static void addRangeListener(RangeListener listener) {
        LISTENERS.add(listener);
        listener.onRangeChanged(inRange());
    }

    public static void removeRangeListener(RangeListener listener) {
        LISTENERS.remove(listener);
    }

    private static void rangeChanged() {
        List<ReaderDevice> inRange = inRange();
        for (RangeListener listener : LISTENERS) {
            listener.onRangeChanged(inRange);
        }
    }
}
