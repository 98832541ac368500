/*
 * Collects the personal details, password and location needed to register a new account, then
 * submits them to the account service. Typing in the password field starts an asynchronous
 * strength check. Its results flow through a BehaviorSubject into a consumer that updates the
 * strength bar and the canRegisterPassword flag, while two watchers keep
 * canRegisterPasswordConfirmation in step with the confirmation field. Country and timezone are
 * picked from dialogs built from a sorted country map and a timezone list loaded in onCreate.
 * Pressing next runs createAccount, which checks the fields and flags, asks the service to check
 * the password again and, when the score is not negative, creates the main account; the registered
 * AccountListener then opens either the email validation screen or the finish screen with the
 * error.
 */
package com.drarefen.kizyplay.activities.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.drarefen.app.managers.LocalDataManager;
import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.AccountCheckPasswordListener;
import com.drarefen.epos.listeners.AccountListener;
import com.drarefen.epos.listeners.InitListener;
import com.drarefen.epos.manager.AccountManager;
import com.drarefen.epos.manager.CountryInformationManager;
import com.drarefen.epos.manager.InitManager;
import com.drarefen.epos.models.Account;
import com.drarefen.epos.models.CheckPasswordResult;
import com.drarefen.epos.models.Country;
import com.drarefen.epos.models.EndUser;
import com.drarefen.epos.models.UserLocation;
import com.drarefen.epos.requests.EPRequestManager;
import com.drarefen.kizyplay.KizyPlay;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.activities.KizyActivity;
import com.drarefen.kizyplay.activities.MainActivity;
import com.drarefen.kizyplay.extensions.ContextExtensionsKt;
import com.drarefen.kizyplay.models.Timezone;
import com.drarefen.kizyplay.views.StrengthView;

import fr.drarefen.epos_plus.extension.AccountManagerExtensionKt;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.SerialDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

public class RegisterPersonnalInfoActivity extends KizyActivity implements InitListener
{

    /**
     * Intent extra key whose value onCreate stores in m_box_addr, which is passed on to
     * startCreateMainAccount; onCreate reads it from the launching intent's extras bundle, so that
     * intent must carry extras.
     */
    public static final String EXTRA_BOX_PIN_NUMBER = "box_pin_number";

    protected EditText m_register_email_addr;
    protected EditText m_register_password;
    protected EditText m_register_password_confirmation;
    protected EditText m_register_last_name;
    protected EditText m_register_first_name;
    protected EditText m_register_address_line_1;
    protected EditText m_register_address_line_2;
    protected EditText m_register_zip_code;
    protected EditText m_register_city;
    protected EditText m_register_country;
    protected EditText m_register_timezone;
    protected Button m_btn_next;
    protected ProgressBar m_pb_register;

    protected StrengthView mStrengthView;
    protected AppCompatTextView mStrengthText;

    /**
     * Read once in onCreate from EXTRA_BOX_PIN_NUMBER and sent unchanged with the account creation
     * request.
     */
    protected String m_box_addr;

    /**
     * Keyed by localized country name in a TreeMap, so the dialog lists countries alphabetically
     * by that name and a dialog position maps back to a country through the same key order.
     */
    protected Map<String, Country> m_list_countries;
    /**
     * Position last chosen in the country dialog; it starts at 0, so the first country is
     * pre-checked on the first opening even though m_selected_country stays null until an entry is
     * tapped.
     */
    protected int m_current_id_country_selected;
    /**
     * Set only in the country dialog's click handler; createAccount sends its API name as the
     * location's country.
     */
    protected Country m_selected_country;
    /**
     * Filled from the raw timezones resource in onCreate, in file order; positions in the timezone
     * dialog index straight into this list.
     */
    protected List<Timezone> m_list_timezones;
    protected int m_current_id_timezone_selected;
    protected Timezone m_selected_timezone;

    /**
     * True only once a strength result reaches the second of the four levels, a score of at least
     * 50; createAccount will not proceed without it.
     */
    private boolean canRegisterPassword = false;
    /**
     * True while the password and confirmation texts are equal; both text watchers rewrite it on
     * every change to either field.
     */
    private boolean canRegisterPasswordConfirmation = false;

    /**
     * Holds the latest strength result; onCreate subscribes the consumer to it, so each result
     * delivered on the main thread reaches the strength display.
     */
    private BehaviorSubject<CheckPasswordResult> subject = BehaviorSubject.create();

    /**
     * Owns the consumer's subscription to subject and is disposed in onDestroy.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Holds only the most recent password check; setting a new one disposes the previous one, so
     * an older check no longer delivers its result.
     */
    private SerialDisposable passwordCheck = new SerialDisposable();

    /**
     * Color per strength level, indexed in step with strings; onCreate gives the same array to the
     * strength view.
     */
    private int colors[] = {
            R.color.password_strength_low,
            R.color.password_strength_medium,
            R.color.password_strength_high,
            R.color.password_strength_very_high

    };

    /**
     * Label per strength level, from index 0 for the lowest to index 3 for the highest.
     */
    private int strings[] = {
            R.string.password_strength_low,
            R.string.password_strength_medium,
            R.string.password_strength_high,
            R.string.password_strength_very_high
    };

    /**
     * Turns a strength score into a level index, updates the label, its color and the strength
     * view, and sets canRegisterPassword from the level.
     */
    private Consumer<CheckPasswordResult> consumer = new Consumer<CheckPasswordResult>() {
        @Override
        public void accept(CheckPasswordResult checkPasswordResult) {
            // Score is mapped to one of the four strength levels (25 points per level)
            int index = (checkPasswordResult.getScore() / 25) - 1;
            // Scores below 50 give an index of 0 or less and are clamped to the lowest level; a
            // score of 10 gives 10/25 - 1 = -1, which is shown as low.
            if (index < 0) {
                index = 0;
            }

            // A score of 60 gives 60/25 - 1 = 1 (medium) and 100 gives 3 (very high); 125 gives 4,
            // which skips the display update but still sets canRegisterPassword below.
            if (index < strings.length) {
                mStrengthText.setText(strings[index]);
                mStrengthText.setTextColor(ContextCompat.getColor(getApplicationContext(), colors[index]));

                mStrengthView.setCurrentStrength(index);
            }
            // Only level 1 and above allow registration, so a score of 49 (49/25 - 1 = 0) blocks
            // it while 50 (index 1) allows it.
            canRegisterPassword = (index < 1) ? false : true;
        }
    };

    private View.OnClickListener m_btn_next_click_listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            createAccount();
        }
    };

    /**
     * Opens the country picker whenever the country field gains focus, in addition to the click
     * listener below.
     */
    private View.OnFocusChangeListener m_register_country_focus_changed_listener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            if (hasFocus)
            {
                showCountries();
            }
        }
    };

    /**
     * Hides the soft keyboard before showing the country dialog.
     */
    private View.OnClickListener m_register_country_click_listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            ContextExtensionsKt.hideKeyBoard(v.getContext(), RegisterPersonnalInfoActivity.this);
            showCountries();
        }
    };

    /**
     * Hides the keyboard on every focus change of the timezone field, whether gained or lost, and
     * opens the picker only when focus is gained.
     */
    private View.OnFocusChangeListener m_register_timezone_focus_changed_listener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            ContextExtensionsKt.hideKeyBoard(v.getContext(), RegisterPersonnalInfoActivity.this);
            if (hasFocus)
            {
                showTimezones();
            }
        }
    };

    private View.OnClickListener m_register_timezone_click_listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            showTimezones();
        }
    };

    /**
     * Runs on each change to the password field: starts a new server strength check for the
     * current email and password and re-evaluates the match with the confirmation.
     */
    private TextWatcher m_password_watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            // Request settings, web service URL and base path are set again before each check,
            // with the same values createAccount sets before its own requests.
            EPOSAgent.setRequestSettings(RegisterPersonnalInfoActivity.this, 0, null, "application/kizyplay");
            EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().setWebServiceUrl(KizyPlay.getServer());
            EPRequestManager.getInstance().setBaseUrl(KizyPlay.getServer());
            EPRequestManager.getInstance().setBasePath("enduser-mobile-web/enduserAPI");

            // Each keystroke starts its own check and cancels the previous one. Results are
            // delivered on the main thread and go through the subject to the strength consumer,
            // and failed checks are dropped without changing the display.
            passwordCheck.set(AccountManagerExtensionKt.startCheckPasswordRx(AccountManager.getInstance(),
                    m_register_email_addr.getText().toString(), m_register_password.getText().toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<CheckPasswordResult>() {
                        @Override
                        public void accept(CheckPasswordResult checkPasswordResult) {
                            subject.onNext(checkPasswordResult);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {

                        }
                    }));

            // The confirmation flag and error follow whether the password matches the
            // confirmation.
            if(!sequence.toString().equals(m_register_password_confirmation.getText().toString()))
            {
                m_register_password_confirmation.setError(getString(R.string.password_error_not_match));
                canRegisterPasswordConfirmation = false;
            } else
            {
                m_register_password_confirmation.setError(null);
                canRegisterPasswordConfirmation = true;
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Re-evaluates the match whenever the confirmation changes; the flag is cleared first and set
     * again only when both texts are equal, so an empty pair counts as a match here, and
     * createAccount separately requires both fields to be non-empty.
     */
    private TextWatcher m_password_confirmation_watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            canRegisterPasswordConfirmation = false;
            if (!m_register_password_confirmation.getText().toString().equals(m_register_password.getText().toString())) {
                m_register_password_confirmation.setError(getString(R.string.password_error_not_match));
            } else {
                m_register_password_confirmation.setError(null);
                canRegisterPasswordConfirmation = true;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Receives the outcome of startCreateMainAccount; createAccount registers it before each
     * submission, and it unregisters itself on either outcome.
     */
    AccountListener m_account_listener = new AccountListener()
    {
        @Override
        public void onAccountSuccess(String acct_id, String gateway)
        {
            String login = m_register_email_addr.getText().toString();
            String password = m_register_password.getText().toString();
            // Stores the email and password, read from the fields at callback time, under the keys
            // "login" and "password" through saveCrypte.
            LocalDataManager.getInstance().saveCrypte("login", login);
            LocalDataManager.getInstance().saveCrypte("password", password);

            AccountManager.getInstance().unregisterListener(m_account_listener);
            // Passes the email as the user id, together with the password, to the email validation
            // screen.
            Intent intent = new Intent(RegisterPersonnalInfoActivity.this, RegisterEmailValidationActivity.class);
            intent.putExtra(RegisterEmailValidationActivity.Companion.getEXTRA_USER_ID(), m_register_email_addr.getText().toString());
            intent.putExtra(RegisterEmailValidationActivity.Companion.getEXTRA_PASSWORD(), m_register_password.getText().toString());
            startActivity(intent);

            // Restores the next button and hides the progress bar shown while the request ran.
            setButtonHidden(false);
        }

        @Override
        public void onAccountError(String account_id, String gateway, AccountManager.AccountError error_id, String error_message, String error_code)
        {
            AccountManager.getInstance().unregisterListener(m_account_listener);
            // Any account error opens the finish screen, with the service's error code and message
            // as extras.
            Intent intent = new Intent(RegisterPersonnalInfoActivity.this, RegisterFinishActivity.class);
            intent.putExtra("error_code", error_code);
            intent.putExtra("error_message", error_message);
            startActivity(intent);
            setButtonHidden(false);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_personnal_info);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.register_personnal_informations);

        // Called before the country list is read from CountryInformationManager below.
        EPOSAgent.InitializeManagers();

        m_register_email_addr = findViewById(R.id.register_email_addr);
        m_register_password = findViewById(R.id.register_password);
        m_register_password_confirmation = findViewById(R.id.register_password_confirmation);
        m_register_last_name = findViewById(R.id.register_last_name);
        m_register_first_name = findViewById(R.id.register_first_name);
        m_register_address_line_1 = findViewById(R.id.register_address_line_1);
        m_register_address_line_2 = findViewById(R.id.register_address_line_2);
        m_register_zip_code = findViewById(R.id.register_zip_code);
        m_register_city = findViewById(R.id.register_city);
        m_register_country = findViewById(R.id.register_country);
        m_register_timezone = findViewById(R.id.register_timezone);
        m_btn_next = findViewById(R.id.btn_next);
        m_pb_register = findViewById(R.id.pb_register);
        mStrengthView = findViewById(R.id.strength);
        mStrengthText = findViewById(R.id.strengthText);

        // Removing the key listeners stops typing in the country and timezone fields, so their
        // text comes from the picker dialogs.
        m_register_country.setKeyListener(null);
        m_register_timezone.setKeyListener(null);

        m_btn_next.setOnClickListener(m_btn_next_click_listener);
        m_register_country.setOnClickListener(m_register_country_click_listener);
        m_register_timezone.setOnClickListener(m_register_timezone_click_listener);
        m_register_country.setOnFocusChangeListener(m_register_country_focus_changed_listener);
        m_register_timezone.setOnFocusChangeListener(m_register_timezone_focus_changed_listener);

        m_register_password.addTextChangedListener(m_password_watcher);
        m_register_password_confirmation.addTextChangedListener(m_password_confirmation_watcher);
        m_box_addr = getIntent().getExtras().getString(EXTRA_BOX_PIN_NUMBER);
        mStrengthView.setArray(colors);

        m_list_countries = new TreeMap<>();

        // Only countries with a string resource named "country_" plus the key name are kept; the
        // resource text becomes the map key, so when two countries share a localized name only the
        // one put last remains.
        Map<CountryInformationManager.EPCountry, Country> countries = CountryInformationManager.getInstance().getCountries();
        for(CountryInformationManager.EPCountry c : countries.keySet())
        {
            int res_id = getResources().getIdentifier("country_" + countries.get(c).getKeyName(), "string", getPackageName());
            if(res_id != 0)
            {
                m_list_countries.put(getResources().getString(res_id), countries.get(c));
            }
        }

        m_list_timezones = Timezone.loadFromFile(getResources().openRawResource(R.raw.timezones));

        m_current_id_country_selected = 0;
        m_current_id_timezone_selected = 0;

        // Hide the next button while the soft keyboard is shown
        final View root = findViewById(R.id.root);
        // Treats the keyboard as shown when more than 15% of the root view's height lies below the
        // visible frame; with a 2000 px root and a frame bottom at 1200 the gap is 800 > 300, so
        // next is hidden.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int height = root.getRootView().getHeight();
                double keypadHeight = height - r.bottom;
                if (keypadHeight > height * 0.15) {
                    m_btn_next.setVisibility(View.GONE);
                } else
                    m_btn_next.setVisibility(View.VISIBLE);
            }
        });

        // Subscribing once here means every strength result, including the latest one held by the
        // BehaviorSubject, reaches the consumer until onDestroy disposes the subscription.
        disposable.add(subject.subscribe(consumer));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Disposing both stops any running password check and the subject subscription, so no
        // further result updates the views after destruction.
        passwordCheck.dispose();
        disposable.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The up arrow acts as back; the call then falls through to super, which also receives
            // the home item.
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the dialog items from the map's sorted keys; the click handler uses the same key
     * order to turn the checked position back into a country.
     */
    protected void showCountries()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] items = new String[m_list_countries.size()];

        m_register_country.setError(null);

        int it = 0;
        for(String key : m_list_countries.keySet())
        {
            items[it++] = key;
        }

        builder.setSingleChoiceItems(items, m_current_id_country_selected, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Uses the list's checked position; keySet().toArray() is built twice in the same
                // sorted order, once to fetch the country and once for its displayed name.
                m_current_id_country_selected = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                m_selected_country = m_list_countries.get(m_list_countries.keySet().toArray()[m_current_id_country_selected]);
                String country_name = (String) m_list_countries.keySet().toArray()[m_current_id_country_selected];
                m_register_country.setText(country_name);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Lists each timezone's display text in list order, pre-checking the last chosen position.
     */
    protected void showTimezones()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] items = new String[m_list_timezones.size()];

        m_register_timezone.setError(null);

        int it = 0;
        for(Timezone tz : m_list_timezones)
        {
            items[it++] = tz.getTimezone();
        }

        builder.setSingleChoiceItems(items, m_current_id_timezone_selected, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                m_current_id_timezone_selected = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                // The checked position indexes directly into m_list_timezones; createAccount sends
                // the chosen Timezone's getOverkizTz value.
                m_selected_timezone = m_list_timezones.get(m_current_id_timezone_selected);
                m_register_timezone.setText(m_selected_timezone.getTimezone());
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Swaps the next button for the progress bar, or back again; posting to the UI thread lets
     * listener callbacks call it from whatever thread they run on.
     */
    private void setButtonHidden(final boolean hidden)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (hidden)
                {
                    m_btn_next.setVisibility(View.GONE);
                    m_pb_register.setVisibility(View.VISIBLE);
                } else
                {
                    m_btn_next.setVisibility(View.VISIBLE);
                    m_pb_register.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Empty means zero characters, so a field holding only spaces counts as filled.
     */
    protected boolean isFieldEmpty(EditText field)
    {
        return field.getText().length() == 0;
    }

    /**
     * Matches the whole text against the platform email address pattern.
     */
    protected boolean isEmailValid(EditText field)
    {
        return Patterns.EMAIL_ADDRESS.matcher(field.getText().toString()).matches();
    }

    /**
     * Sets the empty-field error on each given field that is empty and clears it on each one that
     * is filled.
     */
    protected void markForEmpty(EditText[] fields)
    {
        for (EditText f : fields)
        {
            if (isFieldEmpty(f))
            {
                f.setError(getString(R.string.register_form_empty_field));
            } else
            {
                f.setError(null);
            }
        }
    }

    protected void createAccount()
    {
        if (!isFieldEmpty(m_register_email_addr) && !isFieldEmpty(m_register_password) && !isFieldEmpty(m_register_password_confirmation) && !isFieldEmpty(m_register_last_name) && !isFieldEmpty(m_register_first_name)
                && !isFieldEmpty(m_register_address_line_1) && !isFieldEmpty(m_register_zip_code) && !isFieldEmpty(m_register_city) && !isFieldEmpty(m_register_country)
                && !isFieldEmpty(m_register_timezone) && (canRegisterPassword && canRegisterPasswordConfirmation))
        {
            if (!isEmailValid(m_register_email_addr))
            {
                Toast.makeText(this, R.string.register_error_invalid_email, Toast.LENGTH_LONG).show();
            }

            if (m_register_password.getText().toString().equals(m_register_password_confirmation.getText().toString()))
            {
                // The email doubles as the user id; the title is fixed at 1 and the email starts
                // out unvalidated.
                final EndUser end_user = new EndUser();
                end_user.setUserId(m_register_email_addr.getText().toString());
                end_user.setEmail(m_register_email_addr.getText().toString());
                end_user.setTitle(1);
                end_user.setLastname(m_register_last_name.getText().toString());
                end_user.setFirstName(m_register_first_name.getText().toString());
                end_user.setEmailValidated(false);

                final UserLocation location = new UserLocation();
                location.setAddress(m_register_address_line_1.getText().toString());
                location.setAddressSecondLine(m_register_address_line_2.getText().toString());
                location.setPostalCode(m_register_zip_code.getText().toString());
                location.setCity(m_register_city.getText().toString());
                // Country and timezone come from the picker selections, not from the field text.
                location.setCountry(m_selected_country.getApiName());
                location.setTimeZone(m_selected_timezone.getOverkizTz());

                EPOSAgent.setRequestSettings(this, 0, null, "application/kizyplay");
                EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().setWebServiceUrl(KizyPlay.getServer());
                EPRequestManager.getInstance().setBaseUrl(KizyPlay.getServer());
                EPRequestManager.getInstance().setBasePath("enduser-mobile-web/enduserAPI");

                // Registered before the check starts, so the creation result started inside the
                // check callback reaches m_account_listener.
                AccountManager.getInstance().registerListener(m_account_listener);
                AccountManager.getInstance().startCheckPassword(end_user.getUserId(), m_register_password.getText().toString(), new AccountCheckPasswordListener()
                {
                    @Override
                    public void onCheckPasswordSucceeded(CheckPasswordResult checkPasswordResult)
                    {
                        // A non-negative score is enough here, unlike the 50 needed for
                        // canRegisterPassword; a negative score shows the reported weaknesses and
                        // restores the button instead.
                        if (checkPasswordResult.getScore() >= 0)
                        {
                            AccountManager.getInstance().startCreateMainAccount(end_user, m_register_password.getText().toString(), m_box_addr, location,
                                    getString(R.string.register_application_id), "Main Account", Account.AccountTemplate.FullAccess);
                        } else
                        {
                            checkPassword(checkPasswordResult.getWeaknesses());
                            setButtonHidden(false);
                        }
                    }

                    @Override
                    public void onCheckPasswordFailed()
                    {
                        setButtonHidden(false);
                    }
                });
                // Shows the progress bar right after the check starts; a failed check, a negative
                // score and both account listener outcomes set it back.
                setButtonHidden(true);
            } else
            {
                Toast.makeText(this, R.string.register_error_different_password, Toast.LENGTH_LONG).show();
            }
        } else
        {
            Toast.makeText(this, R.string.register_form_wrong_field, Toast.LENGTH_LONG).show();
            // Marks the listed required fields, flagging each empty one and clearing the error on
            // the others.
            markForEmpty(new EditText[]{m_register_email_addr, m_register_last_name, m_register_first_name,
                    m_register_address_line_1, m_register_zip_code, m_register_city, m_register_country, m_register_timezone});
        }
    }

    /**
     * Maps two known weakness keys to an error on the password field and a short toast; other keys
     * are ignored, and a null or empty list does nothing. When both known weaknesses are present,
     * the error set last stays on the field.
     */
    private void checkPassword(List<CheckPasswordResult.Weakness> weaknesses) {
        if (weaknesses == null || weaknesses.size() <= 0)
            return;
        for (CheckPasswordResult.Weakness weakness : weaknesses) {
            switch (weakness.getKey()) {
                case "PWD_ILLEGAL_TOKEN": {
                    m_register_password.setError(getString(R.string.password_error_forbidden_word));
                    Toast.makeText(getApplicationContext(), R.string.password_error_forbidden_word, Toast.LENGTH_SHORT).show();
                    break;
                }
                case "PWD_IS_A_SEQUENCE": {
                    m_register_password.setError(getString(R.string.password_error_sequence));
                    Toast.makeText(getApplicationContext(), R.string.password_error_sequence, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    }

    /**
     * Opens the main screen when initialization succeeds, then stops listening and restores the
     * button.
     */
    @Override
    public void onInitSuccess()
    {
        Intent intent = new Intent(RegisterPersonnalInfoActivity.this, MainActivity.class);
        startActivity(intent);
        InitManager.getInstance().unregisterListener(this);
        setButtonHidden(false);
    }

    /**
     * Restores the button, shows the init error's string form in a toast and stops listening.
     */
    @Override
    public void onInitError(InitManager.InitError error)
    {
        setButtonHidden(false);
        Toast.makeText(this, error.toString(), Toast.LENGTH_LONG).show();
        InitManager.getInstance().unregisterListener(this);
    }

    /**
     * The remaining init callbacks take no action here.
     */
    @Override
    public void initPolling() {

    }

    @Override
    public void onProgress(@NotNull InitManager.AppInitMask appInitMask) {

    }

    @Override
    public void onReadyToLaunch()
    {

    }
}
