/*
 * Drives the launcher screen in Robolectric one simulated second per round, for at most 20 rounds
 * or until another screen takes over. Each round it presses the update dialog's main button unless
 * that button reads as cancel-download. It then builds every activity the app asked to start and
 * prints its texts and a screenshot; intents without a component are only printed.
 */
package com.brinotia.poem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinotia.poem.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part of a start of the app, with Robolectric as the TV: it opens the launcher, lets
 * the clock run, presses OK on a dialog that asks, and prints what each screen that opens shows,
 * with a screenshot under target/screens/. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        // Every data source reports a length of 4000 ms with no preparation delay, so the app's
        // players prepare without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        Activity screen = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        show(screen);
        // At most 20 rounds, about 20 simulated seconds, and it ends early once screen is no
        // longer the loading screen.
        for (int second = 0; second < 20 && screen instanceof LoadingActivity; second++) {
            // A real sleep gives background threads time to post their results before the clock
            // moves.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                TextView ok = dialog.findViewById(R.id.btn_update_confirm);
                System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
                // In status 1 the main button shows this word; pressing it would act on the
                // running download, so it waits until the status moves on.
                if (!ok.getText().toString().equals(screen.getString(R.string.update_cancel_download))) {
                    ok.performClick();
                }
            }
            Intent next;
            // Drains every start recorded this round, so two starts in quick succession are both
            // shown.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // An implicit intent, such as the installer's view intent, names no class to build
                // here.
                if (next.getComponent() == null) {
                    System.out.println("asks the system to open " + next.getData() + " as " + next.getType());
                    continue;
                }
                // The recorded intent goes along so that the new screen sees its extras; half a
                // second then runs its first posted work.
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                show(screen);
            }
        }
    }

    private static void show(Activity screen) throws Exception {
        View decor = screen.getWindow().getDecorView();
        System.out.println(screen.getClass().getSimpleName() + " shows: " + texts(decor));
        // The bitmap takes the window's laid-out size, and native graphics mode lets draw render
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    private static String texts(View view) {
        // A hidden or gone view adds nothing, and neither does anything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ').trim();
            // Non-empty texts come out bracketed with a trailing space, such as "[OK] ", with line
            // breaks turned into spaces.
            return text.isEmpty() ? "" : "[" + text + "] ";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
