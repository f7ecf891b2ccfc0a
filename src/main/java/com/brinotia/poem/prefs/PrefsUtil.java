/*
 * Keeps game results as integers keyed by poem id in one private preferences file; saveLevel
 * writes the values that getScore reads back.
 */
package com.brinotia.poem.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {
    private static final String NAME = "poem_score";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** 记录古诗的游戏成绩 */
    public static void saveLevel(String id, int level, Context context) {
        // commit writes synchronously and returns a success flag, which is dropped here.
        prefs(context).edit().putInt(id, level).commit();
    }

    /** 古诗的游戏成绩，没有时为 0 */
    public static int getScore(String id, Context context) {
        return prefs(context).getInt(id, 0);
    }
}
