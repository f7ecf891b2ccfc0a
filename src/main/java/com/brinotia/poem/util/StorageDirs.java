/*
 * Builds the path of a download folder under external storage, creating any missing folders first.
 */
package com.brinotia.poem.util;

import android.os.Environment;

import java.io.File;

public class StorageDirs {
    /** 下载目录，以 "/" 结尾，不存在时创建 */
    public static String getDownloadDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "brinotia/poem/download");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
