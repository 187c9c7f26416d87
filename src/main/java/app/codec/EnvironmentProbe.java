package app.codec;

/**
 * The environment check that DebugDetector runs; this build has nothing to probe.
 */
public final class EnvironmentProbe {

    private EnvironmentProbe() {
    }

    public static void run() {
    }
}
