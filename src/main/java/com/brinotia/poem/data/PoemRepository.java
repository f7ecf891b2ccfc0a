package com.brinotia.poem.data;

import com.brinotia.poem.model.ModelPoem;

import java.util.ArrayList;
import java.util.List;

/**
 * The poems in memory. The list is filled in place by PoemAssetLoader and never replaced.
 */
public class PoemRepository {
    private static final PoemRepository instance = new PoemRepository();
    private final List<ModelPoem> poems = new ArrayList<ModelPoem>();

    public static PoemRepository getInstance() {
        return instance;
    }

    public List<ModelPoem> getPoems() {
        return poems;
    }

    /** 越界时返回 null */
    public ModelPoem getPoem(int index) {
        return index >= 0 && index < poems.size() ? poems.get(index) : null;
    }

    /** 最后一首之后是第一首 */
    public int getNextIndex(int index) {
        return poems.isEmpty() ? 0 : (index + 1) % poems.size();
    }

    /** 第一首之前是最后一首 */
    public int getPrevIndex(int index) {
        return poems.isEmpty() ? 0 : (index - 1 + poems.size()) % poems.size();
    }
}
