/*
 * Checks LoadingActivity against a mock server that answers its update check. The first test
 * follows the countdown after a 404 reply: QR code shown, four poems loaded and the request path
 * checked, then MainActivity starts only once the count reaches 0, and the loading screen
 * finishes. The second test delays the reply past a back press and teardown, and checks that
 * nothing opens.
 */
package com.brinotia.poem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brinotia.poem.FlowTestSupport;
import com.brinotia.poem.R;
import com.brinotia.poem.data.PoemRepository;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    @Rule
    public final FlowTestSupport.Server serverRule = new FlowTestSupport.Server();
    private final MockWebServer server = serverRule.server;

    @Test
    public void countsDownShowsQrCodeAndOpensMain() throws Exception {
        // With a 404 reply no update dialog is expected, and the flow ends at MainActivity.
        server.enqueue(new MockResponse().setResponseCode(404));
        final LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        TextView countdown = activity.findViewById(R.id.tv_time);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请稍候2秒", countdown.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_qrcode).getVisibility());
        assertEquals(4, PoemRepository.getInstance().getPoems().size());
        // takeRequest blocks until the app's request arrives.
        assertEquals("/update.json", server.takeRequest().getPath());
        // The answer comes on another thread: it is handled before the clock moves, wherever it lands.
        FlowTestSupport.waitFor(() -> ReflectionHelpers.<Boolean>getField(activity, "updateChecked"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("请稍候1秒", countdown.getText().toString());
        // One second is left, and nothing has started yet.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("请稍候0秒", countdown.getText().toString());
        FlowTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backBeforeTheUpdateCheckEndsOpensNothing() throws Exception {
        // The delay is real time, while idleFor moves only the simulated clock, so the reply lands
        // after back and destroy.
        server.enqueue(new MockResponse().setResponseCode(404).setHeadersDelay(2, TimeUnit.SECONDS));
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        final LoadingActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.onBackPressed();
        controller.pause().stop().destroy();
        // Waits for the late reply to be handled, then gives the clock two more seconds.
        FlowTestSupport.waitFor(() -> ReflectionHelpers.<Boolean>getField(activity, "updateChecked"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Neither the countdown nor the late reply may start a screen once back was pressed.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
