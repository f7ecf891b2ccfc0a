/*
 * Builds Universal Image Loader display options with only the memory and disk cache switches set.
 */
package com.brinotia.poem.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageOptionsUtil {
    public static DisplayImageOptions getOptions(boolean cacheInMemory, boolean cacheOnDisk) {
        return new DisplayImageOptions.Builder().cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk).build();
    }
}
