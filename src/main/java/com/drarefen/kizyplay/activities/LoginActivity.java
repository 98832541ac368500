/*
 * Shows the sign-in form and starts either a full login or a demo login through the InitManager
 * singleton. Either button hides the buttons, shows the progress bar and registers this activity
 * as the InitManager listener. The outcome comes back through onInitSuccess or onInitError, which
 * unregister, restore the buttons and log a "login_event" with a success flag. On success,
 * MainActivity opens and the typed login and password are stored with LocalDataManager.saveCrypte;
 * onCreate reads them back to prefill the form. The saved remember-me preference makes onCreate
 * sign in by itself, and a two-finger touch on the header image opens a dialog for choosing the
 * server.
 */
package com.drarefen.kizyplay.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.drarefen.app.managers.LocalDataManager;
import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.InitListener;
import com.drarefen.epos.manager.InitManager;
import com.drarefen.epos.requests.EPRequestManager;
import com.drarefen.kizyplay.KizyPlay;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.register.RegisterBoxPinActivity;
import com.drarefen.kizyplay.activities.resetpassword.ResetPasswordActivity;
import com.drarefen.kizyplay.devices.EndUserDeviceFactory;
import com.drarefen.kizyplay.manager.SessionManager;
import com.drarefen.kizyplay.views.dialogs.ServerChooseView;

import org.jetbrains.annotations.NotNull;

public class LoginActivity extends AppCompatActivity implements InitListener {
    /**
     * Intent extra read in onCreate. When it is false, as MainActivity.quitActivity sends it, no
     * automatic sign-in happens even with remember-me set. When the extra is absent, it counts as
     * true.
     */
    public static final String EXTRA_AUTO_CONNECT = "extra_auto_connect";
    private LinearLayout mSignInBtn;
    private EditText mEmailAddressEditTxt;
    private EditText mPasswordEditTxt;
    private TextView m_activity_login_register_button;
    private ProgressBar mProgressBar;
    private CheckBox mRemindMe;

    private TextView m_version_name;
    private ImageView m_img_overkiz_name;
    /**
     * True while the server dialog is open, so further two-finger touches do not stack more
     * dialogs. OK, Cancel and cancelling by back or an outside tap each reset it.
     */
    private boolean m_selection_popup_is_displayed;
    private Button m_btn_demo_mode = null;

    /**
     * OnClickListener which opens the register screen when it's selected by the user
     */
    private View.OnClickListener m_activity_login_register_button_click_listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(LoginActivity.this, RegisterBoxPinActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Listener réagissant à 2 appuis simultanées pour faire apparaitre la popup
     */
    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener m_img_overkiz_name_touch_listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only a touch with exactly two pointers is examined; one finger or three fingers fall
            // through and are still consumed below.
            if(motionEvent.getPointerCount() == 2 && !m_selection_popup_is_displayed) {
                boolean firstOnLeft = false;
                boolean secondOnRight = false;

                for (int i = 0; i < motionEvent.getPointerCount(); i++) {
                    int pointerId = motionEvent.getPointerId(i);
                    // A pointer id is used to read a position only if it is below the pointer
                    // count; with two pointers, that means ids 0 and 1.
                    if (pointerId < motionEvent.getPointerCount()) {
                        float x = motionEvent.getX(pointerId);
                        // The left zone is the first 20% of the width and the right zone the last
                        // 20%. With a view 500 px wide, x <= 100 counts as left and x >= 400 as
                        // right.
                        if (x <= view.getWidth() * 0.2f) {
                            firstOnLeft = true;
                        }
                        if (x >= view.getWidth() * 0.8f) {
                            secondOnRight = true;
                        }
                    }
                }

                // Both flags are needed, so one finger must sit in each outer zone. For example, x
                // = 40 and x = 470 on a 500 px view opens the dialog, while x = 40 and x = 250
                // does not.
                if (firstOnLeft && secondOnRight) {
                    final ServerChooseView content = new ServerChooseView(LoginActivity.this);
                    content.setServerName(KizyPlay.getServer());
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);

                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            m_selection_popup_is_displayed = false;
                        }
                    });

                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            m_selection_popup_is_displayed = false;
                        }
                    });

                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // Only stores the chosen server. The sign-in handler reads
                            // KizyPlay.getServer() for the base URL and for startLogin, so the
                            // choice applies from the next sign-in.
                            KizyPlay.setServer(content.getServerName());

                            m_selection_popup_is_displayed = false;
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.setView(content);

                    dialog.show();
                    m_selection_popup_is_displayed = true;
                }
            }
            // Returning true consumes every touch on the image, including single-finger ones, so
            // the later events of a gesture keep arriving here.
            return true;
        }
    };

    /**
     * OnClickListener which starts the demo login when it's selected by the user
     */
    private View.OnClickListener m_btn_demo_click_listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Unlike the sign-in button, this path makes no network check and skips the EPOSAgent
            // and request-manager setup. It only hides the buttons and starts the demo login.
            mProgressBar.setVisibility(View.VISIBLE);
            m_btn_demo_mode.setVisibility(View.INVISIBLE);
            mSignInBtn.setVisibility(View.GONE);

            // The listener must be registered before the login starts, or its success or error
            // callback would not reach this screen.
            InitManager.getInstance().registerListener(LoginActivity.this);
            InitManager.getInstance().startDemoLogin("Demo");
        }
    };

    /**
     * Called when the activity is created
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        m_img_overkiz_name = findViewById(R.id.img_overkiz_name);

        mEmailAddressEditTxt = findViewById(R.id.activity_login_email_address_editText);
        mPasswordEditTxt = findViewById(R.id.activity_login_password_editText);
        m_activity_login_register_button = findViewById(R.id.activity_login_register_button);
        mSignInBtn = findViewById(R.id.activity_login_sign_in_button);
        mProgressBar = findViewById(R.id.activity_login_progress_bar);
        mRemindMe = findViewById(R.id.remindMe);
        m_btn_demo_mode = findViewById(R.id.btn_demo_mode);
        m_version_name = findViewById(R.id.version_name);

        findViewById(R.id.forgotPassword).setVisibility(View.VISIBLE);
        findViewById(R.id.forgotPassword).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The reset screen receives whatever is typed in the email field, which may be an
                // empty string.
                Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);

                intent.putExtra("extra_email", mEmailAddressEditTxt.getText().toString());
                startActivity(intent);
            }
        });
        mRemindMe.setTypeface(ResourcesCompat.getFont(this, R.font.titillium_web_bold));

        try {
            // The label shows versionName followed by versionCode in parentheses. If the package
            // lookup fails, only the stack trace is printed and the label keeps its layout text.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            m_version_name.setText(pi.versionName + " (" + pi.versionCode + ")");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        mPasswordEditTxt.setTypeface(Typeface.DEFAULT);

        // The checkbox mirrors "pref_remember_me", which defaults to false. Each toggle is saved
        // at once, and that saved value decides the automatic sign-in at the end of onCreate.
        mRemindMe.setChecked(SessionManager.INSTANCE.getBoolean("pref_remember_me", false));
        mRemindMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SessionManager.INSTANCE.saveBoolean("pref_remember_me", isChecked);
            }
        });

        // These are the values stored by onInitSuccess. A null value means nothing was saved, and
        // the field keeps its layout text.
        if (LocalDataManager.getInstance().getCrypte("login") != null) {
            mEmailAddressEditTxt.setText(LocalDataManager.getInstance().getCrypte("login"));
        }
        if (LocalDataManager.getInstance().getCrypte("password") != null) {
            mPasswordEditTxt.setText(LocalDataManager.getInstance().getCrypte("password"));
        }

        m_selection_popup_is_displayed = false;

        m_img_overkiz_name.setOnTouchListener(m_img_overkiz_name_touch_listener);

        m_btn_demo_mode.setOnClickListener(m_btn_demo_click_listener);

        m_activity_login_register_button.setOnClickListener(m_activity_login_register_button_click_listener);

        //Called when the use clicks on the "sign in" button
        mSignInBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mProgressBar.setVisibility(View.VISIBLE);
                mSignInBtn.setVisibility(View.GONE);
                m_btn_demo_mode.setVisibility(View.INVISIBLE);

                InitManager.getInstance().registerListener(LoginActivity.this);

                final String email = mEmailAddressEditTxt.getText().toString();
                final String password = mPasswordEditTxt.getText().toString();
                // ORs the ids of ten AppInitMask entries into one long mask, which is handed to
                // setInitMask before startLogin.
                long appInitialization = (InitManager.AppInitMask.EndUser.getId() | InitManager.AppInitMask.Setup.getId()
                                | InitManager.AppInitMask.ActionGroup.getId()
                                | InitManager.AppInitMask.CalendarDay.getId()
                                | InitManager.AppInitMask.CalendarRule.getId()
                                | InitManager.AppInitMask.Trigger.getId()
                                | InitManager.AppInitMask.History.getId()
                                | InitManager.AppInitMask.AvailableProtocol.getId()
                                | InitManager.AppInitMask.DuskTime.getId()
                                | InitManager.AppInitMask.DawnTime.getId());

                // isWifiEnabled is true for any active network that is connected or connecting,
                // not only Wi-Fi.
                if(isWifiEnabled()) {
                    // The order here is: initialize the agent and its managers, remove the
                    // certificate, set the device factory, set the mask, set the base URL and
                    // path, then start the login. The server from KizyPlay.getServer() is used
                    // both as the base URL and as the startLogin argument.
                    EPOSAgent.initialize(LoginActivity.this);
                    EPOSAgent.InitializeManagers();
                    InitManager.getInstance().removeCertficate();

                    EPOSAgent.setDeviceFactory(new EndUserDeviceFactory());

                    InitManager.getInstance().setInitMask(appInitialization);
                    EPRequestManager.getInstance().setBaseUrl(KizyPlay.getServer());
                    EPRequestManager.getInstance().setBasePath("enduser-mobile-web/enduserAPI");

                    InitManager.getInstance().setInitMask(appInitialization);
                    InitManager.getInstance().startLogin(email, password, KizyPlay.getServer());
                } else {
                    // No request is sent without a network. The sign-in and demo buttons and the
                    // progress bar are reset here.
                    Snackbar.make(m_btn_demo_mode, R.string.error_please_check_your_internet_connexion, Snackbar.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.GONE);
                    mSignInBtn.setVisibility(View.VISIBLE);
                    m_btn_demo_mode.setVisibility(View.VISIBLE);
                }
            }
        });

        // Signs in automatically only when remember-me was saved as true and the intent does not
        // carry EXTRA_AUTO_CONNECT = false. performClick runs the same handler, including its
        // network check, using the prefilled fields.
        if ((getIntent() == null || getIntent().getBooleanExtra(EXTRA_AUTO_CONNECT, true)) && SessionManager.INSTANCE.getBoolean("pref_remember_me", false)) {
            mSignInBtn.performClick();
        }
    }

    @Override
    public void onProgress(@NotNull InitManager.AppInitMask appInitMask) {}

    @Override
    public void onReadyToLaunch() {}

    @Override
    public void onInitSuccess() {
        // Stops listening first, so later InitManager events do not reach this screen while
        // MainActivity runs.
        InitManager.getInstance().unregisterListener(this);
        startActivity(new Intent(this, MainActivity.class));

        // Saves whatever the fields hold at this moment, also after a demo login; the next
        // onCreate prefills the form from these values.
        LocalDataManager.getInstance().saveCrypte("login", mEmailAddressEditTxt.getText().toString());
        LocalDataManager.getInstance().saveCrypte("password", mPasswordEditTxt.getText().toString());

        // This activity is not finished on success, so the buttons are restored for when the user
        // comes back to it.
        mProgressBar.setVisibility(View.GONE);
        mSignInBtn.setVisibility(View.VISIBLE);
        m_btn_demo_mode.setVisibility(View.VISIBLE);

        Bundle bundle = new Bundle();
        bundle.putBoolean("success", true);
        FirebaseAnalytics.getInstance(this).logEvent("login_event", bundle);
    }

    @Override
    public void onInitError(final InitManager.InitError initError) {
        InitManager.getInstance().unregisterListener(this);

        Log.e("TAG", "On init error : " + initError.toString());

        // Bad credentials and a locked account each get their own message; every other InitError
        // shows the generic server error.
        switch (initError) {
            case errorBadCredentials:
                Snackbar.make(mSignInBtn, R.string.bad_credentials, Snackbar.LENGTH_LONG).show();
                break;
            case errorAccountLock:
                Snackbar.make(mSignInBtn, R.string.error_account_locked, Snackbar.LENGTH_LONG).show();
                break;
            default:
                Snackbar.make(mSignInBtn, R.string.error_server, Snackbar.LENGTH_LONG).show();
                break;
        }

        // runOnUiThread runs the view changes at once when already on the main thread, and
        // otherwise queues them there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
                mSignInBtn.setVisibility(View.VISIBLE);
                m_btn_demo_mode.setVisibility(View.VISIBLE);
            }
        });
        InitManager.getInstance().unregisterListener(this);

        // The same event name is logged as on success, with "success" set to false.
        Bundle bundle = new Bundle();
        bundle.putBoolean("success", false);
        FirebaseAnalytics.getInstance(this).logEvent("login_event", bundle);
    }


    @Override
    protected void onDestroy() {
        // Only a closing screen stops listening: one recreated on rotation still gets the outcome
        // of the login it started.
        if (isFinishing())
            InitManager.getInstance().unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Returns true for an active network of any type that is connected or connecting, and false
     * when there is no active network.
     */
    private boolean isWifiEnabled() {
        // Vérifie si une connexion réseau est active

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }
}
