/*
 * Stand-in for the ad SDK's AdListener (an ad service that can't be had here): only the members
 * that LoadingActivity calls.
 */
package com.db.android.api.listener;

public interface AdListener {
    void onAdOpened(boolean isSuccess);

    void onAdClick();

    void onAdCloseed();
}
