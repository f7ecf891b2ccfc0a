/*
 * Marks the selected grid item by swapping its background between bg_word and bg_word_pressed.
 * selectedView holds the one item shown pressed. Selection events, selectView and clearSelection
 * move or clear that look, and focus changes toggle it. Listeners exist only after setupListeners
 * is called, and that call replaces any focus or item-selected listener set before it.
 */
package com.brinotia.poem.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brinotia.poem.R;

public class WordGridView extends GridView {
    private View selectedView;

    public WordGridView(Context context) {
        super(context);
    }

    public WordGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WordGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The four-argument GridView constructor exists from API 21 on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WordGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setupListeners() {
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(selectedView != null) {
                    if (hasFocus) {
                        selectedView.setBackgroundResource(R.drawable.bg_word_pressed);
                    } else {
                        selectedView.setBackgroundResource(R.drawable.bg_word);
                    }
                }
            }
        });

        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(selectedView != null){
                    selectedView.setBackgroundResource(R.drawable.bg_word);
                }
                if(view != null) {
                    view.setBackgroundResource(R.drawable.bg_word_pressed);
                }
                selectedView = view;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if(selectedView != null){
                    selectedView.setBackgroundResource(R.drawable.bg_word);
                }
            }
        });
    }

    /**
     * view must be non-null, as it is dereferenced directly.
     */
    public void selectView(View view){
        if(selectedView != null){
            selectedView.setBackgroundResource(R.drawable.bg_word);
        }
        view.setBackgroundResource(R.drawable.bg_word_pressed);
        selectedView = view;
    }

    /**
     * Keeps the selectedView reference, so a later focus gain or selection still finds and updates
     * that view.
     */
    public void clearSelection(){
        if(selectedView != null){
            selectedView.setBackgroundResource(R.drawable.bg_word);
        }
    }
}
