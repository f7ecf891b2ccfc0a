package com.brinotia.poem.http;

import static org.junit.Assert.assertEquals;

import com.brinotia.poem.FlowTestSupport;
import com.brinotia.poem.callback.HttpCallback;
import com.brinotia.poem.config.AppConfig;
import com.brinotia.poem.model.ModelUpdate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class PoemHttpClientTest {
    private final MockWebServer server = new MockWebServer();
    private final StringBuilder answers = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        server.start();
        AppConfig.serverUrl = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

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
