package com.brinotia.poem.view;

import android.widget.RelativeLayout;

import com.brinotia.poem.adapter.StudyPoemsAdapter;
import com.brinotia.poem.model.ModelPoem;

import java.util.List;

public class PageGame extends RelativeLayout {
    private List<ModelPoem> poems;
    private StudyPoemsAdapter adapter;

    protected PageGame() {
        super(null);
    }

    /**
     * Keeps the list and passes the same list to the adapter.
     */
    public void setData(List<ModelPoem> p) {
        poems = p;
        adapter.setPoems(p);
    }
}
