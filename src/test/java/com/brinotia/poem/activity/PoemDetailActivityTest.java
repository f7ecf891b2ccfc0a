/*
 * Follows one poem from the study grid into its detail screen and checks reading, stepping and
 * side screens against a clip that every source reports as 4000 ms long. The clip's position
 * decides which line is painted red, and its end opens the next poem. The prev and next buttons
 * move through the four poems with wrap-around. Timings are chained, so each check relies on the
 * clip position that the earlier idles reached.
 */
package com.brinotia.poem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brinotia.poem.R;
import com.brinotia.poem.music.MusicPlayerFactory;
import com.brinotia.poem.view.PoemItemView;
import com.brinotia.poem.widgets.PoemSentenceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PoemDetailActivityTest {

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    /**
     * Returns the text under the first red ForegroundColorSpan, which is how the view marks the
     * line being read, or an empty string when no line is red.
     */
    private static String red(PoemSentenceView view) {
        Spanned text = (Spanned) view.getText();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            if (span.getForegroundColor() == Color.RED) {
                return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            }
        }
        return "";
    }

    private static String title(PoemDetailActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Reads the resource a view's background was built from; it is used here to tell the playing
     * and paused states of the button apart.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void studyGridOpensPoemThatIsReadAloudAndSteps() {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        GridView grid = main.findViewById(R.id.page_study).findViewById(R.id.gridview_poems);
        // The study grid lists all four poems, and its first item is 静夜思 with its third child
        // hidden.
        assertEquals(4, grid.getAdapter().getCount());
        PoemItemView item = (PoemItemView) grid.getAdapter().getView(0, null, grid);
        assertEquals("静夜思", item.getTvName().getText().toString());
        assertEquals(View.GONE, item.getChildAt(2).getVisibility());

        // The item click only records an intent, so the detail activity is built from that intent
        // by hand.
        grid.performItemClick(item, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<PoemDetailActivity> detail = Robolectric.buildActivity(PoemDetailActivity.class, intent).setup();
        PoemDetailActivity activity = detail.get();
        PoemSentenceView sentences = activity.findViewById(R.id.view_sentence);
        View playPause = activity.findViewById(R.id.tv_play_pause);
        assertEquals("静夜思", title(activity));
        assertEquals("[唐]李白", ((TextView) activity.findViewById(R.id.tv_author)).getText().toString());
        assertEquals("床前明月光，\n疑是地上霜。\n举头望明月，\n低头思故乡。\n", sentences.getText().toString());
        // Reading starts on its own, so the button shows the stop drawable straight away.
        assertEquals(R.drawable.btn_stop_normal, background(playPause));

        final int[] position = {0};
        MusicPlayerFactory.getInstance(activity).addListener(e -> position[0] = e.getTime());
        // The first idle lets playback start and report a position, and the second idles for the
        // rest of 1500 ms. The clip therefore sits at 1500 ms however far it had got, for example
        // 300 + 1200, and at that point the second line is red.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500 - position[0]));
        assertEquals("\n疑是地上霜。", red(sentences));

        // Clicking pauses playback and swaps in the play drawable. The 1000 ms spent paused must
        // not advance the clip, so after resuming and another 1000 ms it is near 2500 ms and the
        // third line is red.
        activity.findViewById(R.id.rl_play_pause).performClick();
        assertEquals(R.drawable.btn_play_normal, background(playPause));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        activity.findViewById(R.id.rl_play_pause).performClick();
        assertEquals(R.drawable.btn_stop_normal, background(playPause));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("the audio went on from where it paused", "\n举头望明月，", red(sentences));

        // 2000 ms more carries the clip to about 4500 ms, past its 4000 ms end, which opens the
        // poem at index 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("the next poem opens when the audio ends", "春晓", title(activity));

        // From 春晓 at index 1, two steps back go to 0 and then wrap to the last poem, 江雪; one step
        // forward wraps round to 静夜思 again.
        activity.findViewById(R.id.rl_play_prev).performClick();
        activity.findViewById(R.id.rl_play_prev).performClick();
        assertEquals("江雪", title(activity));
        activity.findViewById(R.id.rl_play_next).performClick();
        assertEquals("静夜思", title(activity));

        // The translation button shows an AlertDialog whose message begins with the poem's
        // translation.
        activity.findViewById(R.id.rl_translation).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("月光洒在床前"));
        dialog.dismiss();

        // The QR code image starts QRCodeActivity, and that screen's back row finishes it.
        activity.findViewById(R.id.iv_qrCode).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), intent.getComponent().getClassName());
        QRCodeActivity qrCode = Robolectric.buildActivity(QRCodeActivity.class, intent).setup().get();
        qrCode.findViewById(R.id.rl_back).performClick();
        assertTrue(qrCode.isFinishing());
        // Stopped as the system stops screens left behind, so that their timers post into no later test.
        detail.pause().stop();
        mainController.pause().stop();
    }
}
