/*
 * Resolves resource ids by name and type in the app's own package through Resources.getIdentifier,
 * with one getter per resource type. init stores the context and package name in static fields
 * that every lookup reads through getId, so a lookup before init throws NullPointerException.
 */
package com.ixraro.cyisdk.core.utils;

import android.content.Context;

/**
 * Looks up the app's resources by name. init must be called first.
 */
public class ResourcesUtil {

    private static Context context;

    private static String packageName;

    public static void init(Context ctx) {
        // The application context is kept so that the static field does not hold on to an
        // Activity; the given context is the fallback when there is no application context.
        context = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
        packageName = context.getPackageName();
    }

    private static int getId(String name, String type) {
        int id = context.getResources().getIdentifier(name, type, packageName);
        // getIdentifier returns 0 for an unknown name; the 0 is still returned, so callers must
        // check for it.
        if (id == 0) {
            LogUtil.e("resource not found: " + type + "/" + name);
        }
        return id;
    }

    /**
     * The id of string/name.
     */
    public static int getString(String name) {
        return getId(name, "string");
    }

    /**
     * The text of string/name, or "" when there is none.
     */
    public static String getMessage(String name) {
        int id = getString(name);
        // Without this check, context.getString(0) would throw Resources.NotFoundException.
        return id == 0 ? "" : context.getString(id);
    }

    public static int getMipmap(String name) {
        return getId(name, "mipmap");
    }

    public static int getDrawable(String name) {
        return getId(name, "drawable");
    }

    public static int getColor(String name) {
        return getId(name, "color");
    }

    public static int getDimen(String name) {
        return getId(name, "dimen");
    }

    public static int getStyle(String name) {
        return getId(name, "style");
    }
}
