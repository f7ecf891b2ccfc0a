/*
 * Finds a drawable's id by its resource name through Resources.getIdentifier in this app's
 * package.
 */
package com.brinotia.poem.util;

import android.content.Context;

public class ResourceUtil {
    /** drawable 的资源 id，按名字查找，没有时为 0 */
    public static int getDrawableId(String name, Context context) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
