// Stand-in for the AIHelp customer-service SDK (net.aihelp.init.AIHelpSupport). There is no support
// service or UI here: init succeeds when it is given a key, domain and app id and reports back on the
// main thread; the network check resolves and connects to the address it was given and reports what it
// found as JSON text; show, user info, push token, language and log path are kept in the fields below.
package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnNetworkCheckResultCallback;

import org.json.JSONObject;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class AIHelpSupport {
    private static OnAIHelpInitializedCallback initCallback;

    public static boolean initialized;
    public static String shownEntranceId;
    public static String shownWelcomeMessage;
    public static boolean showing;
    public static UserConfig userConfig;
    public static String pushToken;
    public static PushPlatform pushPlatform;
    public static String language;
    public static String uploadLogPath;

    public static void init(Context context, final String appKey, final String domain, final String appId) {
        // The context argument is ignored here, while the AIHelp SDK needs it to set itself up.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(domain) && !TextUtils.isEmpty(appId);
                if (initCallback != null) {
                    initCallback.onAIHelpInitialized(initialized, initialized ? "" : "missing appKey, domain or appId");
                }
            }
        });
    }

    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        initCallback = callback;
    }

    public static void setUploadLogPath(String path) {
        uploadLogPath = path;
    }

    public static void show(String entranceId) {
        show(new ApiConfig.Builder().setEntranceId(entranceId).build());
    }

    public static void show(ApiConfig config) {
        shownEntranceId = config.entranceId;
        shownWelcomeMessage = config.welcomeMessage;
        showing = true;
    }

    public static boolean isAIHelpShowing() {
        // This stays true once show has run, because nothing in this stub clears it. The AIHelp
        // SDK instead reports whether its support screen is open right now, so it turns false
        // again after the player closes that screen.
        return showing;
    }

    public static void updateUserInfo(UserConfig config) {
        userConfig = config;
    }

    public static void resetUserInfo() {
        userConfig = null;
    }

    public static void setPushTokenAndPlatform(String token, PushPlatform platform) {
        pushToken = token;
        pushPlatform = platform;
    }

    public static void updateSDKLanguage(String lang) {
        language = lang;
    }

    /**
     * address is a host, optionally with scheme, ":port" (443 when absent) and path. Result:
     * {"address","host","port","ip","reachable","time_ms"[,"error"]}.
     */
    public static void setNetworkCheckHostAddress(final String address, final OnNetworkCheckResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = new JSONObject();
                long start = System.currentTimeMillis();
                try {
                    result.put("address", address);
                    String host = address.replaceFirst("^[A-Za-z]+://", "").split("/")[0];
                    int port = 443;
                    int colon = host.lastIndexOf(':');
                    if (colon > 0) {
                        port = Integer.parseInt(host.substring(colon + 1));
                        host = host.substring(0, colon);
                    }
                    result.put("host", host);
                    result.put("port", port);
                    InetAddress ip = InetAddress.getByName(host);
                    result.put("ip", ip.getHostAddress());
                    try (Socket socket = new Socket()) {
                        socket.connect(new InetSocketAddress(ip, port), 5000);
                    }
                    result.put("reachable", true);
                } catch (Exception e) {
                    try {
                        result.put("reachable", false);
                        result.put("error", e.toString());
                    } catch (Exception ignored) {
                    }
                }
                try {
                    result.put("time_ms", System.currentTimeMillis() - start);
                } catch (Exception ignored) {
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onNetworkCheckResult(result.toString());
                    }
                });
            }
        }).start();
    }
}
