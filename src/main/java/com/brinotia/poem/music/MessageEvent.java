package com.brinotia.poem.music;

/**
 * A player event: 0 stopped, 3 playing (time is the position in ms), 5 paused, 6 track ended,
 * 8 the source can't be played.
 */
public class MessageEvent {
    private final int type;
    private final int time;

    public MessageEvent(int type, int time) {
        this.type = type;
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public int getTime() {
        return time;
    }
}
