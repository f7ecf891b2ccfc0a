/*
 * Shows the candidate words of a fill-in question as one TextView each, inflated from item_word
 * and reused when recycled; setWords swaps the whole list and refreshes the grid.
 */
package com.brinotia.poem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinotia.poem.R;

import java.util.List;

/** 答题用的汉字，每格一个字 */
public class WordAdapter extends BaseAdapter {
    private final Context context;
    private List<String> words;

    public WordAdapter(Context context, List<String> words) {
        this.context = context;
        this.words = words;
    }

    public void setWords(List<String> words) {
        this.words = words;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows no cells.
        return words == null ? 0 : words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on item_word's root being a TextView, which every recycled view from
        // this adapter is.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_word, parent, false);
        }
        view.setText(words.get(position));
        // The background is set again on every bind, so a change a caller made to a recycled cell
        // does not carry over to the next word.
        view.setBackgroundResource(R.drawable.bg_word);
        return view;
    }
}
