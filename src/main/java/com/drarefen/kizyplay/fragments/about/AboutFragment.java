/*
 * Shows the about screen. The content text view gets a font loaded from the app's assets, and an
 * options menu is added whose version item shows a fixed version string.
 */
package com.drarefen.kizyplay.fragments.about;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.drarefen.kizyplay.R;

/**
 * Fragment for "about" section
 */
public class AboutFragment extends Fragment {

    private TextView m_tv_content_about;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment manager never invokes onCreateOptionsMenu, and the
        // version item would not appear.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        //Set the typeface for the content text view
        m_tv_content_about = view.findViewById(R.id.tv_content_about);
        // The typeface is created from the asset file each time the view is built, and getActivity
        // is non-null here because the fragment is attached during onCreateView.
        m_tv_content_about.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/TitilliumWeb-Regular.ttf"));
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.about_fragment_menu, menu);
        // The version shown is this literal, so a new release needs an edit here for the menu to
        // match.
        String version = "1.2.0 (51)";
        menu.findItem(R.id.about_fragment_version).setTitle(version);
    }
}
