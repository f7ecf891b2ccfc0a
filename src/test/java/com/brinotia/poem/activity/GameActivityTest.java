/*
 * Plays the first poem from MainActivity's game page through GameActivity and checks the line
 * texts, the score dialog, retry, music and the stars shown back on the main page. Helpers read a
 * view's text, read a poem cell's star drawable and click word tiles by their text; answer fills a
 * whole line and checks the right or error mark. Each step relies on the state the previous one
 * left.
 */
package com.brinotia.poem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.poem.FlowTestSupport;
import com.brinotia.poem.R;
import com.brinotia.poem.music.MusicPlayer;
import com.brinotia.poem.view.PoemItemView;
import com.brinotia.poem.widgets.FlyImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private GameActivity game;

    /**
     * Reads a TextView in the current game screen, so game must be set first.
     */
    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private static int stars(PoemItemView item) {
        // The star image is the cell's third child, and the resource its drawable came from shows
        // which star picture is set.
        ImageView stars = (ImageView) item.getChildAt(2);
        assertEquals(View.VISIBLE, stars.getVisibility());
        return shadowOf(stars.getDrawable()).getCreatedFromResId();
    }

    private void click(String word) {
        GridView words = game.findViewById(R.id.gv_word);
        for (int i = 0; i < words.getAdapter().getCount(); i++) {
            if (word.equals(words.getAdapter().getItem(i))) {
                words.performItemClick(words.getAdapter().getView(i, null, words), i, i);
                return;
            }
        }
        // Fails on a word the grid does not offer, so a changed word list shows up here.
        throw new AssertionError(word + " is not among the words");
    }

    /** Fills the blanks of the current line, the first one wrongly unless right. */
    private void answer(String hidden, boolean right) {
        for (int i = 0; i < hidden.length(); i++) {
            String word = hidden.substring(i, i + 1);
            if (i == 0 && !right) {
                GridView words = game.findViewById(R.id.gv_word);
                int j = 0;
                // Skips tiles equal to the right word, so j ends on the first tile that differs.
                while (word.equals(words.getAdapter().getItem(j))) {
                    j++;
                }
                word = (String) words.getAdapter().getItem(j);
            }
            click(word);
        }
        // The result view's background resource shows which mark the game set after the last
        // blank.
        int result = shadowOf(((TextView) game.findViewById(R.id.tv_result)).getBackground()).getCreatedFromResId();
        assertEquals(right ? R.drawable.result_right : R.drawable.result_error, result);
        // One simulated second lets the game move on, since the next line only appears after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void fillsTheLinesAndEarnsStars() throws Exception {
        // Media report 4000 ms and prepare at once, so the game's music can play.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        GridView grid = mainController.get().findViewById(R.id.page_game).findViewById(R.id.gridview_poems);
        PoemItemView item = (PoemItemView) grid.getAdapter().getView(0, null, grid);
        assertEquals(R.drawable.star_0, stars(item));
        grid.performItemClick(item, 0, 0);
        Intent intent = shadowOf(mainController.get()).getNextStartedActivity();
        // The start intent carries the tapped position 0 as its game extra.
        assertEquals(0, intent.getIntExtra("game", -1));

        ActivityController<GameActivity> gameController = Robolectric.buildActivity(GameActivity.class, intent).setup();
        game = gameController.get();
        // Back from another screen, the butterflies fly again.
        final FlyImage butterfly = game.findViewById(R.id.img_butterfly);
        // Pause, stop and a drained looper leave the butterfly still; its x is then read by
        // reflection.
        gameController.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        final float stoppedAt = ReflectionHelpers.<Float>getField(butterfly, "currentX");
        gameController.restart().resume();
        // After restart and resume it must move again; waitFor polls in real time while running
        // the looper.
        FlowTestSupport.waitFor(() -> ReflectionHelpers.<Float>getField(butterfly, "currentX") != stoppedAt);
        assertEquals("(1/4)", text(R.id.tv_topic_count));
        assertEquals("床前___，", text(R.id.tv_topic));
        assertEquals(8, ((GridView) game.findViewById(R.id.gv_word)).getAdapter().getCount());
        click("明");
        assertEquals("床前明__，", text(R.id.tv_topic));
        click("月");
        assertEquals("床前明月_，", text(R.id.tv_topic));
        // Delete clears only the last filled blank, taking 明月 back to 明.
        game.findViewById(R.id.rl_delete).performClick();
        assertEquals("床前明__，", text(R.id.tv_topic));
        // Only 月光 is left to fill, since 明 survived the delete.
        answer("月光", true);
        assertEquals("(2/4)", text(R.id.tv_topic_count));
        assertEquals("疑是___。", text(R.id.tv_topic));
        answer("地上霜", true);
        answer("望明月", false);
        answer("思故乡", true);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Three right lines out of four give star_2 in the dialog.
        assertEquals("答对3/4题", ((TextView) dialog.findViewById(R.id.tv_detail)).getText().toString());
        ImageView score = dialog.findViewById(R.id.im_score);
        assertEquals(R.drawable.star_2, shadowOf(score.getDrawable()).getCreatedFromResId());

        // Retry starts again at line one in the same game screen.
        dialog.findViewById(R.id.btn_retry).performClick();
        assertEquals("(1/4)", text(R.id.tv_topic_count));
        assertEquals("床前___，", text(R.id.tv_topic));
        answer("明月光", true);
        answer("地上霜", true);
        answer("望明月", true);
        answer("思故乡", true);
        dialog = ShadowDialog.getLatestDialog();
        MusicPlayer music = game.musicPlayer;
        assertTrue(music.isPlaying());
        // Return finishes the game; the music is checked only after the full teardown.
        dialog.findViewById(R.id.btn_return).performClick();
        assertTrue(game.isFinishing());
        gameController.pause().stop().destroy();
        assertFalse("the music stops with the game", music.isPlaying());

        // Coming back to the main page refreshes the cell, which now shows star_3 for four of
        // four.
        mainController.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.star_3, stars((PoemItemView) grid.getChildAt(0)));
        // Stopped as the system stops a screen left behind, so that its timer posts into no later test.
        mainController.pause().stop();
    }
}
