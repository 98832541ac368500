package com.drarefen.kizyplay.fragments.account;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.MainActivity;
import com.drarefen.kizyplay.adapters.SimpleTabPagerAdapter;

/**
 * That class implements a simple fragment that manages the whole account section.
 */

public class AccountHomeFragment extends Fragment {

    /*
     * -------------------------------------------------------------------------------
     * ------------------ Methods of the Fragment class (lifecycle) ------------------
     * -------------------------------------------------------------------------------
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View V = inflater.inflate(R.layout.fragment_account_home, container, false);


        // The child fragment manager makes this fragment own the two tab fragments. Tab order
        // follows insertion: profile first, box second.
        SimpleTabPagerAdapter adapter = new SimpleTabPagerAdapter(getChildFragmentManager());
        adapter.addFragment(getString(R.string.account_profile), new AccountHomeProfileFragment());
        adapter.addFragment(getString(R.string.account_box), new AccountHomeBoxFragment());
        ViewPager viewPager = V.findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = V.findViewById(R.id.tab_layout);
        // setupWithViewPager builds the tabs from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);

        final ImageView imageView = V.findViewById(R.id.img_user_photo);
        // Posted so it runs after the first layout pass. Before that, getX() and getWidth() would
        // still be 0 and the start values below would be wrong.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                float sizeMinPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getContext().getResources().getDisplayMetrics());
                float offSetXMinPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());
                // Captured once: the laid-out position and width count as the fully expanded state
                // (100%).
                float offSetXMax = imageView.getX() - offSetXMinPixel;
                float diffSizePixels = (float) imageView.getWidth() - sizeMinPixel;

                final AppBarLayout appBarLayout = V.findViewById(R.id.appBarLayout);
                appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(@NonNull AppBarLayout appBarLayout, final int verticalOffset) {
                        // Each offset change is applied on a later turn of the UI thread, using
                        // the verticalOffset captured for that call.
                        appBarLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                float totalScrollRange = (float) appBarLayout.getTotalScrollRange();
                                float visibleHeight = totalScrollRange - Math.abs((float) verticalOffset);
                                // Share of the app bar still visible: 100 when expanded, 0 when
                                // fully collapsed. E.g. range 300 px, offset -150 gives 150
                                // visible, so 50.
                                float percentage = visibleHeight / totalScrollRange * 100;

                                //Set X translation
                                float newOffsetX = offSetXMax * percentage / 100;
                                // At 100% X is back at its laid-out position (12 dp + offSetXMax).
                                // At 0% it sits 12 dp from the parent's left edge.
                                imageView.setX(offSetXMinPixel + newOffsetX);

                                //Set alpha channel
                                float currentPercentageFormated = percentage * 255 / 100;

                                //Set user picture size
                                float newSize = sizeMinPixel + (diffSizePixels * percentage / 100);
                                // E.g. width 120 px and a 36 dp minimum of 72 px at density 2 give
                                // diff 48; at 50% the size is 72 + 24 = 96 px. Width and height
                                // are set alike, so the photo stays square.
                                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                // Each layout of the app bar reports its offset again, so an
                                // unchanged size is not set: that would lay it out again, endlessly.
                                if (layoutParams.width != (int) newSize) {
                                    layoutParams.height = (int) newSize;
                                    layoutParams.width = (int) newSize;
                                    imageView.setLayoutParams(layoutParams);
                                }

                                // Alpha runs 0..255; 50% gives 127.5, truncated to 127. Skipped
                                // once detached; otherwise the host must be MainActivity.
                                if (getActivity() != null) {
                                    ((MainActivity) getActivity()).setToolbarAlpha((int) currentPercentageFormated);
                                }
                            }
                        });
                    }
                });
            }
        });
        return V;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // We need to warn Android that this fragment may create a menu.
        setHasOptionsMenu(true);
    }

    /**
     * Inflates the menu that will be available on the corresponding activity.
     *
     * @param menu     The displayed menu.
     * @param inflater The inflater used to inflate the menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main_activity_menu, menu);
    }

    /**
     * Listens to the click on the menu and detects if the user pressed the "disconnect" icon.
     *
     * @param item a selected menu item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The cast requires the host to be MainActivity. Returning true stops other handlers from
        // receiving this item.
        if (item.getItemId() == R.id.menu_main_disconnect) {
            ((MainActivity) getActivity()).quitActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
