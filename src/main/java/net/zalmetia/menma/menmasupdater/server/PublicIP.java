package net.zalmetia.menma.menmasupdater.server;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.zalmetia.menma.menmasupdater.Constants;

/**
 * Asks a public-IP echo service for this machine's address, for the start log line.
 */
public class PublicIP {

    public static String getPublicIP() {
        try {
            URL url = new URL(System.getProperty("menmasupdater.publicIpUrl", "https://api.ipify.org"));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
        } catch (Exception e) {
            // The server still starts; only the logged address is less useful.
            Constants.LOG.warn("Could not get the public IP address, using localhost", e);
            return "localhost";
        }
    }
}
