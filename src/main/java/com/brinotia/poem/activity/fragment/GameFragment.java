/*
 * Shows the poem list with stars through a PageGame view and binds it again on every resume.
 * setTabView must be called before the view is created for the up-key link to take effect.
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
import com.brinotia.poem.view.PageGame;

/** 游戏页：带星级的古诗列表 */
public class GameFragment extends Fragment {
    private TextView tabView;
    /**
     * Kept from onCreateView so onResume can bind it again.
     */
    private PageGame pageGame;

    /** 在列表顶部按上键回到这个标签 */
    public void setTabView(TextView tabView) {
        this.tabView = tabView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game, container, false);
        pageGame = (PageGame) view.findViewById(R.id.page_game);
        // Without a tab view the grid keeps the default focus search for the up key.
        if (tabView != null) {
            view.findViewById(R.id.gridview_poems).setNextFocusUpId(tabView.getId());
        }
        return view;
    }

    /** 每次回到本页都重新绑定，显示游戏里刚保存的星级 */
    @Override
    public void onResume() {
        super.onResume();
        pageGame.setData(PoemRepository.getInstance().getPoems());
    }
}
