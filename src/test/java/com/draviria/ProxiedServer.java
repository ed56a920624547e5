package com.draviria;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.rules.ExternalResource;

/**
 * A test's own feed and registry: a MockWebServer that the app reaches through http.proxyPort,
 * which is put back after the test.
 */
class ProxiedServer extends ExternalResource {

    final MockWebServer server = new MockWebServer();
    private String previousPort;

    @Override
    protected void before() throws IOException {
        server.start();
        previousPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @Override
    protected void after() {
        System.setProperty("http.proxyPort", previousPort);
        try {
            server.shutdown();
        } catch (IOException ignored) {
        }
    }

    /** Runs what other threads posted to the main looper until done, for ten seconds at most. */
    static void idleMainLooperUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
