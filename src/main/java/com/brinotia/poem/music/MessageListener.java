/*
 * Receives each event that MusicPlayer sends to its listeners.
 */
package com.brinotia.poem.music;

public interface MessageListener {
    void onEvent(MessageEvent e);
}
