/*
 * Grid page listing poems for study; tapping one opens PoemDetailActivity with the tapped
 * position, and losing focus clears the grid's selection. As on the game page, init builds the
 * adapter before any list exists, so setData supplies the poems afterwards.
 */
package com.brinotia.poem.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.brinotia.poem.R;
import com.brinotia.poem.activity.PoemDetailActivity;
import com.brinotia.poem.adapter.StudyPoemsAdapter;
import com.brinotia.poem.model.ModelPoem;

import java.util.List;

public class PageStudy extends RelativeLayout {

    private final String TAG = PageStudy.class.getSimpleName();
    private List<ModelPoem> poems;
    private StudyPoemsAdapter adapter;
    private Context context;
    private GridView gridView;

    public PageStudy(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageStudy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(final Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.page_study_game, this);
        gridView = (GridView) findViewById(R.id.gridview_poems);
        // Starts with the grid marked selected at the first item; the focus listener below undoes
        // this when focus leaves.
        gridView.setClipToPadding(false);
        gridView.setSelected(true);
        gridView.setSelection(0);
        adapter = new StudyPoemsAdapter(context, poems, true);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, PoemDetailActivity.class);
                Bundle bundle = new Bundle();
                // The position travels in a Bundle under the key poem, whereas the game page uses
                // the key game.
                bundle.putInt("poem", position);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        gridView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Acts only when focus is lost: selection -1 leaves no item selected, so no
                // highlight remains while focus is elsewhere.
                if (!hasFocus) {
                    gridView.setSelected(false);
                    gridView.setSelection(-1);
                }
            }
        });


    }
    /**
     * Requires init to have created the adapter, which both constructors ensure.
     */
    public void setData(List<ModelPoem> p) {
        poems = p;
        adapter.setPoems(p);
    }
}
