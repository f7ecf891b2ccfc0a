/*
 * Shared base for the app's screens. It lazily creates one MusicPlayer per activity and plays a
 * randomly chosen bundled background track when the global music flag is on. It also reports
 * resume and pause to the analytics agent. Subclasses must call super.onCreate first, because it
 * fills the activity and appContext fields that later helpers read. On stop it posts a delayed
 * check that pauses the music only if the screen state utility reports the device inactive.
 */
package com.brinotia.poem.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brinotia.poem.config.AppConfig;
import com.brinotia.poem.music.MessageListener;
import com.brinotia.poem.music.MusicPlayer;
import com.brinotia.poem.music.MusicPlayerFactory;
import com.brinotia.poem.util.Logger;
import com.brinotia.poem.util.RandomUtil;
import com.brinotia.poem.util.ScreenStateUtil;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

    protected MusicPlayer musicPlayer;

    protected Activity activity;
    protected Context appContext;

    @SuppressWarnings("unchecked")
    protected <T> T findView(int id) {
        // Unchecked cast to whatever type the caller assigns to; a wrong type surfaces as a
        // ClassCastException at the assignment site, not inside this method.
        return (T) findViewById(id);
    }

    protected void initMusicPlayer() {
        if (musicPlayer == null) {
            musicPlayer = MusicPlayerFactory.create(this);
        }
    }

    protected void addMusicListener(MessageListener listener) {
        // Creates the player on first use, so listeners can be registered before any playback has
        // started.
        if (musicPlayer == null) {
            musicPlayer = MusicPlayerFactory.create(this);
        }
        musicPlayer.addListener(listener);
    }

    protected void playMusic(String path) {

        if (musicPlayer == null) {
            initMusicPlayer();
        }
        // Pausing before the source changes halts the current track, so the new path starts from a
        // stopped player.
        musicPlayer.pause();
        musicPlayer.setSource(path);
        musicPlayer.play();
    }

    protected String getStringById(int strResId) {
        return getResources().getString(strResId);
    }

    protected void playBgMusicIfEnabled() {
        if (AppConfig.musicEnabled) {
            if (musicPlayer == null) {
                initMusicPlayer();
            }
            playMusic(getRandomBgMusicUrl()); // 随机播放背景音乐
        }
    }

    protected void pauseMusic() {
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
    }

    protected void releaseMusic() {
        // Pause first, then release; when no player was ever created, both steps do nothing.
        pauseMusic();
        if (musicPlayer != null) {
            musicPlayer.release();
        }
    }

    protected String getRandomBgMusicUrl() {
        // 随机播放音乐
        int musicIndex = RandomUtil.nextInt(0, 3);
        String music = "file:///android_asset/" + "bg_music.ogg";

        // Indices 0, 1 and 2 pick one of three asset files; any other value keeps the default
        // first track set above.
        switch (musicIndex) {
            case 0:
                music = "file:///android_asset/" + "bg_music.ogg";
                break;
            case 1:
                music = "file:///android_asset/" + "bg_music2.mp3";
                break;
            case 2:
                music = "file:///android_asset/" + "bg_music3.mp3";
                break;
        }
        Logger.debug(BaseActivity.class.getSimpleName(), "getRadomBgMusicUrl**********musicPath=" + music);
        return music;
    }

    protected void pauseMusicIfInactive() {
        if (ScreenStateUtil.isInactive(appContext)) {
            pauseMusic();
        }
    }

    /**
     * Created during field initialization on the main thread, so its messages run on the UI
     * thread; message 100 is posted only from onStop.
     */
    Handler delayedHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:// onStop 之后延迟检查是否暂停音乐
                    pauseMusicIfInactive();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        this.appContext = getApplicationContext();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The 500 ms delay lets the screen state settle before deciding; the music is paused only
        // if the device is inactive at that moment.
        delayedHandler.sendEmptyMessageDelayed(100, 500);
    }
}
