/*
 * Checks the shared poem repository and a layout helper against the bundled poem.json and drawable
 * names. Loading twice must refill the one list the repository hands out rather than replace or
 * grow it. Index lookups must stay within its four poems and wrap around at both ends.
 */
package com.brinotia.poem.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.brinotia.poem.model.ModelPoem;
import com.brinotia.poem.util.LayoutUtil;
import com.brinotia.poem.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PoemRepositoryTest {

    @Test
    public void loadFillsTheSameListAndIndexesWrapAround() {
        PoemRepository repository = PoemRepository.getInstance();
        List<ModelPoem> poems = repository.getPoems();
        PoemAssetLoader.load(RuntimeEnvironment.getApplication(), "poem.json");
        PoemAssetLoader.load(RuntimeEnvironment.getApplication(), "poem.json");
        // The list taken before loading is the same object afterwards, and it holds 4 poems, not
        // 8, after two loads.
        assertSame(poems, repository.getPoems());
        assertEquals(4, poems.size());
        assertEquals("静夜思", repository.getPoem(0).getPoemName());
        assertEquals(4, repository.getPoem(0).getSentences().size());
        // Indexes outside 0..3 give null, while next and prev wrap: next of 3 is 0 and prev of 0
        // is 3.
        assertNull(repository.getPoem(4));
        assertNull(repository.getPoem(-1));
        assertEquals(0, repository.getNextIndex(3));
        assertEquals(3, repository.getPrevIndex(0));
        assertEquals(2, repository.getNextIndex(1));
    }

    @Test
    public void poemTextIsCentredUnlessItsBackgroundHasAMargin() {
        Context context = RuntimeEnvironment.getApplication();
        // A background without a left margin, or a name with no drawable, gives -1, which the test
        // treats as centred; poem_bg_2 gives 160.
        assertEquals(-1, LayoutUtil.getLeftMargin(context, ResourceUtil.getDrawableId("poem_bg_1", context)));
        assertEquals(160, LayoutUtil.getLeftMargin(context, ResourceUtil.getDrawableId("poem_bg_2", context)));
        assertEquals(-1, LayoutUtil.getLeftMargin(context, ResourceUtil.getDrawableId("no_such_background", context)));
    }
}
