/*
 * Shows the menu. Its items are read from a raw JSON resource picked by the current gateway's mode
 * and laid out in a grid RecyclerView. Item taps, profile taps, the close button and the end of
 * the hide animation all go to one registered OnMenuFragmentEvent listener. Views are bound in
 * onCreateView, and onActivityCreated then sets the close listener, layout manager, menu items and
 * user name. enterReveal and exitReveal run circular reveal animations on the root layout, and
 * exitReveal hides it and notifies the listener once the animation ends.
 */
package com.drarefen.kizyplay.fragments;

import android.animation.Animator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.drarefen.extensions.context.ContextExtensionsKt;
import com.drarefen.app.utils.FragmentUtils;
import com.drarefen.epos.manager.AccountManager;
import com.drarefen.epos.manager.GatewayManager;
import com.drarefen.epos.models.EndUser;
import com.drarefen.epos.models.Gateway;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.adapters.MenuAdapter;
import com.drarefen.kizyplay.fragments.account.AccountHomeFragment;
import com.drarefen.kizyplay.models.MenuElement;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Fragment to show common menu
 */
public class MenuFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the selected position.
     */
    protected static final String SELECTED_POSITION = "selectedPosition";

    /**
     * Duration in milliseconds shared by the enter and exit reveal animations.
     */
    public static final long MENU_ANIMATION_DURATION = 400;

    protected RecyclerView m_rv_menu_items = null;

    private TextView m_fragment_menu_user_name_textView = null;

    MenuAdapter menu_adapter;
    /**
     * Rebuilt by initMenu and searched by getMenuElement, so getMenuElement needs initMenu to have
     * run first.
     */
    List<MenuElement> m_menu_list;
    private LinearLayout mRootLayout;
    private ImageView mCloseImg;

    /**
     * Single listener; it may be null, and every notify method checks for that before calling it.
     */
    private OnMenuFragmentEvent m_fragment_listener = null;

    public static MenuFragment newInstance(int selectedPosition) {
        Bundle bundle = new Bundle();
        bundle.putInt(SELECTED_POSITION, selectedPosition);
        MenuFragment menuFragment = new MenuFragment();
        menuFragment.setArguments(bundle);
        return menuFragment;
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // When the global flag is set, an empty animation with zero duration is returned so
        // fragment transitions happen at once; otherwise the default animation applies.
        if (FragmentUtils.sDisableFragmentAnimations) {
            Animation animation = new Animation() {

            };
            animation.setDuration(0);
            return animation;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        mRootLayout = view.findViewById(R.id.fragment_menu_root_layout);
        mCloseImg = view.findViewById(R.id.fragment_menu_close_button);
        m_rv_menu_items = view.findViewById(R.id.rv_menu_items);
        m_fragment_menu_user_name_textView = view.findViewById(R.id.fragment_menu_user_name_textView);

        // A profile tap takes the same listener path as a menu item, using the account label and a
        // new AccountHomeFragment.
        View profileLayout = view.findViewById(R.id.fragment_menu_profile_layout);
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyMenuItemChoosed(getString(R.string.menu_account), new AccountHomeFragment());
            }
        });

        // The listener only unregisters itself after the first layout pass
        mRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyMenuClosed();
            }
        });

        // Column count comes from an integer resource, so it can differ by configuration, and the
        // layout manager is set before initMenu attaches the adapter.
        m_rv_menu_items.setLayoutManager(new GridLayoutManager(getContext(), getResources().getInteger(R.integer.nb_columns_menu)));
        initMenu();
        updateUserName();
    }

    private void updateUserName() {
        String userName = "";
        EndUser endUser = AccountManager.getInstance().getEndUser();
        if (endUser != null) {
            // Name is first name, a space, then last name; with no end user the text view is set
            // to an empty string.
            userName = endUser.getFirstName() + " " + endUser.getLastname();
        }
        m_fragment_menu_user_name_textView.setText(userName);
    }

    /**
     * Fill in animation; Show circular layout
     */
    public void enterReveal() {
        // If the fragment is not attached to an activity, nothing happens and the layout keeps its
        // current visibility.
        if (getActivity() != null) {

            // Make the circular layout visible
            mRootLayout.setVisibility(View.VISIBLE);

            // The reveal origin is 40dp from the top-left corner of the layout
            int cx = mRootLayout.getLeft() + (int) ContextExtensionsKt.dp2px(getActivity(), 40f);
            int cy = mRootLayout.getTop() + (int) ContextExtensionsKt.dp2px(getActivity(), 40f);

            // The reveal ends at the larger of width and height, e.g. a 1080x1920 layout gives a
            // final radius of 1920.
            float finalRadius = Math.max(mRootLayout.getWidth(), mRootLayout.getHeight());

            // Create the animation, a circular reveal
            Animator anim = ViewAnimationUtils.createCircularReveal(mRootLayout, cx, cy, 0, finalRadius);
            anim.setDuration(MENU_ANIMATION_DURATION);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());

            // Start the circular reveal animation
            anim.start();
        }
    }

    /**
     * Fill out animation; Hide circular layout,
     */
    public void exitReveal() {
        // Same origin and radius as enterReveal, run in reverse so the circle shrinks from the
        // full radius to 0.
        if (getActivity() != null) {
            int cx = mRootLayout.getLeft() + (int) ContextExtensionsKt.dp2px(getActivity(), 40f);
            int cy = mRootLayout.getTop() + (int) ContextExtensionsKt.dp2px(getActivity(), 40f);
            float initialRadius = Math.max(mRootLayout.getWidth(), mRootLayout.getHeight());
            Animator anim = ViewAnimationUtils.createCircularReveal(mRootLayout, cx, cy, initialRadius, 0);
            anim.setDuration(MENU_ANIMATION_DURATION);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            // Only the end event matters; start, cancel and repeat are left empty.
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(final Animator animator) {
                    // The fragment may have been detached while the animation ran, in which case
                    // the layout is not hidden and the listener is not notified.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Without marking the layout INVISIBLE, it would show in full again
                            // once the reveal clip is removed at the end of the animation.
                            mRootLayout.setVisibility(View.INVISIBLE);
                            notifyHideAnimationFinished();
                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            anim.start();
        }
    }

    /**
     * Replaces the menu list with items parsed from a raw JSON array resource, then attaches a new
     * adapter.
     */
    public void initMenu() {
        m_menu_list = new ArrayList<MenuElement>();
        try {
            Gateway gw = GatewayManager.getInstance().getCurrentGateWay();
            int id = 0;
            // With no current gateway, id stays 0, openRawResource throws, and the catch below
            // leaves the menu without a new adapter.
            if (gw != null ) {
                id = gw.isLocalMode() ? R.raw.menu_contents_local : R.raw.menu_contents;
            }
            InputStream is = getContext().getResources().openRawResource(id);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            StringBuilder out = new StringBuilder();
            String line;
            // Lines are joined without separators, which JSON parsing tolerates because whitespace
            // between tokens is optional.
            while ((line = reader.readLine()) != null) {
                out.append(line);
            }

            reader.close();

            JSONArray jsonArray = new JSONArray(out.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject yields null for array entries that are not objects, and that null
                // is passed to MenuElement as is.
                m_menu_list.add(new MenuElement(getContext(), jsonArray.optJSONObject(i)));
            }

            // Reached only if reading and parsing succeeded; any exception is printed and the
            // RecyclerView keeps whatever adapter it had.
            setAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Initialize the menu adapter.
     */
    protected void setAdapter() {
        // A fresh adapter is made on every call and wired to m_item_selected_listener, so
        // selections always go through notifyMenuItemChoosed.
        menu_adapter = new MenuAdapter(getContext());
        menu_adapter.setItems(m_menu_list);
        menu_adapter.setItemSelectedListener(m_item_selected_listener);
        m_rv_menu_items.setAdapter(menu_adapter);
    }

    /**
     * @param elementName name of the MenuElement who must be return
     * @return The menu element matching with the name specified in elementName.
     */
    public MenuElement getMenuElement(String elementName) {
        // Linear search that compares names with equals, so it is case-sensitive and returns the
        // first match, or null when none matches.
        for (MenuElement menuElement : m_menu_list) {
            if (menuElement.getName().equals(elementName)) {
                return menuElement;
            }
        }
        return null;
    }

    private MenuAdapter.OnItemSelectedListener m_item_selected_listener = new MenuAdapter.OnItemSelectedListener() {
        @Override
        public void onItemSelected(MenuElement element) {
            // Forwards the element's label and the fragment it supplies, so the listener decides
            // how to show it.
            notifyMenuItemChoosed(element.getLabel(), element.getNewFragment());
        }
    };

    /**
     * Replaces any earlier listener; passing null silences all menu events.
     */
    public void setOnFragmentEvent(OnMenuFragmentEvent listener) {
        m_fragment_listener = listener;
    }

    private void notifyMenuClosed() {
        if (m_fragment_listener != null) {
            m_fragment_listener.onMenuClosed();
        }
    }

    /**
     * Protected so subclasses can raise item choices through the same listener.
     */
    protected void notifyMenuItemChoosed(String label, Fragment targetedFragment) {
        if (m_fragment_listener != null) {
            m_fragment_listener.onMenuItemChoosed(label, targetedFragment);
        }
    }

    private void notifyHideAnimationFinished() {
        if (m_fragment_listener != null) {
            m_fragment_listener.onMenuHideAnimationFinished();
        }
    }

    /**
     * Menu fragment listener for menu events.
     */
    public interface OnMenuFragmentEvent {
        /**
         * Notify the menu is closed (when we click on the close button)
         */
        void onMenuClosed();

        /**
         * Callback method called by the menu adapter when one item in the menu is choosed.
         *
         * @param menuItemLabel    label of the item choosed.
         * @param targetedFragment fragment which must be displayed in fragment manager.
         */
        void onMenuItemChoosed(String menuItemLabel, Fragment targetedFragment);

        /**
         * Called on the UI thread after exitReveal has finished and the layout has been made
         * invisible.
         */
        void onMenuHideAnimationFinished();
    }

}
