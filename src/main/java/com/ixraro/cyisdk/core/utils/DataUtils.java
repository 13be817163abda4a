/*
 * Turns a Bundle into a JSONObject or its JSON text, descending into nested Bundles and Parcelable
 * arrays by recursion.
 */
package com.ixraro.cyisdk.core.utils;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataUtils {

    /**
     * Converts a Bundle to JSON recursively: nested Bundles become objects, Parcelable arrays
     * become arrays of objects and string arrays arrays of strings. Null input gives {}. An
     * exception stops the loop and returns the keys converted so far.
     */
    public static JSONObject jsonObjectFromBundle(Bundle extra){
        JSONObject json = new JSONObject();
        if(extra!=null){
            try{
                for(String key : extra.keySet()){
                    Object o = extra.get(key);
                    // Logs each value's class and the results of its type checks before
                    // conversion, for every key.
                    LogUtil.e("class = "+ (o == null ? null : o.getClass()));
                    LogUtil.e("instance = "+ (o instanceof Parcelable[]));
                    LogUtil.e("instance = "+ (o instanceof Bundle));
                    if(o instanceof Parcelable[]){
                        Parcelable[] array = null;
                        // On API 33 and later the typed getter is asked for Bundle elements; older
                        // versions use the untyped getter.
                        if(Build.VERSION.SDK_INT>=33){
                            array = extra.getParcelableArray(key,Bundle.class);
                        } else {
                            array = extra.getParcelableArray(key);
                        }
                        JSONArray jsonArray = new JSONArray();
                        // Each element is cast to Bundle and converted by a recursive call; a
                        // non-Bundle element throws ClassCastException, which ends the loop
                        // through the outer catch.
                        for(Parcelable p : array){
                            jsonArray.put(jsonObjectFromBundle((Bundle) p));
                        }
                        json.put(key,jsonArray);
                    } else if(o instanceof Bundle) {
                        json.put(key,jsonObjectFromBundle((Bundle)o));
                    } else if(o instanceof String[]) {
                        // The JSONArray(Object) constructor copies each array element, so
                        // {"a","b"} becomes ["a","b"].
                        json.put(key,new JSONArray(o));
                    }else{
                        // Other values are stored as they are; in org.json, a null value removes
                        // the key instead of storing it.
                        json.put(key,o);
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Serializes the converted object compactly; a null or empty Bundle gives "{}".
     */
    public static String jsonStringFromBundle(Bundle extra){
        JSONObject json = jsonObjectFromBundle(extra);
        return json.toString();
    }

}
