/*
 * Stand-in for the ad SDK's SplashAd (an ad service that can't be had here): it never has an ad
 * to show, so open() answers onAdOpened(false) at once.
 */
package com.db.android.api.type;

import android.content.Context;

import com.db.android.api.listener.AdListener;

public class SplashAd {
    private AdListener listener;

    public SplashAd(Context context) {
    }

    public void setmListener(AdListener listener) {
        this.listener = listener;
    }

    public void open(boolean unused) {
        if (listener != null) {
            listener.onAdOpened(false);
        }
    }

    public void onClear() {
        listener = null;
    }
}
