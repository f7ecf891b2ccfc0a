/*
 * Calls PoemHttpClient.requestUpdateInfo against a MockWebServer and records what reaches the
 * callback as text, one entry per call. Each request waits until the callback has written
 * something, so the three exchanges run one after another on a cleared buffer.
 */
package com.brinotia.poem.http;

import static org.junit.Assert.assertEquals;

import com.brinotia.poem.FlowTestSupport;
import com.brinotia.poem.callback.HttpCallback;
import com.brinotia.poem.model.ModelUpdate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class PoemHttpClientTest {
    @Rule
    public final FlowTestSupport.Server serverRule = new FlowTestSupport.Server();
    private final MockWebServer server = serverRule.server;
    /**
     * Collects callback results as text: the channel key set on success, or failure with its error
     * number.
     */
    private final StringBuilder answers = new StringBuilder();

    private void request() throws Exception {
        PoemHttpClient.requestUpdateInfo(new HttpCallback<Map<String, ModelUpdate>>() {
            @Override
            public void onFailure(int errorNo, Throwable e, String strMsg) {
                answers.append("failure ").append(errorNo).append(';');
            }

            @Override
            public void onSuccess(Map<String, ModelUpdate> data) {
                answers.append(data.keySet()).append(';');
            }
        });
        FlowTestSupport.waitFor(() -> answers.length() > 0);
    }

    @Test
    public void keysUpdatesByChannelAndFailsOnABadBody() throws Exception {
        // Two entries come back keyed by channel a and b. A truncated body fails with -1, and a
        // 503 fails with the status code itself.
        server.enqueue(new MockResponse().setBody("[{\"channel\":\"a\",\"version\":3},{\"channel\":\"b\",\"version\":2}]"));
        request();
        assertEquals("[a, b];", answers.toString());

        answers.setLength(0);
        server.enqueue(new MockResponse().setBody("{\"channel\":"));
        request();
        assertEquals("failure -1;", answers.toString());

        answers.setLength(0);
        server.enqueue(new MockResponse().setResponseCode(503));
        request();
        assertEquals("failure 503;", answers.toString());
    }
}
