package com.selbevia.origo.server;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;

/**
 * Runs the credential server replacement with the sample codes on a free loopback port around
 * each test, with the SDK stand-in pointed at it.
 */
public class CredentialServerRule extends ExternalResource {
    private static final File CODES = new File("stubs/credential-server/codes.json");
    private CredentialServer server;

    @Override
    protected void before() throws IOException {
        start(0);
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("origo.server.url");
    }

    /** Starts the server on port (0 for a free one) and points the SDK at it. */
    public void start(int port) throws IOException {
        server = CredentialServer.start(port, CODES);
        pointAt(server.getPort());
    }

    public void stop() {
        server.stop();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public int getPort() {
        return server.getPort();
    }

    /** Points the SDK at whatever listens on port of this machine. */
    public static void pointAt(int port) {
        System.setProperty("origo.server.url", "http://127.0.0.1:" + port);
    }
}
