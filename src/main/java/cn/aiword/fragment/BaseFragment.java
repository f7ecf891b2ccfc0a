package cn.aiword.fragment;

import android.app.Fragment;

/** 诗词页面的基类 */
public class BaseFragment extends Fragment {
}
