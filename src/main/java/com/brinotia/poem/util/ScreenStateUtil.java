/*
 * Tells whether the app is out of sight: either the screen is off, or this package's process is
 * not at foreground importance.
 */
package com.brinotia.poem.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;

import java.util.List;

public class ScreenStateUtil {
    /** 屏幕已关闭，或本应用没有界面在前台 */
    public static boolean isInactive(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (!pm.isScreenOn()) {
            return true;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The process whose name equals the package name decides; a null list or no match counts
        // as inactive.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(context.getPackageName())) {
                    // Visible importance below foreground also counts as inactive.
                    return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }
}
