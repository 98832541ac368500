/*
 * Hosts the main screen: a content fragment container and a reveal-style menu fragment whose
 * events set the toolbar title, swap the content and close the menu. m_is_menu_displayed is shared
 * state: showMenu sets it, and it is cleared only when the hide animation finishes. Leaving takes
 * two back presses within 2 seconds, or a null fragment, or the disconnect item. All but the
 * disconnect item go through quitActivity, which clears the managers and returns to LoginActivity
 * without automatic sign-in.
 */
package com.drarefen.kizyplay.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.fragments.MenuFragment;
import com.drarefen.kizyplay.fragments.about.AboutFragment;
import com.drarefen.kizyplay.fragments.account.AccountHomeFragment;

public class MainActivity extends KizyActivity {
    private static final String TAG = "MainActivity";

    protected Toolbar m_toolbar;
    protected MenuFragment m_menu_fragment;
    protected FrameLayout m_menu_container;

    /**
     * Stays true from showMenu until onMenuHideAnimationFinished calls hideMenu. exitReveal alone
     * does not clear it, so it also stays true during the hide animation.
     */
    boolean m_is_menu_displayed;

    /**
     * True when the next back press should only warn. It is false during the 2-second window in
     * which a second press quits.
     */
    private boolean notifyBeforeLiving = true;
    private Toast mToast;
    /**
     * Created with the activity on the main thread, so the delayed reset below runs on the main
     * thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Objet {@code MenuFragment.OnMenuFragmentEvent} permettant de récupérer les différents
     * événements se produisant dans le {@code MenuFragment}.
     */
    MenuFragment.OnMenuFragmentEvent m_menu_fragment_event_listener = new MenuFragment.OnMenuFragmentEvent() {

        @Override
        public void onMenuItemChoosed(String label, Fragment fragment) {
            getSupportActionBar().setTitle(label);
            switchFragment(fragment);
            m_menu_fragment.exitReveal();
        }

        @Override
        public void onMenuClosed() {
            // Guards against starting the exit animation when the menu is already hidden.
            if(m_is_menu_displayed)
                m_menu_fragment.exitReveal();
        }

        @Override
        public void onMenuHideAnimationFinished() {
            hideMenu();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        m_toolbar = findViewById(R.id.toolbar);
        m_menu_container = findViewById(R.id.menu_container);

        setSupportActionBar(m_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.drawer_icon);

        // The menu fragment is placed in menu_container on each creation, while the container's
        // visibility and the flag start as hidden.
        m_menu_fragment = MenuFragment.newInstance(0);
        m_menu_fragment.setOnFragmentEvent(m_menu_fragment_event_listener);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.menu_container, m_menu_fragment);
        transaction.commit();

        m_is_menu_displayed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loads HOME only when that menu element exists and no content fragment is present yet.
        // The first resume fills the screen, and later resumes keep the current content.
        if(m_menu_fragment.getMenuElement("HOME") != null && getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            switchFragment(m_menu_fragment.getMenuElement("HOME").getNewFragment());
        }
    }

    /**
     * Gère les actions de la toolbar
     *
     * @param item L'élément de menu sélectionné
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens the menu only while the navigation icon's alpha is above 200 on
        // the 0–255 scale. After setToolbarAlpha(150), a tap on it is ignored.
        if(item.getItemId() == android.R.id.home && m_toolbar.getNavigationIcon().getAlpha() > 200)
            showMenu();
        else if(item.getItemId() == R.id.menu_main_disconnect)
            finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending 2-second reset, so it does not run after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Show the navigation menu item
     */
    protected void showMenu() {
        m_menu_container.setVisibility(FrameLayout.VISIBLE);
        m_menu_fragment.enterReveal();
        m_is_menu_displayed = true;
    }

    /**
     * Hide the navigation menu item
     */
    private void hideMenu() {
        m_menu_container.setVisibility(View.INVISIBLE);
        m_is_menu_displayed = false;
    }

    /**
     * Called when the back button is pressed
     */
    @Override
    public void onBackPressed() {
        if(m_is_menu_displayed) {
            m_menu_fragment.exitReveal();
        } else {
            // For example, the first press shows the toast; a second press within 2000 ms quits.
            // If none comes, the delayed task re-arms the warning and cancels the toast.
            if (notifyBeforeLiving) {
                mToast = Toast.makeText(this, R.string.click_again_to_quit, Toast.LENGTH_LONG);
                mToast.show();
                notifyBeforeLiving = false;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyBeforeLiving = true;
                        mToast.cancel();
                    }
                }, 2000);
            } else {
                mToast.cancel();
                quitActivity();
            }
        }
    }

    public void quitActivity() {
        // Clears the managers, then starts LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, which
        // clears the activities above an existing LoginActivity in the task. EXTRA_AUTO_CONNECT =
        // false stops it from signing in again by itself.
        EPOSAgent.ClearManagers();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(LoginActivity.EXTRA_AUTO_CONNECT, false);
        startActivity(intent);
        finish();
    }

    /**
     * Switch the content fragment of the main activity
     *
     * @param new_fragment the new fragment to show
     */
    protected void switchFragment(Fragment new_fragment) {
        // A null fragment, which can come from a menu element, ends the session the same way a
        // double back press does.
        if(new_fragment == null) {
            quitActivity();
            return;
        }

        // Update the toolbar
        // Update the toolbar icon
        // If the destination fragment uses a dark background, white burger menu icon should be shown
        if (new_fragment instanceof AccountHomeFragment) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.drawer_icon_white);
            m_toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.title_bar_text_color_dark_background));
        } else if (new_fragment instanceof AboutFragment) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.drawer_icon);
            m_toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.black));
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.drawer_icon);
            m_toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.title_bar_text_color_light_background));
        }

        // replace the fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Custom animations must be set before replace, so the swap fades.
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.fragment_container, new_fragment);
        transaction.commit();
    }

    /**
     * Also controls the home button, because onOptionsItemSelected opens the menu only while this
     * alpha is above 200.
     */
    public void setToolbarAlpha(int alpha) {
        m_toolbar.getNavigationIcon().setAlpha(alpha);
    }
}
