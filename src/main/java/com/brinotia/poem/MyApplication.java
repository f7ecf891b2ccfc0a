/*
 * Process-wide setup run once at start: it stores itself for static access, reads the channel name
 * from manifest meta-data, and initialises xUtils and Universal Image Loader.
 */
package com.brinotia.poem;

import android.app.Application;

import com.brinotia.poem.util.MetaDataUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

public class MyApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null before the application has been created.
     */
    private static MyApplication instance;

    /** 友盟渠道名，取自 AndroidManifest 的 UMENG_CHANNEL */
    public static String channel;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        channel = MetaDataUtil.getMetaData(this, "UMENG_CHANNEL");
        // xUtils must be initialised before x.http() or x.getDb() are used, as the download and
        // update code does.
        x.Ext.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
