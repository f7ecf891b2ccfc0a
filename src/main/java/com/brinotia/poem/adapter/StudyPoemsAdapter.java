/*
 * Binds each poem of the list to a reusable PoemItemView, with stars switched off for the whole
 * list by the constructor flag.
 */
package com.brinotia.poem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brinotia.poem.model.ModelPoem;
import com.brinotia.poem.view.PoemItemView;

import java.util.List;

/** 古诗列表适配器，hideScore 为 true 时不显示星级 */
public class StudyPoemsAdapter extends BaseAdapter {
    private final Context context;
    private final boolean hideScore;
    /**
     * The caller's list is kept by reference, so changes to it show only after
     * notifyDataSetChanged or setPoems.
     */
    private List<ModelPoem> poems;

    public StudyPoemsAdapter(Context context, List<ModelPoem> poems, boolean hideScore) {
        this.context = context;
        this.poems = poems;
        this.hideScore = hideScore;
    }

    public void setPoems(List<ModelPoem> poems) {
        this.poems = poems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return poems == null ? 0 : poems.size();
    }

    @Override
    public Object getItem(int position) {
        return poems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is a PoemItemView, otherwise builds a new one.
        PoemItemView itemView = convertView instanceof PoemItemView ? (PoemItemView) convertView : new PoemItemView(context);
        itemView.bindPoem(poems.get(position), hideScore);
        return itemView;
    }
}
