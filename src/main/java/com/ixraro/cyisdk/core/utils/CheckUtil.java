/*
 * Calls InitUtil.init with the context unless InitUtil.isInitFinished already returns true.
 */
package com.ixraro.cyisdk.core.utils;

import android.content.Context;

public class CheckUtil {
    public static void checkInit(Context context){
        if(!InitUtil.isInitFinished()){
            InitUtil.init(context);
        }
    }
}
