/*
 * Wraps one MediaPlayer at a time: play builds a fresh player for the current source, and pause,
 * resume and stop act on it. A main-looper handler reposts a progress task every 300 ms while
 * playing, and each state change removes or restarts that task and tells the listeners through
 * notifyListeners. The paused flag marks a player that resume can continue; setSource must be
 * called before play.
 */
package com.brinotia.poem.music;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.brinotia.poem.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays one source at a time over MediaPlayer and tells its listeners what happens, on the main
 * thread: 3 with the position every 300 ms while playing, 6 when a track ends, 0 on stop, 5 on
 * pause and 8 when a source can't be played.
 */
public class MusicPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final int EVENT_STOP = 0;
    private static final int EVENT_PROGRESS = 3;
    private static final int EVENT_PAUSE = 5;
    private static final int EVENT_COMPLETE = 6;
    private static final int EVENT_ERROR = 8;
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final int PROGRESS_INTERVAL = 300;

    private final Context context;
    private final List<MessageListener> listeners = new ArrayList<MessageListener>();
    /**
     * Main-looper handler, so the progress task and its events run on the main thread whichever
     * thread starts playback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private String source;
    /**
     * True only after pause and until resume, stop, completion or release; resume does nothing
     * unless it is set.
     */
    private boolean paused;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // The task stops itself once the player is not playing, so a pause needs no explicit
            // removal; the next start posts it again.
            if (isPlaying()) {
                notifyListeners(EVENT_PROGRESS, mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    MusicPlayer(Context context) {
        this.context = context;
    }

    /** "file:///android_asset/NAME" 为 assets 中的 NAME，其余为文件路径 */
    public void setSource(String source) {
        this.source = source;
    }

    /** 从头播放当前音源 */
    public void play() {
        // Any previous player is released first, so each play starts from 0 with a new
        // MediaPlayer.
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        try {
            if (source.startsWith(ASSET_PREFIX)) {
                AssetFileDescriptor fd = context.getAssets().openFd(source.substring(ASSET_PREFIX.length()));
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                // The caller owns the descriptor, and MediaPlayer no longer needs it once
                // setDataSource returns.
                fd.close();
            } else {
                mediaPlayer.setDataSource(source);
            }
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            // prepare blocks the calling thread until the source is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
            startProgress();
        } catch (Exception e) {
            Logger.debug("MusicPlayer", "can't play " + source + ": " + e);
            releasePlayer();
            notifyListeners(EVENT_ERROR, 0);
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            paused = true;
            // Event 5 carries the position where playback paused.
            notifyListeners(EVENT_PAUSE, mediaPlayer.getCurrentPosition());
        }
    }

    /** 从暂停处继续 */
    public void resume() {
        // Needs a paused player; after stop or release this does nothing and play must be used
        // instead.
        if (paused && mediaPlayer != null) {
            mediaPlayer.start();
            startProgress();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            // The stopped player is kept, not released; isPlaying turns false and a later play
            // builds a new one.
            mediaPlayer.stop();
            paused = false;
            handler.removeCallbacks(progress);
            // Event 0 is sent whenever a player exists, even one already stopped.
            notifyListeners(EVENT_STOP, 0);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public boolean isPaused() {
        return paused;
    }

    /** 释放后再次 play() 仍可播放 */
    public void release() {
        releasePlayer();
    }

    /** 界面离开时，正在播放的暂停 */
    public void onActivityStop() {
        pause();
    }

    public void addListener(MessageListener listener) {
        // Listeners equal to one already present are skipped, so each gets an event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Replaces every listener with this one.
     */
    public void setListener(MessageListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        paused = false;
        handler.removeCallbacks(progress);
        // Completion keeps the player; the progress task is removed here rather than left to stop
        // itself.
        notifyListeners(EVENT_COMPLETE, mp.getCurrentPosition());
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        releasePlayer();
        notifyListeners(EVENT_ERROR, 0);
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    private void startProgress() {
        paused = false;
        // Removing first keeps at most one progress task queued, even when resume is called twice.
        handler.removeCallbacks(progress);
        handler.post(progress);
    }

    private void releasePlayer() {
        handler.removeCallbacks(progress);
        paused = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void notifyListeners(int type, int time) {
        MessageEvent event = new MessageEvent(type, time);
        // Iterates a copy so a listener may add or replace listeners from inside onEvent.
        for (MessageListener listener : new ArrayList<MessageListener>(listeners)) {
            listener.onEvent(event);
        }
    }
}
