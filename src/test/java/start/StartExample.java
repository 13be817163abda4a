/*
 * Runs a script line by line against the launched game. Touch verbs go to Host. Any other line
 * becomes a reflective call: its class comes from a fixed list, its argument array is parsed as
 * JSON, and each argument is converted to the chosen method's parameter type. After each call,
 * Host.idle runs services and posted work before the next line.
 */
package start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * The start: plays Unity's part. Launches the game's launcher activity (Host) and runs a script,
 * given by -Dscript as a file or as lines separated by ';'. A line is either a call of an entry
 * point, as Unity's scripts make them, with JSON arguments:
 *   GameBridge.initSDK("cyisdk")
 *   TakeDownloadEngine.GetInstance().StartDownload(0)
 * or a touch action on the SDK's windows: texts | click TEXT (or click @id) | type FIELD = TEXT |
 * back | wait MS | allow PERMISSION... (the player's answer to the system's permission request: the
 * named ones allowed, the others refused). Each call's return value and every UnitySendMessage are printed.
 * Run: mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false -Dscript=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * Only these classes can be named in a script; entryClass matches a line's first name against
     * their simple names.
     */
    private static final List<String> ENTRY_CLASSES = Arrays.asList(
            "com.ixraro.cyisdk.game.unity.GameBridge",
            "com.ixraro.cyisdk.game.CYISDKPlatform",
            "com.zenlanor.takedownload.TakeDownloadEngine",
            "com.pelrilia.xiyou.PlatformAPIController",
            "com.pelrilia.xiyouhw.AdjustAndroidNotchScreen",
            "com.zenlanor.displaylistener.DisplayManagerWrapper");

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script", "examples/init-and-guest-login.txt");
        File file = new File(script);
        // A -Dscript value that is not an existing file is taken as the script itself, so
        // -Dscript="texts;click AGREE" gives two lines.
        List<String> lines = file.isFile()
                ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)
                : Arrays.asList(script.split(";"));
        Host.launch();
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            step(line);
        }
    }

    private static void step(String line) throws Exception {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1].trim() : "";
        switch (words[0]) {
            case "texts":
                System.out.println("  " + Host.texts());
                return;
            case "click":
                Host.click(rest);
                return;
            case "type":
                // The verb was split off at the first space only, so "type Name = Bob" leaves
                // "Name = Bob", which gives the field "Name" and the text "Bob"; without " = " an
                // empty text is typed.
                String[] parts = rest.split(" = ", 2);
                Host.type(parts[0].trim(), parts.length > 1 ? parts[1] : "");
                return;
            case "back":
                Host.back();
                return;
            case "allow":
                // A bare allow refuses every permission in the pending request.
                Host.answerPermissions(rest.isEmpty() ? new String[0] : rest.split(" "));
                return;
            case "wait":
                Host.waitMs(Long.parseLong(rest));
                return;
            default:
                // Any other verb is an entry-point call; its return value is printed, then idle
                // runs the services it started and the work it posted.
                System.out.println("  = " + call(line));
                Host.idle();
        }
    }

    /** Calls "Class.method(args)" or "Class.GetInstance().method(args)". */
    private static Object call(String line) throws Exception {
        // Skips a factory call: in "TakeDownloadEngine.GetInstance().StartDownload(0)" the first
        // ")." puts the search past GetInstance's brackets, so open is the bracket of
        // StartDownload; without ")." indexOf gives -1, the search starts at 0 and finds the first
        // bracket.
        int open = line.indexOf('(', line.indexOf(").") + 1);
        String target = line.substring(0, open);
        JsonArray args = JsonParser.parseString("[" + line.substring(open + 1, line.lastIndexOf(')')) + "]").getAsJsonArray();
        String[] names = target.split("\\.");
        Class<?> cls = entryClass(names[0]);
        Object receiver = null;
        // Three names mean Class.Factory().method: the factory is called without arguments as a
        // static method, and its result receives the call.
        if (names.length == 3) {
            String factory = names[1].replace("()", "");
            receiver = cls.getMethod(factory).invoke(null);
        }
        String methodName = names[names.length - 1];
        // Methods match by name and argument count only, and without a receiver only static ones;
        // among overloads of equal count, whichever getMethods lists first is taken.
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(methodName) && m.getParameterCount() == args.size()
                    && (receiver != null || Modifier.isStatic(m.getModifiers()))) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = convert(args.get(i), m.getParameterTypes()[i]);
                }
                return m.invoke(receiver, values);
            }
        }
        throw new NoSuchMethodException(line);
    }

    private static Class<?> entryClass(String simpleName) throws ClassNotFoundException {
        for (String name : ENTRY_CLASSES) {
            if (name.endsWith("." + simpleName)) {
                return Class.forName(name);
            }
        }
        throw new ClassNotFoundException(simpleName);
    }

    private static Object convert(JsonElement value, Class<?> type) {
        if (type == int.class) {
            return value.getAsInt();
        } else if (type == long.class) {
            return value.getAsLong();
        } else if (type == boolean.class) {
            return value.getAsBoolean();
        } else if (type == float.class) {
            return value.getAsFloat();
        } else if (type == double.class) {
            return value.getAsDouble();
        } else if (type == android.app.Activity.class || type == android.content.Context.class) {
            // Activity and Context parameters ignore the JSON value and get Unity's current
            // activity.
            return com.unity3d.player.UnityPlayer.currentActivity;
        } else if (type == String[].class) {
            return new com.google.gson.Gson().fromJson(value, String[].class);
        } else if (value.isJsonNull()) {
            return null;
        }
        // Other parameter types receive a primitive as its string, "0" for 0, and an object or
        // array as its JSON text.
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
