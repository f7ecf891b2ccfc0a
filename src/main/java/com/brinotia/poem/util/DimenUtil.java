/*
 * Converts design sizes and dp values to pixels; the screen width is read once from the display
 * metrics and cached for scaleSize.
 */
package com.brinotia.poem.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Sizes are designed for a TV screen 1920 pixels wide and scaled by the real width.
 */
public class DimenUtil {
    private static final float DESIGN_WIDTH = 1920f;
    private static int screenWidth;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
    }

    public static int getScreenWidth(Context context) {
        // A width of 0 means init has not run yet, so it is read on first use.
        if (screenWidth <= 0) {
            init(context);
        }
        return screenWidth;
    }

    public static int scaleSize(int size, Context context) {
        // Multiplies before dividing by the float: 100 on a 1280-wide screen gives 128000 / 1920 =
        // 66.67, cut to 66.
        return (int) (size * getScreenWidth(context) / DESIGN_WIDTH);
    }

    public static int dipToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
