package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraro.cyisdk.account.ui_manager.ui.apple.AppleAuth;
import com.ixraro.cyisdk.account.ui_manager.ui.apple.AppleWebAuthActivity;
import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.service.MBIService;
import com.unity3d.player.UnityPlayer;
import com.zenlanor.takedownload.DownloadService;
import com.zenlanor.takedownload.FileServer;
import com.zenlanor.takedownload.MyLiveService;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.BackendServer;

/**
 * Plays the host's part under Robolectric, as Android and Unity would: starts the server stand-in on
 * the port that CYPlatform.json names, connects the SDK's own services when the code binds or starts
 * them, launches the manifest's launcher activity, runs the loopers, and touches the SDK's dialogs.
 */
public final class Host {
    private static BackendServer server;
    private static org.robolectric.android.controller.ActivityController<? extends Activity> game;
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static final List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
    private static final Map<String, Class<? extends Activity>> SCREENS = Map.of(
            com.google.android.gms.auth.api.signin.SignInActivity.class.getName(), com.google.android.gms.auth.api.signin.SignInActivity.class,
            com.twitter.sdk.android.tweetcomposer.ComposerActivity.class.getName(), com.twitter.sdk.android.tweetcomposer.ComposerActivity.class,
            AppleWebAuthActivity.class.getName(), AppleWebAuthActivity.class);
    /** Set while the player leaves those screens with Back (or closes the Apple page) instead of going through them. */
    public static boolean leaveScreens;

    private Host() {
    }

    public static BackendServer server() {
        return server;
    }

    /** Starts the server stand-in (once per JVM), connects the services and launches the game. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base;
        try (InputStream in = app.getAssets().open("CYPlatform.json")) {
            base = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("release_mode").getString("billing_url");
        }
        if (server == null) {
            server = BackendServer.start(new URL(base).getPort());
            // The files that examples/download.txt downloads.
            FileServer.start(new java.io.File("examples/files"), 18081);
        }
        MBIConstant.TARGETURL.START_UNIQUEID_URL = base + "/httpsdk/uniqueid.html?";
        MBIConstant.TARGETURL.START_URL = base + "/httpsdk/sdkstart.html?";
        MBIConstant.TARGETURL.GAMEEVENT_URL = base + "/httpsdk/gameevent.html?";
        MBIConstant.TARGETURL.SDKEVENT_URL = base + "/httpsdk/sdk_event.html?";
        MBIConstant.TARGETURL.FEEDBACK_URL = base + "/httpsdk/sdk_ad_feedback.html?";
        // Android grants the manifest's normal (install-time) permissions.
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.ACCESS_WIFI_STATE", "android.permission.FOREGROUND_SERVICE", "android.permission.VIBRATE");
        UnityPlayer.messages.clear();
        if (game != null) {
            game.pause().stop().destroy(); // the game of the last test is closed, as Android would close it
        }
        ServiceController<? extends Service> lastBi = services.get(MBIService.class.getName());
        if (lastBi != null) {
            ((MBIService) lastBi.get()).stopTimer(); // the last game's process is gone, and its BI timers with it
        }
        services.clear();
        running.clear();
        connect(app, MBIService.class);
        connect(app, DownloadService.class);
        connect(app, MyLiveService.class);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        game = Robolectric.buildActivity(cls, launcher).setup();
        idle();
        return game.get();
    }

    /**
     * GameBridge.initSDK as Unity calls it; agrees to the privacy dialog the server's config brings.
     * Returns the init result sent to the game (state 400), or null.
     */
    public static String initSdk() throws Exception {
        com.ixraro.cyisdk.game.unity.GameBridge.initSDK("cyisdk");
        waitUntil(() -> {
            try {
                return texts().contains("AGREE");
            } catch (Exception e) {
                return false;
            }
        }, 15000);
        click("AGREE");
        return awaitMessage("\"state_code\":400", 15000);
    }

    /** GameBridge.login as Unity calls it, then a guest login through the login dialog; returns the 300 result. */
    public static String guestLogin() throws Exception {
        com.ixraro.cyisdk.game.unity.GameBridge.login();
        for (String step : new String[]{"Guest", "Continue"}) {
            waitUntil(() -> {
                try {
                    return texts().contains(step);
                } catch (Exception e) {
                    return false;
                }
            }, 10000);
            waitMs(1600); // the dialogs take no second tap within 1.5 s
            click(step);
        }
        return awaitMessage("\"state_code\":300", 15000);
    }

    /**
     * The player's answer to the game's pending permission request: these allowed, the others refused.
     * Android delivers it as the result of the request's system screen, which ends the request.
     */
    public static void answerPermissions(String... allowed) {
        Activity activity = game.get();
        ShadowActivity.IntentForResult request = shadowOf(activity).peekNextStartedActivityForResult();
        if (request == null || !"android.content.pm.action.REQUEST_PERMISSIONS".equals(request.intent.getAction())) {
            throw new IllegalStateException("no permission request is pending");
        }
        shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        for (int i = 0; i < results.length; i++) {
            boolean yes = java.util.Arrays.asList(allowed).contains(names[i]);
            results[i] = yes ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED;
            if (yes) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names[i]);
            }
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle();
    }

    /** The device's Apple ID: like the other sign-in stand-ins, one identity per device. */
    public static String appleId() {
        String androidId = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        String id = Integer.toHexString(("apple:" + RuntimeEnvironment.getApplication().getPackageName() + ":" + androidId).hashCode());
        return "player" + id + "@icloud.example";
    }

    /** Stops the server stand-in: the server is down. */
    public static void stopServer() {
        server.stop();
    }

    /** Starts a new server stand-in on the port of the stopped one. */
    public static void restartServer() throws Exception {
        server = BackendServer.start(new URL(com.ixraro.cyisdk.core.utils.AppInfoUtil.getUrlBilling()).getPort());
    }

    private static void connect(Application app, Class<? extends Service> cls) {
        ServiceController<? extends Service> controller = Robolectric.buildService(cls).create();
        services.put(cls.getName(), controller);
        // The SDK binds with a plain intent, and the download engine with its start action.
        ComponentName name = new ComponentName(app, cls);
        for (String action : new String[] {null, "ACTION_START_SERVICE"}) {
            Intent intent = new Intent(app, cls).setAction(action);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, controller.get().onBind(intent));
        }
    }

    /** Runs the main looper and hands started services their commands, as Android would. */
    public static void idle() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            ServiceController<? extends Service> controller = services.get(started.getComponent().getClassName());
            if (controller != null) {
                controller.withIntent(started).startCommand(0, 1);
                running(started, true);
            }
        }
        while ((started = shadowOf(app).getNextStoppedService()) != null) {
            running(started, false);
        }
        // The sign-in stand-ins' screens that the game starts for a result run and answer it, as Android would.
        Activity activity = game == null ? null : game.get();
        org.robolectric.shadows.ShadowActivity.IntentForResult next;
        while (activity != null && (next = shadowOf(activity).peekNextStartedActivityForResult()) != null
                && next.intent.getComponent() != null && SCREENS.containsKey(next.intent.getComponent().getClassName())) {
            shadowOf(activity).getNextStartedActivityForResult();
            Class<? extends Activity> cls = SCREENS.get(next.intent.getComponent().getClassName());
            if (leaveScreens && cls != AppleWebAuthActivity.class) { // the player leaves the screen with Back
                shadowOf(activity).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
                continue;
            }
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, next.intent).setup();
            if (cls == AppleWebAuthActivity.class) {
                applePage(screen.get());
            }
            int code = shadowOf(screen.get()).getResultCode();
            Intent data = shadowOf(screen.get()).getResultIntent();
            screen.pause().stop().destroy(); // the finished screen is closed, as Android would close it
            shadowOf(activity).receiveResult(next.intent, code, data);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The Apple sign-in page, whose script can't run here: once loaded, it is handed the SDK's
     * arguments, signs in the device's Apple ID (or the player closes it) and calls the page's interface.
     */
    private static void applePage(Activity page) {
        WebView view = webView(page.getWindow().getDecorView());
        ShadowWebView web = shadowOf(view);
        web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
        AppleAuth auth = (AppleAuth) web.getJavascriptInterface("androidObj");
        if (leaveScreens) {
            auth.callByJS("false", "", "", "", "", "-1017");
            return;
        }
        String js = web.getLastEvaluatedJavascript();
        Map<String, String> a = server.appleSignIn(appleId(), js.substring(js.indexOf('\'') + 1, js.lastIndexOf('\'')));
        auth.callByJS(a.get("result"), a.get("cysid"), a.get("cyid"), a.get("openid"), a.get("nick"), a.get("errorcode"));
    }

    /** The WebView in a view tree, or null. */
    public static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lists the started services as running to ActivityManager.getRunningServices. */
    private static void running(Intent service, boolean started) {
        running.removeIf(info -> info.service.equals(service.getComponent()));
        if (started) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = service.getComponent();
            running.add(info);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(new ArrayList<>(running));
    }

    /** Lets the loopers and the background threads run for the given time. */
    public static void waitMs(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            idle();
            pass(10);
        } while (System.currentTimeMillis() < end);
        idle();
    }

    /** Lets the given time pass, for the background threads and for the main looper's clock. */
    private static void pass(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Waits up to the given time for a condition; true once it holds. */
    public static boolean waitUntil(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle();
            pass(10);
        }
        return true;
    }

    /** The last message sent to the game whose line contains the given text, or null. */
    public static String message(String containing) {
        synchronized (UnityPlayer.messages) {
            for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
                if (UnityPlayer.messages.get(i).contains(containing)) {
                    return UnityPlayer.messages.get(i);
                }
            }
        }
        return null;
    }

    /** Waits for a message to the game that contains the given text. */
    public static String awaitMessage(String containing, long ms) throws InterruptedException {
        waitUntil(() -> message(containing) != null, ms);
        return message(containing);
    }

    /** The root view of the window on top: the last dialog shown, else the activity. */
    @SuppressWarnings("unchecked")
    public static View topWindow() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(instance);
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (roots.get(i).isShown()) {
                return roots.get(i);
            }
        }
        return null;
    }

    /** The texts and hints of the shown views of the top window. */
    public static List<String> texts() throws Exception {
        List<String> out = new ArrayList<>();
        collect(topWindow(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view == null || !view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (tv.getText().length() > 0) {
                out.add(tv.getText().toString());
            } else if (tv.getHint() != null) {
                out.add("[" + tv.getHint() + "]");
            }
        } else if (view.getId() != View.NO_ID && view.isClickable()) {
            out.add("@" + idName(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Clicks the shown view of the top window whose text is the given one, or whose id is "@name". */
    public static void click(String text) throws Exception {
        View view = find(topWindow(), text);
        if (view == null) {
            throw new IllegalArgumentException("no view '" + text + "' in " + texts());
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Types into the field of the top window whose hint (or text, or "@id") is the given one. */
    public static void type(String field, String text) throws Exception {
        View view = find(topWindow(), field);
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException("no field '" + field + "' in " + texts());
        }
        ((EditText) view).setText(text);
        idle();
    }

    /** Presses Back on the top window. */
    public static void back() throws Exception {
        View root = topWindow();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }

    private static View find(View view, String text) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (text.startsWith("@")) {
            if (text.substring(1).equals(idName(view))) {
                return view;
            }
        } else if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (text.equals(tv.getText().toString()) || (tv.getHint() != null && text.equals(tv.getHint().toString()))) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
