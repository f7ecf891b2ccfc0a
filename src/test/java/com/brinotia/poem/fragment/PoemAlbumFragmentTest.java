/*
 * Hosts PoemAlbumFragment in a bare activity and runs it against a MockWebServer. The fragment
 * fetches an album list, fills its grid and loads each shown album's image from the given URL. A
 * click opens a search result screen for the album's key. The search screen looks poems up in the
 * repository, so setUp loads poem.json first, and the result grid then opens PoemDetailActivity
 * with a poem index.
 */
package com.brinotia.poem.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.poem.FlowTestSupport;
import com.brinotia.poem.R;
import com.brinotia.poem.activity.PoemDetailActivity;
import com.brinotia.poem.data.PoemAssetLoader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.InputStream;

import cn.aiword.search.activity.SearchPoemResultActivity;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class PoemAlbumFragmentTest {
    @Rule
    public final FlowTestSupport.Server serverRule = new FlowTestSupport.Server();
    private final MockWebServer server = serverRule.server;

    @Before
    public void setUp() {
        PoemAssetLoader.load(RuntimeEnvironment.getApplication(), "poem.json");
    }

    /**
     * Adds the fragment and runs the pending transaction at once, so the grid exists when this
     * returns.
     */
    private GridView hostAlbums() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new PoemAlbumFragment()).commit();
        host.getFragmentManager().executePendingTransactions();
        return host.findViewById(R.id.poem_album);
    }

    @Test
    public void listsAlbumsAndOpensTheirPoems() throws Exception {
        // Both albums point at the same image URL, but only the first item's view is made and laid
        // out below, so one queued PNG is enough.
        server.enqueue(new MockResponse().setBody("[{\"name\":\"李白诗选\",\"image\":\"" + server.url("/album_1.png")
                + "\",\"key\":\"李白\"},{\"name\":\"唐诗\",\"image\":\"" + server.url("/album_1.png") + "\",\"key\":\"唐\"}]"));
        InputStream png = new FileInputStream("stubs/www/album_1.png");
        server.enqueue(new MockResponse().setBody(new Buffer().readFrom(png)));
        final GridView albums = hostAlbums();
        assertEquals("/poemalbumv1.json", server.takeRequest().getPath());
        FlowTestSupport.waitFor(() -> albums.getAdapter().getCount() == 2);
        android.view.View first = albums.getAdapter().getView(0, null, albums);
        assertEquals("李白诗选", ((TextView) first.findViewById(R.id.poem_album_name)).getText().toString());
        final ImageView image = first.findViewById(R.id.poem_album_image);
        // Measuring and laying the item out at 400 by 400 gives the image view a size before the
        // wait for its drawable.
        first.measure(0, 0);
        first.layout(0, 0, 400, 400);
        FlowTestSupport.waitFor(() -> image.getDrawable() != null);

        // The click passes position 1 with the first item's view, so the position, not the view,
        // picks the album. Key 唐 comes through as param_2_ and matches all four poems.
        albums.performItemClick(first, 1, 1);
        Intent search = shadowOf((Activity) albums.getContext()).getNextStartedActivity();
        assertEquals("唐", search.getStringExtra("param_2_"));
        SearchPoemResultActivity result = Robolectric.buildActivity(SearchPoemResultActivity.class, search).setup().get();
        GridView poems = result.findViewById(R.id.gridview_poems);
        assertEquals(4, poems.getAdapter().getCount());

        // Key 李白 matches one poem, and opening it passes poem index 0 in the extra named poem.
        albums.performItemClick(first, 0, 0);
        search = shadowOf((Activity) albums.getContext()).getNextStartedActivity();
        result = Robolectric.buildActivity(SearchPoemResultActivity.class, search).setup().get();
        poems = result.findViewById(R.id.gridview_poems);
        assertEquals(1, poems.getAdapter().getCount());
        poems.performItemClick(poems.getAdapter().getView(0, null, poems), 0, 0);
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(PoemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(0, detail.getIntExtra("poem", -1));
    }

    @Test
    public void noAnswerLeavesTheGridEmpty() throws Exception {
        GridView albums = hostAlbums();
        // Nothing is queued yet, so the request waits once it arrives. The 500 queued afterwards
        // becomes its answer, and the grid must stay empty.
        server.takeRequest();
        shadowOf(Looper.getMainLooper()).idle();
        server.enqueue(new MockResponse().setResponseCode(500));
        FlowTestSupport.waitForPost();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, albums.getAdapter().getCount());
    }
}
