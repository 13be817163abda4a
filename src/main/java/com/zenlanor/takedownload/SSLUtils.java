package com.zenlanor.takedownload;

import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Hostname verification for the engine's HTTPS downloads. The engine sets no verifier on its
 * connections, so the choice is installed as the default one and applies to connections opened
 * afterwards. Type 0 (the start) keeps the system's verifier; any other type accepts only the
 * hosts added with addHostname, and each of them must still pass the system's check.
 */
public class SSLUtils {
    private static final HostnameVerifier sSystemVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    private static final Set<String> sHostnames = new HashSet<String>();

    private static final HostnameVerifier sListVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            synchronized (sHostnames) {
                if (!sHostnames.contains(hostname)) {
                    return false;
                }
            }
            return sSystemVerifier.verify(hostname, session);
        }
    };

    public static void addHostname(String hostname) {
        synchronized (sHostnames) {
            sHostnames.add(hostname);
        }
    }

    public static void ClearHostnameForVerify() {
        synchronized (sHostnames) {
            sHostnames.clear();
        }
    }

    public static void setHostnameVerifyType(int type) {
        HttpsURLConnection.setDefaultHostnameVerifier(type == 0 ? sSystemVerifier : sListVerifier);
    }
}
