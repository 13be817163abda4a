/*
 * Returns the available bytes on the data partition, or 1024 when StatFs fails, so a caller cannot
 * tell a failure from a nearly full disk.
 */
package com.zenlanor.takedownload;

import android.os.Environment;
import android.os.StatFs;

public class DeviceUtils {

    public static long GetFreeDiskSpace() {
        try{
            String path = Environment.getDataDirectory().getPath();
            StatFs stat= new StatFs(path);
            return stat.getAvailableBytes();
        }
        catch (Throwable t){
            MyLog.outSpecial("DeviceUtils.GetFreeDiskSpace:"+t.getMessage());
        }

        return 1024;
    }
}
