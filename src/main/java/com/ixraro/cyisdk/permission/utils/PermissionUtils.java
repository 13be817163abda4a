package com.ixraro.cyisdk.permission.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixraro.cyisdk.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtils {

    /**
     * The permissions the app's manifest declares.
     */
    public static List<String> getManifestPermissions(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return new ArrayList<>(Arrays.asList(info.requestedPermissions));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e);
        }
        return new ArrayList<>();
    }

    /**
     * Logs every permission in the list that the manifest does not declare.
     */
    public static void checkManifestPermission(Activity activity, List<String> permissions) {
        List<String> manifestPermissions = getManifestPermissions(activity);
        for (String permission : permissions) {
            if (!manifestPermissions.contains(permission)) {
                LogUtil.e(permission + " is not declared in the manifest");
            }
        }
    }

    /**
     * The permissions of the list that are not granted yet.
     */
    public static List<String> getNoGrantPermissions(Activity activity, List<String> permissions) {
        List<String> noGrant = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                noGrant.add(permission);
            }
        }
        return noGrant;
    }

    /**
     * The permissions whose result is the given state (granted or denied).
     */
    public static List<String> getResultPermissions(String[] permissions, int[] grantResults, int state) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == state) {
                result.add(permissions[i]);
            }
        }
        return result;
    }

    /**
     * True when one of the denied permissions was refused for good ("don't ask again"), so the
     * system would show no more request for it.
     */
    public static boolean isHasForeverRefuseDenied(Activity activity, String[] deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }
}
