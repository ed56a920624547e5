/*
 * Checks the option strings that VlcDrmManager adds to a media item for ClearKey and Widevine,
 * using a Media subclass that records each option. Each assertion compares the full list, so both
 * order and count matter, and null or empty input must add nothing.
 */
package com.draviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.videolan.libvlc.Media;

public class VlcDrmManagerTest {

    /**
     * Keeps each option in call order and does not pass it on to Media.
     */
    private static class RecordingMedia extends Media {
        final List<String> options = new ArrayList<>();

        @Override
        public void addOption(String option) {
            options.add(option);
        }
    }

    @Test
    public void clearKeyAddsDemuxFormatAndKeyPair() {
        RecordingMedia media = new RecordingMedia();
        VlcDrmManager.configureClearKey(media, "ab", "cd");

        // The demux and key-format options come first, then one key option joining the key id and
        // the key with a colon.
        assertEquals(List.of(":demux=avformat", ":key-format=org.w3.clearkey", ":key=ab:cd"), media.options);
    }

    @Test
    public void clearKeyMapAddsOneKeyOptionPerEntry() {
        // A LinkedHashMap fixes the iteration order, so the expected key options can be listed in
        // order.
        Map<String, String> keys = new LinkedHashMap<>();
        keys.put("k1", "v1");
        keys.put("k2", "v2");
        RecordingMedia media = new RecordingMedia();
        VlcDrmManager.configureClearKey(media, keys);

        assertEquals(List.of(":demux=avformat", ":key-format=org.w3.clearkey", ":key=k1:v1", ":key=k2:v2"),
                media.options);
    }

    @Test
    public void widevineAddsDrmAndServerUrl() {
        RecordingMedia media = new RecordingMedia();
        VlcDrmManager.configureWidevine(media, "https://license.example/wv");

        assertEquals(List.of(":drm=widevine", ":aes-key=https://license.example/wv"), media.options);
    }

    @Test
    public void missingArgumentsAddNothing() {
        RecordingMedia media = new RecordingMedia();
        VlcDrmManager.configureClearKey(media, null, "cd");
        VlcDrmManager.configureClearKey(media, "ab", null);
        VlcDrmManager.configureClearKey(media, Collections.emptyMap());
        // The cast picks the Map overload for a null argument.
        VlcDrmManager.configureClearKey(media, (Map<String, String>) null);
        VlcDrmManager.configureWidevine(media, null);

        // Each missing or empty argument adds no option at all, not even the demux line.
        assertTrue(media.options.isEmpty());
    }
}
