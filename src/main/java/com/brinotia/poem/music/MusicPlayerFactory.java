/*
 * Builds MusicPlayer objects on the application context: create gives a new player per call,
 * getInstance one lazily made player shared by all callers.
 */
package com.brinotia.poem.music;

import android.content.Context;

public class MusicPlayerFactory {
    private static MusicPlayer instance;

    /** 新建一个播放器 */
    public static MusicPlayer create(Context context) {
        return new MusicPlayer(context.getApplicationContext());
    }

    /** 共用的播放器 */
    public static synchronized MusicPlayer getInstance(Context context) {
        if (instance == null) {
            instance = create(context);
        }
        return instance;
    }
}
