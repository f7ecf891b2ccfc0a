/*
 * Grid page listing poems as game entries; tapping one starts GameActivity with the tapped
 * position. The adapter is built in init before any list is set, so setData must be called to hand
 * it the poems.
 */
package com.brinotia.poem.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.brinotia.poem.R;
import com.brinotia.poem.activity.GameActivity;
import com.brinotia.poem.adapter.StudyPoemsAdapter;
import com.brinotia.poem.model.ModelPoem;

import java.util.List;

public class PageGame extends RelativeLayout {
    private List<ModelPoem> poems;
    private StudyPoemsAdapter adapter;

    protected PageGame() {
        super(null);
    }

    public PageGame(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageGame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates page_study_game, as the study page does; a poem opens its game, and the adapter
     * shows each poem's stars.
     */
    public void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.page_study_game, this);
        GridView gridView = (GridView) findViewById(R.id.gridview_poems);
        // poems is still null here when init runs from a constructor, since setData can only run
        // afterwards; the third argument differs from the study page, which passes true.
        adapter = new StudyPoemsAdapter(context, poems, false);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, GameActivity.class);
                // Only the grid position is sent, under the key game, not the poem itself.
                intent.putExtra("game", position);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Updates both the field and the adapter; the adapter must already exist, so init has to have
     * run.
     */
    public void setData(List<ModelPoem> p) {
        poems = p;
        adapter.setPoems(p);
    }
}
