/*
 * Shows and edits the signed-in end user's profile and home location: onCreateView fills the form
 * from the account and setup managers, and pressing Done on a field (or picking a country) writes
 * all fields back and sends both an end-user update and a setup-location update. Picking a time
 * zone, or getting a GPS fix after the location permission check, sends only the setup-location
 * update. Results come back through the AccountListener and SetupManagerListener callbacks, which
 * refresh the form and the latitude, longitude, dawn and dusk labels. Those callbacks are only
 * registered between onStart and onStop.
 */
package com.drarefen.kizyplay.fragments.account;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.drarefen.epos.listeners.AccountListener;
import com.drarefen.epos.listeners.SetupManagerListener;
import com.drarefen.epos.manager.AccountManager;
import com.drarefen.epos.manager.CountryInformationManager;
import com.drarefen.epos.manager.EPSetupManager;
import com.drarefen.epos.manager.GatewayManager;
import com.drarefen.epos.models.Country;
import com.drarefen.epos.models.DawnDuskTime;
import com.drarefen.epos.models.EndUser;
import com.drarefen.epos.models.Gateway;
import com.drarefen.epos.models.UserLocation;
import com.drarefen.kizyplay.R;
import com.drarefen.kizyplay.models.Timezone;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * That class implements a simple fragment. It displays account informations
 * of the end user. An editor allows to change their first and last name, address...
 */
public class AccountHomeProfileFragment extends Fragment
        implements SetupManagerListener, AccountListener, View.OnClickListener, TextView.OnEditorActionListener {
    /*
     * ----------------------------------------------------
     * ---------------------- Attributes ------------------
     * ----------------------------------------------------
     */
    /**
     * That field is for updating the end user first name.
     */
    private TextInputEditText accountFirstName;
    /**
     * That field is for updating the end user last name.
     */
    private TextInputEditText accountLastName;
    /**
     * That field is for displaying the end user email.
     */
    private TextInputEditText accountEmail;
    /**
     * That field is for updating the end user city.
     */
    private TextInputEditText accountCity;
    /**
     * That field is for updating the end user street.
     */
    private TextInputEditText accountStreet;
    /**
     * That field is for updating the end user complement.
     */
    private TextInputEditText accountComplement;
    /**
     * That field is for updating the end user post code.
     */
    private TextInputEditText accountPostalCode;
    /**
     * That field is for choosing the end user country into alert dialog.
     */
    private TextInputEditText accountCountry;
    /**
     * That container is for choosing the end user country into alert dialog.
     */
    private TextInputLayout accountCountryContainer;
    /**
     * That field is for choosing the end user timezone into alert dialog.
     */
    private TextInputEditText accountTimeZone;

    /**
     * Labels showing the stored latitude, longitude and the dawn and dusk times; they are filled
     * only by updateSetupLocation.
     */
    protected TextView m_tv_lat_value;
    protected TextView m_tv_lng_value;
    protected TextView m_tv_value_dawn;
    protected TextView m_tv_value_dusk;
    protected ImageButton m_btn_start_location;
    /**
     * Shown in place of the location button while a GPS fix is pending; whichever path ends the
     * request swaps them back.
     */
    protected ProgressBar m_pb_locating;
    /**
     * Obtained in onCreateView; the same instance later serves requestSingleUpdate and
     * removeUpdates, so both see the same listener registration.
     */
    protected LocationManager m_location_manager;
    /**
     * The list of all the country sorted alphabetically.
     */
    protected Map<String, Country> m_list_countries;
    /**
     * Receives the single GPS fix asked for by startRequestingLocation; onDestroyView unregisters
     * it so a late fix cannot reach a destroyed view.
     */
    protected LocationListener m_location_listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // The fix is sent only when the user, the current gateway and the stored location all
            // exist; the spinner is then left on until a setup callback runs updateSetupLocation.
            EndUser end_user = AccountManager.getInstance().getEndUser();
            UserLocation user_location = EPSetupManager.getInstance().getCurrentUserLocation();
            Gateway gateway = GatewayManager.getInstance().getCurrentGateWay();

            if (end_user != null && gateway != null && user_location != null) {
                // Coordinates are stored as strings; concatenating with "" turns a double such as
                // 48.85 into "48.85".
                user_location.setLatitude("" + location.getLatitude());
                user_location.setLongitude("" + location.getLongitude());
                AccountManager.getInstance().startUpdateSetupLocation(end_user, gateway.getGateWayId(), user_location);
            } else {
                // Nothing is sent on this path, so no callback will come; the button is restored
                // here or the spinner would stay forever.
                m_btn_start_location.setVisibility(View.VISIBLE);
                m_pb_locating.setVisibility(View.GONE);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };
    /**
     * Handles the location button: GPS must be on, then the fine location permission is asked for
     * when missing, and the request only starts once it is granted.
     */
    protected View.OnClickListener m_btn_location_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (m_location_listener != null && m_location_manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    // The answer arrives in onRequestPermissionsResult under
                    // REQUEST_PERMISSION_CODE_LOCATION, which starts the request if granted.
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_PERMISSION_CODE_LOCATION);
                } else {
                    startRequestingLocation();
                }
            } else {
                // Shown when the GPS provider is off; no permission is asked for in that case.
                Snackbar.make(m_btn_start_location, R.string.account_location_is_disabled, Snackbar.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * The request code (internal) for using the location settings into the right way.
     */
    public static final int REQUEST_PERMISSION_CODE_LOCATION = 1;

    /*
    * -----------------------------------------------------------
    * ------------------------- Methods of the Fragment class (Life cycle)
    * -----------------------------------------------------------
    */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Binds every form field from the inflated layout; later methods use these fields without
        // null checks, so the layout must contain all these ids.
        View V = inflater.inflate(R.layout.fragment_account_home_profile, container, false);
        accountFirstName = V.findViewById(R.id.accountFirstName);
        accountLastName = V.findViewById(R.id.accountLastName);
        accountEmail = V.findViewById(R.id.accountEmail);
        accountStreet = V.findViewById(R.id.accountStreet);
        accountComplement = V.findViewById(R.id.accountAddressMore);
        accountPostalCode = V.findViewById(R.id.accountPostalCode);
        accountCity = V.findViewById(R.id.accountCity);
        accountTimeZone = V.findViewById(R.id.accountTimeZone);
        accountCountry = V.findViewById(R.id.accountCountry);
        accountCountryContainer = V.findViewById(R.id.accountCountryContainer);

        // Only these text fields react to the keyboard action; country and time zone are picked
        // through dialogs set up below.
        accountFirstName.setOnEditorActionListener(this);
        accountLastName.setOnEditorActionListener(this);
        accountEmail.setOnEditorActionListener(this);
        accountStreet.setOnEditorActionListener(this);
        accountPostalCode.setOnEditorActionListener(this);
        accountCity.setOnEditorActionListener(this);
        accountComplement.setOnEditorActionListener(this);

        m_btn_start_location = V.findViewById(R.id.btn_start_location);
        m_pb_locating = V.findViewById(R.id.pb_locating);
        m_tv_lat_value = V.findViewById(R.id.tv_lat_value);
        m_tv_lng_value = V.findViewById(R.id.tv_lng_value);
        m_tv_value_dawn = V.findViewById(R.id.tv_value_dawn);
        m_tv_value_dusk = V.findViewById(R.id.tv_value_dusk);

        // Must be set before the location button can be clicked, since the click listener calls it
        // directly.
        m_location_manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // Runs after the label lookups above because it ends in updateSetupLocation, which writes
        // to those labels.
        updateField();


        accountCountry.setOnClickListener(this);
        accountCountryContainer.setOnClickListener(this);
        m_btn_start_location.setOnClickListener(m_btn_location_click_listener);
        accountTimeZone.setOnClickListener(this);

        // TreeMap keeps the translated names sorted, so the country dialog lists them
        // alphabetically; it maps each displayed name back to its Country.
        m_list_countries = new TreeMap<>();
        String resource;
        // Get the list of all the countries
        Map<CountryInformationManager.EPCountry, Country> translated_countries = CountryInformationManager.getInstance().getCountries();
        int resourceId;
        // Get each raw string for each country and translate them.
        for (CountryInformationManager.EPCountry keyCountry : translated_countries.keySet()) {
            // Builds a string resource name such as "country_" followed by the country's key name,
            // then looks up the localized text.
            resource = "country_" + translated_countries.get(keyCountry).getKeyName();
            resourceId = getResources().getIdentifier(resource, "string", getActivity().getPackageName());
            // getIdentifier returns 0 when no such string resource exists, so countries without a
            // translation are left out of the list. Two countries with the same translated text
            // keep only the last one.
            if (resourceId != 0) {
                m_list_countries.put(getResources().getString(resourceId), translated_countries.get(keyCountry));
            }
        }

        return V;
    }

    @Override
    public void onStart() {
        // Listeners are registered only while started, so events sent while stopped are not seen
        // here.
        super.onStart();
        EPSetupManager.getInstance().registerListener(this);
        AccountManager.getInstance().registerListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EPSetupManager.getInstance().unregisterListener(this);
        AccountManager.getInstance().unregisterListener(this);
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending single update so the listener cannot touch views after they are gone.
        m_location_manager.removeUpdates(m_location_listener);
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int request_code, @NonNull String[] permissions, @NonNull int[] grants) {
        super.onRequestPermissionsResult(request_code, permissions, grants);
        // Both the code and a non-empty grant result are checked; a cancelled request gives an
        // empty array.
        if (request_code == REQUEST_PERMISSION_CODE_LOCATION && grants.length > 0
                && grants[0] == PackageManager.PERMISSION_GRANTED) {
            startRequestingLocation();
        }
    }

    /**
     * Copies the stored location and the dawn and dusk times into the labels; with no stored
     * location nothing changes, the spinner included.
     */
    protected void updateSetupLocation() {
        UserLocation user_location = EPSetupManager.getInstance().getCurrentUserLocation();

        if (user_location != null) {
            m_tv_lat_value.setText(user_location.getLatitude());
            m_tv_lng_value.setText(user_location.getLongitude());

            // Formats hours and minutes as two digits each, e.g. 7 and 5 give "07:05".
            m_tv_value_dawn.setText(String.format(Locale.getDefault(), "%02d:%02d",
                    EPSetupManager.getInstance().getDawnTime().getHours(),
                    EPSetupManager.getInstance().getDawnTime().getMinutes()
                    )
            );
            m_tv_value_dusk.setText(String.format(Locale.getDefault(), "%02d:%02d",
                    EPSetupManager.getInstance().getDuskTime().getHours(),
                    EPSetupManager.getInstance().getDuskTime().getMinutes()
                    )
            );

            // Reached after each setup callback, so this is where a finished location request
            // hides the spinner again.
            m_btn_start_location.setVisibility(View.VISIBLE);
            m_pb_locating.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the permission again, since this runs both from the click and from the permission
     * result.
     */
    private void startRequestingLocation() {

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            m_btn_start_location.setVisibility(View.GONE);
            m_pb_locating.setVisibility(View.VISIBLE);

            Criteria l_criteria = new Criteria();
            l_criteria.setAccuracy(Criteria.ACCURACY_FINE);

            // A null Looper makes the callback run on the calling thread, here the UI thread, so
            // the listener may update views directly.
            m_location_manager.requestSingleUpdate(l_criteria, m_location_listener, null);
        }
    }
    /*
    * ---------------------------------------------------------------------------------------
    * ---------------------------------  Implements Setup manager methods --------------------
    * ---------------------------------------------------------------------------------------
    */


    @Override
    public void onUserLocationUpdated(UserLocation user_location) {
        // Both setup callbacks only refresh the labels from the manager; their arguments are not
        // used.
        updateSetupLocation();

    }

    @Override
    public void onDawnDuskTimeUpdated(DawnDuskTime dawn_dusk_time, boolean automatic_setting) {
        updateSetupLocation();
    }

    /*
     * ------------------------------------------------------------------------------------------
     * ----------------------------- Implementing methods of the AccountListener ----------------
     * ------------------------------------------------------------------------------------------
     */

    @Override
    public void onAccountSuccess(String userId, String gateway) {
        // Rewrites every form field from the stored user and location, replacing any text typed
        // since.
        updateField();
    }

    @Override
    public void onAccountError(String userId, String gateway, AccountManager.AccountError error, String errorString, String errorCode) {
        // After an error the fields are reloaded from the stored values, so the rejected edits
        // disappear from the form.
        Snackbar.make(accountFirstName, R.string.error_while_updating_account, Snackbar.LENGTH_SHORT).show();
        updateField();
    }

    @Override
    public void onClick(View view) {
        // The country text field and its container both open the same dialog, so a tap on either
        // spot works.
        switch (view.getId()) {
            case R.id.accountCountry:
            case R.id.accountCountryContainer:
                showCountries();
                break;
            case R.id.accountTimeZone:
                showTimezones();
                break;
            default:
                break;
        }
    }


    /**
     * Builds a single-choice dialog of the sorted country names with the current field text
     * checked.
     */
    protected void showCountries() {
        final String[] arr_countries_names = new String[m_list_countries.size()];

        accountCountryContainer.setError(null);
        // Temp variable, just for counting
        int index = 0;
        // Stays 0 when the field text matches no name, so the first country is checked by default;
        // e.g. text matching the third key sets it to 2.
        int to_select = 0;
        for (String country : m_list_countries.keySet()) {
            if (country.equals(accountCountry.getText().toString())) {
                to_select = index;
            }
            // The array follows the TreeMap key order, so each position matches one sorted name.
            arr_countries_names[index++] = country;
        }

        new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(arr_countries_names, to_select, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ListView lw = ((AlertDialog) dialog).getListView();
                        // The checked position is read from the dialog's list, which at click time
                        // is the item just tapped.
                        accountCountry.setText(arr_countries_names[lw.getCheckedItemPosition()]);
                        dialog.dismiss();
                        // Calls the Done handler directly, so choosing a country saves all form
                        // fields, not only the country.
                        onEditorAction(accountCountry, EditorInfo.IME_ACTION_DONE, null);
                    }
                }).show();
    }

    /**
     * The time zone list is read from the raw resource every time the dialog opens.
     */
    protected void showTimezones() {
        final List<Timezone> m_list_timezones = Timezone.loadFromFile(getResources().openRawResource(R.raw.timezones));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] timezone_names = new String[m_list_timezones.size()];
        // Temp variable, just for counting
        int index = 0;

        for (Timezone timezone : m_list_timezones) {
            timezone_names[index++] = timezone.getTimezone();
        }

        // The first entry is always checked at opening, whatever the current time zone.
        builder.setSingleChoiceItems(timezone_names, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ListView mList = ((AlertDialog) dialog).getListView();
                int pos = mList.getCheckedItemPosition();
                Timezone selected = m_list_timezones.get(pos);
                // The field shows the display name while the location gets the value from
                // getOverkizTz, so the two strings may differ.
                accountTimeZone.setText(selected.getTimezone());
                dialog.dismiss();

                UserLocation user_location = EPSetupManager.getInstance().getCurrentUserLocation();
                EndUser end_user = AccountManager.getInstance().getEndUser();
                Gateway gateway = GatewayManager.getInstance().getCurrentGateWay();

                // Sent only when user, gateway and stored location all exist; otherwise just the
                // field text changes.
                if (end_user != null && gateway != null && user_location != null) {
                    user_location.setTimeZone(selected.getOverkizTz());
                    AccountManager.getInstance().startUpdateSetupLocation(end_user, gateway.getGateWayId(), user_location);
                }

            }
        });

        builder.create().show();
    }

    /*
     * -----------------------------------------------------------------------------------------
     * ---------- Implementing methods of the TextView.OnEditorActionListener interface --------
     * -----------------------------------------------------------------------------------------
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // The keyboard is hidden on any editor action, but only Done saves.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            EndUser endUser = AccountManager.getInstance().getEndUser();
            UserLocation user_location = EPSetupManager.getInstance().getCurrentUserLocation();

            // Form values are copied into the objects held by the managers before the update calls
            // below read them.
            if (endUser != null) {
                endUser.setFirstName(accountFirstName.getText().toString());
                endUser.setLastname(accountLastName.getText().toString());
            }
            if (user_location != null) {
                user_location.setAddress(accountStreet.getText().toString());
                user_location.setCity(accountCity.getText().toString());
                user_location.setPostalCode(accountPostalCode.getText().toString());
                user_location.setAddressSecondLine(accountComplement.getText().toString());
            }

            String country = accountCountry.getText().toString();
            // The field holds a translated name; it is mapped back through m_list_countries to the
            // API name, and text that is not a key leaves the stored country unchanged.
            if (user_location != null && m_list_countries.containsKey(country)) {
                user_location.setCountry(m_list_countries.get(country).getApiName());
            }

            Gateway gateway = GatewayManager.getInstance().getCurrentGateWay();
            AccountManager.getInstance().startUpdateEndUser(endUser);
            if (gateway != null) {
                AccountManager.getInstance().startUpdateSetupLocation(endUser, gateway.getGateWayId(), user_location);
            }

        }
        // Always true, so the keyboard action is consumed even when it is not Done.
        return true;
    }

    /**
     * Update the text fields with the end user information.
     */
    private void updateField() {
        EndUser endUser = AccountManager.getInstance().getEndUser();
        UserLocation user_location = EPSetupManager.getInstance().getCurrentUserLocation();

        // Fields are filled only from objects that exist; with no user or location the current
        // text stays as it is.
        if (endUser != null) {
            accountFirstName.setText(endUser.getFirstName());
            accountLastName.setText(endUser.getLastname());
            accountEmail.setText(endUser.getEmail());
        }
        if (user_location != null) {
            accountStreet.setText(user_location.getAddress());
            accountPostalCode.setText(user_location.getPostalCode());
            accountCity.setText(user_location.getCity());
            accountComplement.setText(user_location.getAddressSecondLine());
            accountTimeZone.setText(user_location.getTimeZone());
            accountCountry.setText(user_location.getCountry());
        }
        updateSetupLocation();
    }
}
