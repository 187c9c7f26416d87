// Stand-in for the mobile keys SDK's progress event (com.selbevia.origo.api), which no registry
// serves.
package com.selbevia.origo.api;

/**
 * One finished step of a transaction that reports progress.
 */
public class OrigoProgressEvent {

    private final int step;
    private final int steps;

    public OrigoProgressEvent(int step, int steps) {
        this.step = step;
        this.steps = steps;
    }

    @Override
    public String toString() {
        return "OrigoProgressEvent{" + step + "/" + steps + "}";
    }
}
