/*
 * Shows the poem list through a PageStudy view, binding the repository list only when the view is
 * created.
 */
package com.brinotia.poem.activity.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinotia.poem.R;
import com.brinotia.poem.data.PoemRepository;
import com.brinotia.poem.view.PageStudy;

/** 学习页：古诗列表 */
public class StudyFragment extends Fragment {
    /**
     * Must be set before onCreateView runs; setting it later does not change the focus link of a
     * view that already exists.
     */
    private TextView tabView;

    /** 在列表顶部按上键回到这个标签 */
    public void setTabView(TextView tabView) {
        this.tabView = tabView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study, container, false);
        ((PageStudy) view.findViewById(R.id.page_study)).setData(PoemRepository.getInstance().getPoems());
        // Links the up key at the top of the grid to the tab, if one was given.
        if (tabView != null) {
            view.findViewById(R.id.gridview_poems).setNextFocusUpId(tabView.getId());
        }
        return view;
    }
}
