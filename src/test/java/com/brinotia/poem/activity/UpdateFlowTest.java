/*
 * Runs the start-up update check end to end against a MockWebServer. LoadingActivity fetches an
 * update list, shows a dialog when the offered version is newer, downloads the package on confirm
 * and hands it to the installer. It then moves on to MainActivity after a countdown. Each test
 * queues its server responses in the order the app asks for them: first the update list, then the
 * package. The helpers share the application shadow, whose queue of started activities is read to
 * see both the installer and the main screen.
 */
package com.brinotia.poem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brinotia.poem.FlowTestSupport;
import com.brinotia.poem.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class UpdateFlowTest {
    @Rule
    public final FlowTestSupport.Server serverRule = new FlowTestSupport.Server();
    /**
     * Taken from the rule when the test object is built, so the helpers and the rule share one
     * server.
     */
    private final MockWebServer server = serverRule.server;
    private ShadowApplication app;

    @Before
    public void setUp() {
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * Queues an update list with a single entry for the given version, not forced, whose package
     * URL points back at the same server.
     */
    private void offer(int version) {
        server.enqueue(new MockResponse().setBody("[{\"channel\":\"brinotia_TV\",\"version\":" + version
                + ",\"force\":false,\"content\":\"新增古诗\",\"url\":\"" + server.url("/poem-2.apk") + "\"}]"));
    }

    private Dialog startAndWaitForDialog() throws Exception {
        // The dialog that is current before start is remembered, so that on a second run within
        // one test the old dialog can't satisfy the wait.
        Dialog seen = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(LoadingActivity.class).setup();
        FlowTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != seen && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新增古诗", ((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString());
        return dialog;
    }

    private static String confirmText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.btn_update_confirm)).getText().toString();
    }

    private void assertMainOpensAfterCountdown() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds of idle run out the countdown; the wait then covers a start of
        // MainActivity that arrives after the idle.
        FlowTestSupport.waitFor(() -> app.peekNextStartedActivity() != null);
        Intent next = app.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void downloadsTheUpdateOpensTheInstallerAndGoesOn() throws Exception {
        offer(2);
        // A 4096-byte zero-filled body is served as the package, so the saved file's length can be
        // checked against it.
        byte[] apk = new byte[4096];
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        Dialog dialog = startAndWaitForDialog();
        assertEquals("立即更新", confirmText(dialog));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_update_cancel).getVisibility());

        // Confirm starts the download and turns the same button into its cancel. Once the
        // installer intent is started, the button reads done and closes the dialog.
        dialog.findViewById(R.id.btn_update_confirm).performClick();
        assertEquals("取消下载", confirmText(dialog));
        FlowTestSupport.waitFor(() -> app.peekNextStartedActivity() != null);
        Intent install = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.length, new File(install.getData().getPath()).length());
        assertEquals("下载完成", ((TextView) dialog.findViewById(R.id.tv_update_status)).getText().toString());
        assertEquals("完成", confirmText(dialog));
        dialog.findViewById(R.id.btn_update_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertMainOpensAfterCountdown();

        // A second run offers the same version. The package saved by the first run is reused, so
        // confirm starts the installer without waiting, and the server sees three requests in all:
        // two update lists and one package.
        offer(2);
        dialog = startAndWaitForDialog();
        dialog.findViewById(R.id.btn_update_confirm).performClick();
        install = app.getNextStartedActivity();
        assertEquals("a package already down opens the installer at once",
                "application/vnd.android.package-archive", install.getType());
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void cancelStopsTheDownloadAndGoesOn() throws Exception {
        offer(2);
        // 1 MiB throttled to 1024 bytes a second takes about 17 minutes, so the download is still
        // running when the progress status appears and confirm, now acting as cancel, is clicked.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[1 << 20])).throttleBody(1024, 1, TimeUnit.SECONDS));
        Dialog dialog = startAndWaitForDialog();
        dialog.findViewById(R.id.btn_update_confirm).performClick();
        TextView status = dialog.findViewById(R.id.tv_update_status);
        FlowTestSupport.waitFor(() -> status.getText().toString().startsWith("已下载"));
        dialog.findViewById(R.id.btn_update_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertMainOpensAfterCountdown();
        // Cancelling must start no installer after the countdown; the helper has already taken
        // MainActivity from the queue.
        assertNull("no installer", app.getNextStartedActivity());
    }

    @Test
    public void noNewerVersionGoesStraightOn() throws Exception {
        // Version 1 draws no dialog, so the flow goes straight on to MainActivity and ShadowDialog
        // never records one.
        offer(1);
        Robolectric.buildActivity(LoadingActivity.class).setup();
        assertMainOpensAfterCountdown();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
