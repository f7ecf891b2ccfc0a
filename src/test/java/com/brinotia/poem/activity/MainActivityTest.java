/*
 * Drives the main screen through Robolectric from setup to pause. It checks that focus, clicks and
 * pager moves keep the three tabs and their pages in step, that the clock fills in, and that the
 * music moves on to another track when one ends. It also checks that Back first only arms an exit,
 * and that the exit lapses after two seconds. Every check runs on one activity in order, so each
 * step starts from the tab, page and music state that the step before left.
 */
package com.brinotia.poem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brinotia.poem.FlowTestSupport;
import com.brinotia.poem.R;
import com.brinotia.poem.music.MusicPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Every media source reports a 1000 ms length with no preparation delay, which is what
        // lets the 1100 ms idle below run a track past its end.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Resolves a tab's look to the drawable resource it was built from, with 0 for no background,
     * so the checks can tell a focused, selected and idle tab apart.
     */
    private static int background(TextView tab) {
        return tab.getBackground() == null ? 0 : shadowOf(tab.getBackground()).getCreatedFromResId();
    }

    @Test
    public void tabsPagesClockMusicAndBack() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        // Runs the messages posted during setup so that focus and the first page settle before
        // anything is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        TextView study = activity.findViewById(R.id.tv_study);
        TextView game = activity.findViewById(R.id.tv_game);
        TextView about = activity.findViewById(R.id.tv_about);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(study.hasFocus());
        assertEquals(R.drawable.tab_focues, background(study));
        assertEquals(activity.getResources().getColor(R.color.white), study.getCurrentTextColor());

        View studyGrid = activity.findViewById(R.id.page_study).findViewById(R.id.gridview_poems);
        // Up from each page's grid must reach that page's own tab, not whichever tab happens to be
        // focused.
        assertSame("up from the grid goes back to its tab", study, studyGrid.focusSearch(View.FOCUS_UP));
        View gameGrid = activity.findViewById(R.id.page_game).findViewById(R.id.gridview_poems);
        assertSame(game, gameGrid.focusSearch(View.FOCUS_UP));

        // A click selects the tab without keeping focus there, so the game tab takes the selected
        // drawable while the study tab loses its background and turns gray.
        game.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.tab_select, background(game));
        assertEquals(0, background(study));
        assertEquals(activity.getResources().getColor(R.color.gray), study.getCurrentTextColor());

        // Focus alone moves the pager: focusing the third tab turns to page 2 and gives that tab
        // the focused drawable.
        about.requestFocus();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.drawable.tab_focues, background(about));
        assertEquals("版本 1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());

        // Paging by code hands the selected drawable to the study tab and clears the background of
        // the tab that lost its page.
        pager.setCurrentItem(0);
        assertEquals(R.drawable.tab_select, background(study));
        assertEquals(0, background(about));

        final TextView clock = activity.findViewById(R.id.tv_time);
        // Waits until the clock text has the form of two digits, a colon and two digits.
        FlowTestSupport.waitFor(() -> clock.getText().toString().matches("\\d\\d:\\d\\d"));

        MusicPlayer music = activity.musicPlayer;
        final int[] ended = {0};
        // Counts events of type 6, which the 1100 ms idle must produce exactly once for a 1000 ms
        // track.
        music.addListener(e -> ended[0] += e.getType() == 6 ? 1 : 0);
        assertTrue(music.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(1, ended[0]);
        assertTrue("the next track plays after the first ends", music.isPlaying());

        // The first Back shows the prompt toast and sets exitPending instead of finishing; two
        // seconds of idle clear it again, so a later Back starts over.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("连续点击两次退出", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.exitPending);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("a second back after 2 s only asks again", !activity.exitPending);

        // Pausing the activity must leave the music paused rather than stopped.
        controller.pause();
        assertTrue(music.isPaused());
    }
}
