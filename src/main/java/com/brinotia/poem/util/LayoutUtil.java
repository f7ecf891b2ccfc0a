package com.brinotia.poem.util;

import android.content.Context;
import android.content.res.Resources;

public class LayoutUtil {
    /**
     * The left margin of the poem text over a background: the dimen named after the background,
     * or -1 to centre the text when there is none.
     */
    public static int getLeftMargin(Context context, int bgResId) {
        if (bgResId == 0) {
            return -1;
        }
        Resources res = context.getResources();
        int dimenId = res.getIdentifier(res.getResourceEntryName(bgResId), "dimen", context.getPackageName());
        return dimenId == 0 ? -1 : res.getDimensionPixelSize(dimenId);
    }
}
