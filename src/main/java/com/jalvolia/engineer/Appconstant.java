/*
 * Process-wide values shared by the screens, plus the request key: sha1 hashes the UTF-8 bytes of
 * APP_SECRET and returns the digest as hex.
 */
package com.jalvolia.engineer;

import java.security.MessageDigest;

public class Appconstant {

    // "1" when the app was opened from a notification: the main screen then opens on Notifications
    public static String movetonotification = "0";

    // The secret that this app shares with the web service; every request carries its SHA-1 as "key"
    private static final String APP_SECRET = "jalvolia-engineer-app";

    public static String sha1() {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(APP_SECRET.getBytes("UTF-8"))) {
                // %02x keeps each byte's leading zero, so the 20-byte digest always becomes 40
                // lowercase hex digits.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
