/*
 * Writes critical-operation text to criticalOperation.log under a CUSTOMERSERIVCE/AIHELP folder.
 * The file sits on shared storage when SDCardUtils reports it available, and in the app's memory
 * files path otherwise. getFilePath gives the same path that CSManager sets as the AIHelp upload
 * log, and writeToFile hands the disk work to QueueWorkUtil.runInBack.
 */
package com.zenlanor.cyisdk.customerservice.utils;

import android.content.Context;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.QueueWorkUtil;
import com.ixraro.cyisdk.mbi.util.FileUtils;
import com.ixraro.cyisdk.mbi.util.SDCardUtils;
import com.ixraro.cyisdk.mbi.util.SystemUtils;

import java.io.File;

public class LogToFile {

    public static String getFilePath (Context context) {
        return getFileDir(context) + File.separator + "criticalOperation.log";
    }

    /**
     * Availability is checked on every call, so the folder can move between the two roots if
     * storage state changes between writes.
     */
    private static String getFileDir (Context context) {
        return SDCardUtils.isAvailable() ? SDCardUtils.getSDcardPath() + File.separator + "CUSTOMERSERIVCE" + File.separator + "AIHELP" : SystemUtils.getMemoryFilesPath(context) + File.separator + "CUSTOMERSERIVCE" + File.separator + "AIHELP";
    }

    public static void writeToFile (final Context context, final String content) {



        QueueWorkUtil.runInBack(new Runnable() {
            @Override
            public void run() {
                File file = null;
                boolean result = false;
                String filePath = getFileDir(context);
                // The matching create call is chosen for whichever root getFileDir picked.
                if (SDCardUtils.isAvailable()) {
                    // sdcard available
                    FileUtils.createSDCardDir(filePath);
                } else {
                    // sdcard unavailable
                    FileUtils.createMemoryDir(filePath);
                }

                try {
                    file = new File(getFilePath(context));
                    // A missing file is created first; if creation fails nothing is written and
                    // result stays false. Any exception is logged and also leaves result false.
                    if (!file.exists()) {

                        if (!file.createNewFile()) {
                            LogUtil.d("write line failure:" + content);
                        } else {
                            FileUtils.write(file, content);
                            LogUtil.d("write line success:" + content);
                            result = true;
                        }

                    } else {
                        FileUtils.write(file, content);
                        LogUtil.d("write content success:" + content);
                        result = true;
                    }
                } catch (Exception e) {
                    LogUtil.e(e);
                }

                LogUtil.d("LogToFile writeToFile result: " + result);
            }
        }, true);

    }

}
