package com.draviria;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.rules.ExternalResource;

/**
 * A test's own feed and registry, put back after the test: {@code server} answers what the app
 * sends through http.proxyPort, {@code tls} opens each tunnel (CONNECT) that the app asks of
 * https.proxyPort with the key in the tests' trust store (javax.net.ssl.trustStore, made by the
 * build) and answers what comes through it.
 */
class ProxiedServer extends ExternalResource {

    final MockWebServer server = new MockWebServer();
    final MockWebServer tls = new MockWebServer();
    private String previousPort;

    @Override
    protected void before() throws IOException {
        tls.useHttps(tlsContext().getSocketFactory(), true);
        setDispatcher(null);
        server.start();
        tls.start();
        previousPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("https.proxyPort", String.valueOf(tls.getPort()));
    }

    @Override
    protected void after() {
        System.setProperty("http.proxyPort", previousPort);
        System.setProperty("https.proxyPort", previousPort);
        try {
            server.shutdown();
            tls.shutdown();
        } catch (IOException ignored) {
        }
    }

    /** Answers both servers' requests with the dispatcher; with null, each server with its queue. */
    void setDispatcher(Dispatcher dispatcher) {
        if (dispatcher != null) {
            server.setDispatcher(dispatcher);
        }
        tls.setDispatcher(new QueueDispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if ("CONNECT".equals(request.getMethod())) {
                    return peek();
                }
                return dispatcher == null ? super.dispatch(request) : dispatcher.dispatch(request);
            }

            /** MockWebServer opens a tunnel until the response that it peeks at upgrades to TLS. */
            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
    }

    /** The next request through a tunnel, or null when none comes within a second. */
    RecordedRequest takeRequest() throws InterruptedException {
        RecordedRequest request;
        do {
            request = tls.takeRequest(1, TimeUnit.SECONDS);
        } while (request != null && "CONNECT".equals(request.getMethod()));
        return request;
    }

    private static SSLContext tlsContext() throws IOException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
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
