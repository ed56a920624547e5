package com.draviria;

import java.util.Map;

import org.videolan.libvlc.Media;

/**
 * VLC DRM Manager
 * Gestiona la configuración de DRM usando opciones de libvlc
 */
public class VlcDrmManager {

    private static final String CLEARKEY_KEY_SYSTEM = "org.w3.clearkey";

    /**
     * Configura ClearKey DRM en un Media de libvlc
     * @param media El Media a configurar
     * @param keyId Key ID
     * @param key Key
     */
    public static void configureClearKey(Media media, String keyId, String key) {
        // If any argument is null, the media is left unchanged and no error is raised.
        if (media == null || keyId == null || key == null) {
            return;
        }

        // ClearKey en formato: keyid:key
        String keyPair = keyId + ":" + key;

        // Opciones de libvlc para ClearKey
        media.addOption(":demux=avformat");
        media.addOption(":key-format=" + CLEARKEY_KEY_SYSTEM);
        // For example, keyId "ab" and key "cd" give ":key=ab:cd".
        media.addOption(":key=" + keyPair);
    }

    /**
     * Configura ClearKey con múltiples claves
     * @param media El Media a configurar
     * @param keys Map de Key ID -> Key
     */
    public static void configureClearKey(Media media, Map<String, String> keys) {
        // An empty map returns before any option is added, so demux and key-format are only set
        // when at least one key exists.
        if (media == null || keys == null || keys.isEmpty()) {
            return;
        }

        media.addOption(":demux=avformat");
        media.addOption(":key-format=" + CLEARKEY_KEY_SYSTEM);

        // One ":key=" option is added per entry, in the map's iteration order. Entries are not
        // checked here.
        for (Map.Entry<String, String> entry : keys.entrySet()) {
            String keyId = entry.getKey();
            String key = entry.getValue();
            String keyPair = keyId + ":" + key;
            media.addOption(":key=" + keyPair);
        }
    }

    /**
     * Configura Widevine DRM
     * @param media El Media a configurar
     * @param drmServerUrl URL del servidor DRM
     */
    public static void configureWidevine(Media media, String drmServerUrl) {
        if (media == null || drmServerUrl == null) {
            return;
        }

        // La URL del servidor se pasa como opción aes-key
        media.addOption(":drm=widevine");
        media.addOption(":aes-key=" + drmServerUrl);
    }
}
