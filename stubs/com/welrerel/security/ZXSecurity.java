// Stand-in for the app's security library (not in the tree): the integrity check and the request signing.
// validateApiPermission is an integrity check and stays in force: it refuses, always. apiKey and
// generateSigWithParams are a plain local key and a plain digest of the request's parameters; no value of
// them passes the integrity check.
package com.welrerel.security;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public final class ZXSecurity {

    private ZXSecurity() {
    }

    /** Whether this install may use the API: refused. */
    public static boolean validateApiPermission(Context context) {
        return false;
    }

    public static String apiKey() {
        return "local";
    }

    /** SHA-256 (hex) of the parameters sorted by name, as "name=value" joined by "&". */
    public static String generateSigWithParams(Map<String, String> params) {
        StringBuilder data = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (data.length() > 0) data.append('&');
            data.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
