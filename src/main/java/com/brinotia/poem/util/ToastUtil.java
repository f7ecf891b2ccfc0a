/*
 * Shows a toast at once, passing duration straight to Toast.makeText.
 */
package com.brinotia.poem.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }
}
