/*
 * Drives a MusicPlayer from MusicPlayerFactory over Robolectric's media player. It checks the
 * event types sent as playback starts, pauses, resumes, ends, stops and fails, and how listeners
 * are added or replaced. Each test gets a fresh player whose setUp listener appends every event to
 * one list, and time moves only when the main looper is idled.
 */
package com.brinotia.poem.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    private final List<MessageEvent> events = new ArrayList<MessageEvent>();
    private MusicPlayer player;

    @Before
    public void setUp() {
        // /missing.mp3 gets no media info and so can't be played; every other source is a 2000 ms
        // clip with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> ds.equals(DataSource.toDataSource("/missing.mp3"))
                ? null : new ShadowMediaPlayer.MediaInfo(2000, 0));
        player = MusicPlayerFactory.create(RuntimeEnvironment.getApplication());
        player.setListener(events::add);
    }

    private MessageEvent last() {
        return events.get(events.size() - 1);
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void pausesResumesStopsAndEnds() {
        player.setSource("file:///android_asset/poem1.mp3");
        player.play();
        // After 700 ms the latest event is type 3, with a time of at least 600 ms.
        idle(700);
        assertEquals(3, last().getType());
        assertTrue(last().getTime() >= 600);

        player.onActivityStop();
        assertEquals(5, last().getType());
        assertTrue(player.isPaused());
        // The 1000 ms spent paused must not count. After resuming and 700 ms more, the time is at
        // least 1200, and 1000 ms later the clip has passed its 2000 ms end.
        idle(1000);
        player.resume();
        idle(700);
        assertEquals(3, last().getType());
        assertTrue("went on from the pause", last().getTime() >= 1200);

        idle(1000);
        assertEquals(6, last().getType());
        assertFalse(player.isPlaying());

        // Stop reports type 0, and after release the same player can play again.
        player.play();
        player.stop();
        assertEquals(0, last().getType());
        player.release();
        player.play();
        assertTrue("plays again after release", player.isPlaying());
        events.clear();
        // onActivityStop pauses only while playing, so the second call adds no event.
        player.onActivityStop();
        player.onActivityStop();
        assertEquals("pauses only while playing", 1, events.size());
    }

    @Test
    public void tellsWhenASourceCantBePlayed() {
        player.setSource("/missing.mp3");
        player.play();
        assertEquals(8, last().getType());
        assertFalse(player.isPlaying());
    }

    @Test
    public void addsAListenerOnceAndSetListenerReplacesThem() {
        List<MessageEvent> other = new ArrayList<MessageEvent>();
        MessageListener listener = other::add;
        // Adding the same listener twice registers it once, so the pause reaches it once.
        // setListener then drops it along with the setUp listener.
        player.addListener(listener);
        player.addListener(listener);
        player.setSource("file:///android_asset/poem1.mp3");
        player.play();
        player.pause();
        assertEquals(1, other.size());
        assertEquals(1, events.size());
        player.setListener(events::add);
        player.resume();
        player.pause();
        assertEquals(1, other.size());
    }
}
