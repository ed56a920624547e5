/*
 * Checks that the lookup setup writes the JVM's cache lifetimes for successful and failed name
 * lookups, and that its info text names both resolver addresses.
 */
package com.draviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DNSSetterTest {

    @Test
    public void configureSetsDnsCacheTtls() {
        // Clearing both properties first means the assertions see the values written by the call,
        // not ones left by an earlier test.
        System.clearProperty("networkaddress.cache.ttl");
        System.clearProperty("networkaddress.cache.negative.ttl");

        DNSSetter.configureDNSToGoogle(RuntimeEnvironment.getApplication());

        // The values are strings in seconds: 60 for successful lookups, 10 for failed ones.
        assertEquals("60", System.getProperty("networkaddress.cache.ttl"));
        assertEquals("10", System.getProperty("networkaddress.cache.negative.ttl"));
    }

    @Test
    public void infoNamesBothAddresses() {
        String info = DNSSetter.getGoogleDNSInfo();

        assertTrue(info, info.contains("8.8.8.8") && info.contains("8.8.4.4"));
    }
}
