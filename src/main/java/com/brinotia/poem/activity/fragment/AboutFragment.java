/*
 * Inflates the about layout and fills its version text from the installed package's versionName.
 */
package com.brinotia.poem.activity.fragment;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinotia.poem.R;

/** 关于页：应用名称与版本 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // Starts empty so the text still formats if the lookup fails; the version then shows
        // blank.
        String versionName = "";
        try {
            // Looks up this app's own package with flags 0, which is enough for basic fields such
            // as versionName.
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) view.findViewById(R.id.tv_version)).setText(getString(R.string.tx_version, versionName));
        return view;
    }
}
