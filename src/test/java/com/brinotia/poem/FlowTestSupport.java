package com.brinotia.poem;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinotia.poem.config.AppConfig;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

/** Waits, without moving the clock, for an answer that another thread posts to the main looper. */
public class FlowTestSupport {
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        poll(condition, true);
    }

    /** Waits until another thread posts a task to the main looper, and leaves it unrun. */
    public static void waitForPost() throws Exception {
        poll(() -> !shadowOf(Looper.getMainLooper()).isIdle(), false);
    }

    private static void poll(Callable<Boolean> condition, boolean idle) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            if (idle) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertTrue("condition not met in time", condition.call());
    }

    /** A mock server that AppConfig's server address points at during one test. */
    public static class Server extends ExternalResource {
        public final MockWebServer server = new MockWebServer();

        @Override
        protected void before() throws IOException {
            server.start();
            AppConfig.serverUrl = server.url("/").toString();
        }

        @Override
        protected void after() {
            try {
                server.shutdown();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }
}
