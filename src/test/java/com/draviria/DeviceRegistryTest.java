/*
 * Runs DeviceRegistry against a ProxiedServer that answers its plain HTTP requests, and turns each
 * callback into one string so that each test can compare outcomes. The checks cover the
 * registration POST and its JSON body, the two answers that count as blocked, and HTTP and HTML
 * failures reported as errors. sync waits by idling the main looper until a callback arrives, then
 * releases the registry.
 */
package com.draviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceRegistryTest {

    @Rule
    public final ProxiedServer proxy = new ProxiedServer();

    @Test
    public void postsTheDeviceAndAllowsAnOrdinaryAnswer() throws Exception {
        // A device with empty notes and no blocked flag or verification counts as allowed.
        proxy.server.enqueue(new MockResponse().setBody("{\"device\":{\"notes\":\"\"}}"));

        assertEquals("allowed", sync());

        RecordedRequest request = proxy.server.takeRequest();
        // The request line holds the full URL, as a client sends it through an HTTP proxy, which
        // shows the request went through the proxy port the rule set.
        assertEquals("POST " + BuildConfig.DEVICE_REGISTRY_URL + "/api/devices/register HTTP/1.1",
                request.getRequestLine());
        JSONObject posted = new JSONObject(request.getBody().readUtf8());
        // Each of these fields must be present and non-empty; appVersionCode is checked separately
        // as an integer.
        for (String key : new String[] {"deviceId", "model", "manufacturer", "osVersion", "appVersionName"}) {
            assertFalse(key, posted.optString(key).isEmpty());
        }
        assertEquals(BuildConfig.VERSION_CODE, posted.getInt("appVersionCode"));
    }

    @Test
    public void blockedAndRequiredVerificationReportBlocked() throws Exception {
        proxy.server.enqueue(new MockResponse().setBody("{\"blocked\":true,\"message\":\"Sin permiso\"}"));
        // With blocked true and no verification, the message comes from the top-level field and
        // the fingerprint part is empty, leaving nothing after the separator.
        assertEquals("blocked: Sin permiso | ", sync());

        // Here blocked is absent but verification.required is true; the message then comes from
        // device.notes and the fingerprint part from clientTokenPart.
        proxy.server.enqueue(new MockResponse().setBody(
                "{\"device\":{\"notes\":\"En revisión\"},\"verification\":{\"required\":true,\"clientTokenPart\":\"AB12\"}}"));
        assertEquals("blocked: En revisión | AB12", sync());
    }

    @Test
    public void httpErrorsAndHtmlReportAnError() throws Exception {
        proxy.server.enqueue(new MockResponse().setResponseCode(500));
        assertEquals("error: HTTP 500", sync());

        proxy.server.enqueue(new MockResponse().setBody("<!DOCTYPE html><html></html>"));
        // An HTML page with status 200 is still an error; only the start of the message is fixed.
        assertTrue(sync().startsWith("error: El servidor devolvió HTML"));
    }

    /** The callback's answer, marked when it did not arrive on the main looper. */
    private String sync() throws InterruptedException {
        List<String> results = new CopyOnWriteArrayList<>();
        DeviceRegistry registry = new DeviceRegistry(RuntimeEnvironment.getApplication());
        registry.syncDevice(new DeviceRegistry.Callback() {
            @Override
            public void onAllowed() {
                record("allowed");
            }

            @Override
            public void onBlocked(String message, String fingerprintPart) {
                record("blocked: " + message + " | " + fingerprintPart);
            }

            @Override
            public void onError(String message) {
                record("error: " + message);
            }

            private void record(String result) {
                // A callback off the main looper is still recorded, but with a prefix, so a wrong
                // thread makes the equality checks fail instead of hanging.
                results.add(Looper.myLooper() == Looper.getMainLooper() ? result : "off the main looper: " + result);
            }
        });
        // Callbacks posted to the main looper run only when the test idles it, so the wait must
        // idle rather than just sleep.
        ProxiedServer.idleMainLooperUntil(() -> !results.isEmpty());
        registry.release();
        // Only the first answer is returned; any later callback is ignored.
        return results.get(0);
    }
}
