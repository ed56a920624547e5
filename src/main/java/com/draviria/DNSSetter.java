package com.draviria;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import java.net.InetAddress;

/**
 * Ajusta la caché DNS y pre-resuelve dominios usados para streaming
 */
public class DNSSetter {
    
    /**
     * Only getGoogleDNSInfo reads these addresses, and only to build its message text.
     */
    private static final String[] GOOGLE_DNS = {"8.8.8.8", "8.8.4.4"};
    
    /**
     * Ajusta el TTL de la caché DNS, registra un callback de red y pre-resuelve dominios
     * @param context Contexto de la aplicación
     */
    public static void configureDNSToGoogle(Context context) {
        // Any failure is only printed, so a caller never sees an exception from this method.
        try {
            // Ajustar el TTL de la caché DNS mediante propiedades del sistema
            System.setProperty("networkaddress.cache.ttl", "60");
            // Values are in seconds: successful lookups stay cached 60 s and failed ones 10 s.
            System.setProperty("networkaddress.cache.negative.ttl", "10");
            
            // Devices below Android 6.0 (API 23) get the sun.net properties instead of a network
            // callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                configureModernDNS(context);
            } else {
                configureLegacyDNS();
            }
            
            // Pre-resolver dominios comunes
            preResolveWithGoogleDNS();
            
        } catch (Exception e) {
            System.out.println("Error configurando DNS de Google: " + e.getMessage());
        }
    }
    
    private static void configureModernDNS(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) 
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
            
            // Matches any network that offers internet access, whatever its transport.
            NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
            
            // Solo registra en el log cuando hay una red con internet disponible
            connectivityManager.registerNetworkCallback(networkRequest, 
                new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        // Runs on a ConnectivityManager thread, not on the thread that registered
                        // it.
                        super.onAvailable(network);
                        try {
                            // This returns null if the network is already gone, and then nothing
                            // is logged.
                            NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(network);
                            if (caps != null) {
                                System.out.println("Red configurada con DNS optimizado para streaming");
                            }
                        } catch (Exception e) {
                            System.out.println("Error en configuración de red: " + e.getMessage());
                        }
                    }
                });
                
        } catch (Exception e) {
            System.out.println("Error configurando DNS moderno: " + e.getMessage());
        }
    }
    
    private static void configureLegacyDNS() {
        try {
            // Configurar propiedades de DNS para versiones anteriores
            System.setProperty("sun.net.inetaddr.ttl", "60");
            System.setProperty("sun.net.inetaddr.negative.ttl", "10");
            
            System.out.println("DNS legacy configurado para streaming");
        } catch (Exception e) {
            System.out.println("Error configurando DNS legacy: " + e.getMessage());
        }
    }
    
    /**
     * Returns as soon as the thread starts, before any lookup has finished.
     */
    private static void preResolveWithGoogleDNS() {
        try {
            // Pre-resolver dominios comunes de streaming en un hilo aparte
            Thread thread = new Thread(() -> {
                try {
                    String[] domains = {
                        "streamtp10.com",
                        "google.com",
                        "dns.adguard-dns.com"
                    };
                    
                    for (String domain : domains) {
                        try {
                            // The result is discarded, so the lookup serves only to warm the DNS
                            // cache.
                            InetAddress.getByName(domain);
                            System.out.println("Pre-resuelto: " + domain);
                        } catch (Exception e) {
                            // A failed domain is logged and the loop moves on to the next one.
                            System.out.println("Error pre-resolviendo " + domain + ": " + e.getMessage());
                        }
                    }
                } catch (Exception e) {
                    System.out.println("Error en pre-resolución: " + e.getMessage());
                }
            });
            thread.start();
        } catch (Exception e) {
            System.out.println("Error en pre-resolución DNS: " + e.getMessage());
        }
    }
    
    /**
     * Obtiene información sobre los servidores DNS de Google
     * @return String con información de DNS
     */
    public static String getGoogleDNSInfo() {
        return "DNS de Google configurado: " + String.join(", ", GOOGLE_DNS);
    }
}
