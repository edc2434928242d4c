/*
 * Shows and edits the signed-in user's profile: names, username, date of birth and country. When
 * the view is created, delayed steps on one handler show a progress dialog and then load the
 * country list. That load's success callback builds the spinner adapter and only then requests the
 * profile, whose callback fills the form, records the loaded values as a snapshot and closes the
 * dialog. Tapping the img_drawer_back view compares the form with that snapshot and either leaves
 * at once or saves and then leaves. onDestroyView cancels every pending step.
 */
package com.garrarix.unitestep.Fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.garrarix.unitestep.APICalls.ApiCountryList;
import com.garrarix.unitestep.APICalls.ApiGetUserProfile;
import com.garrarix.unitestep.APICalls.ApiUpdateUserProfile;
import com.garrarix.unitestep.ApiModels.CountryList;
import com.garrarix.unitestep.ApiModels.CountrylistData;
import com.garrarix.unitestep.ApiModels.UpdateUserProfileModel;
import com.garrarix.unitestep.ApiModels.UserProfileData;
import com.garrarix.unitestep.ApiModels.UserProfileModel;
import com.garrarix.unitestep.R;
import com.garrarix.unitestep.Retorfit.OnApiComplete;
import com.garrarix.unitestep.Utils.GeneralUtils;
import com.garrarix.unitestep.Utils.Preferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UserProfileFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Filled from the fragment arguments in onCreate.
     */
    private String mParam1;
    private ImageView imgDrawer,imgDrawerHome;
    private String mParam2;
    private TextView txtEditProfile;
    /**
     * Used only by onButtonPressed and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    private EditText dateOfBirth, firstName, lastName, userName , email;
    private TextInputLayout dateOfBirthProfileSelector;
    private Calendar myCalendar;
    private Spinner country;
    private ProgressDialog mDialog;
    /**
     * Raw server entries; countryListName and countryListID are built from it in parallel, so
     * index i in the spinner names the country whose id sits at index i of countryListID.
     */
    private List<CountrylistData> countryListList;
    private List<String> countryListName;
    private List<String> countryListID;
    /**
     * Built only after the country list arrives; the profile callback calls getPosition on it, so
     * the profile must not be requested before this is set.
     */
    private ArrayAdapter adapter;
    private String selectedCountryID;
    private RelativeLayout rellayToolbar;
    /**
     * Access token read from Preferences in onCreateView and sent with both profile requests.
     */
    private String v_token;
    /**
     * Snapshot of the values loaded from the server, compared with the fields to decide whether
     * leaving needs a save.
     */
    private String txtFirstName,txtLastName,txtUserName,txtDateOfBirth,txtCountry;
    private int txtCountryId;
    private ImageView imgDrawerBack;
    private UserProfileData userProfileData;
    /**
     * Every delayed step is posted through this single handler, so one removeCallbacksAndMessages
     * call in onDestroyView cancels them all.
     */
    private Handler handler = new Handler();

    public UserProfileFragment() {
    }

    /**
     * Packs both strings into the argument bundle so they survive re-creation, and onCreate reads
     * them back.
     */
    public static UserProfileFragment newInstance(String param1, String param2) {
        UserProfileFragment fragment = new UserProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must contain views with these three ids; all three are hidden while
        // this fragment's view is shown.
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        imgDrawer = getActivity().findViewById(R.id.img_drawer);
        imgDrawerHome = getActivity().findViewById(R.id.img_drawer_home);
        rellayToolbar = getActivity().findViewById(R.id.toolbar);
        imgDrawer.setVisibility(View.GONE);
        imgDrawerHome.setVisibility(View.GONE);
        rellayToolbar.setVisibility(View.GONE);
        v_token = Preferences.getValue(getContext(), "access_token");
        imgDrawerBack = view.findViewById(R.id.img_drawer_back);
        firstName = view.findViewById(R.id.txt_first_name_profile);
        lastName = view.findViewById(R.id.txt_last_name_profile);
        userName = view.findViewById(R.id.txt_username_profile);
        dateOfBirth = view.findViewById(R.id.txt_date_of_birth_profile);
        country = view.findViewById(R.id.spn_user_country_profile);
        dateOfBirthProfileSelector = view.findViewById(R.id.date_of_birth_profile_selector);
        myCalendar = Calendar.getInstance();
        // The back arrow has no navigation of its own: it hides the keyboard and leaves everything
        // else to checkUserUpdateProfile.
        imgDrawerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(getActivity());
                checkUserUpdateProfile();
            }
        });


        // The snapshot is reset on every view creation, so the comparison starts from empty until
        // the profile response overwrites it.
        txtFirstName ="";
        txtLastName ="";
        txtUserName ="";
        txtCountry ="";
        txtCountryId=0;
        txtDateOfBirth ="";

        mDialog = new ProgressDialog(getContext());
        mDialog.setMessage("Please wait...");
        countryListName = new ArrayList<>();
        countryListID = new ArrayList<>();
        // The dialog opens after 300 ms and the country request goes out after 1000 ms. If the
        // device is offline at that point, the dialog is closed there, because no callback will
        // close it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDialog.show();
            }
        }, 300);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (GeneralUtils.isOnline(getContext())) {
                    getCountryListApiCall();
                } else {
                    mDialog.dismiss();
                    Toast.makeText(getContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        }, 1000);
        // DatePicker months and Calendar.MONTH both count from 0, so monthOfYear goes in
        // unchanged. For example, year 1990, month 4 and day 7 is 7 May, which updateDateInput
        // shows as 1990-05-07.
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateInput();
            }
        };
        // The picker opens on the date held in myCalendar: today the first time, then the last
        // date picked.
        dateOfBirthProfileSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getContext(), date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // Tapping the text field itself opens the same picker as its surrounding layout.
        dateOfBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateOfBirthProfileSelector.callOnClick();
            }
        });

        // Tapping empty space in the layout dismisses the keyboard.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(getActivity());
            }
        });

        return view;
    }

    public void checkUserUpdateProfile() {
        // Compares the snapshot taken from the server with the current fields. The snapshot
        // strings start as "" and only change when the server sends a non-null value, so a null
        // server field matches an empty input; a missing country matches the "World Wide" entry
        // shown for it, and no country shown yet counts as unchanged.
        if (txtFirstName.equals(firstName.getText().toString())
                && txtLastName.equals(lastName.getText().toString())
                && txtUserName.equals(userName.getText().toString())
                && txtDateOfBirth.equals(dateOfBirth.getText().toString())
                && (country.getSelectedItem() == null || txtCountry.equals(country.getSelectedItem()))) {

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Left already (a second tap's exit, or Back): nothing more to leave.
                    if (isAdded()) {
                        getActivity().onBackPressed();
                    }
                }
            }, 100);

        } else {
            // The save path is timed: the dialog shows after 200 ms, the request goes out after
            // 1000 ms and the fragment leaves after 2000 ms. The exit is scheduled regardless of
            // the save response, and once the view is gone onDestroyView cancels whatever has not
            // yet run.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDialog.show();
                }
            }, 200);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (GeneralUtils.isOnline(getContext())) {
                        setUserProfileApiCall();
                    } else {
                        Toast.makeText(getContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }, 1000);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Left already (a second tap's exit, or Back): nothing more to leave.
                    if (isAdded()) {
                        getActivity().onBackPressed();
                    }
                }
            }, 2000);
        }
    }

    /**
     * The context is captured before the request, so the success and error toasts use it rather
     * than asking the fragment again when the response arrives.
     */
    private void setUserProfileApiCall() {
        final Context context = getContext();
        ApiUpdateUserProfile apiUpdateUserProfile = new ApiUpdateUserProfile(new OnApiComplete() {
            @Override
            public void OnPreExecute() {
            }

            @Override
            public void OnPostExecute(Object object) {
                mDialog.dismiss();
                UpdateUserProfileModel res = (UpdateUserProfileModel) object;
                // A code of "1" with UserUpdated false shows nothing. Any other code shows the
                // server's msg.
                if (res.code.equals("1")) {
                    if(res.UserUpdated){
                        Toast.makeText(context, "User Profile Updated", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(context, res.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnFail() {
                mDialog.dismiss();
                // Fragment.getResources throws IllegalStateException once the fragment is
                // detached, which can happen if the response arrives after the timed exit; the
                // catch keeps that from crashing.
                try {
                    Toast.makeText(getContext(), getResources().getString(R.string.onFail),
                            Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void showErrorMessage(String message) {
                mDialog.dismiss();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
        // Sends the country id, not its name. The names and IDs lists are filled in step, so the
        // spinner position indexes both. Before the country list has loaded no country is sent,
        // and the server keeps the one it has.
        apiUpdateUserProfile.callUpdaeUsreProfileApi("setuserprofile", v_token
                , firstName.getText().toString(), lastName.getText().toString(),
                userName.getText().toString(), dateOfBirth.getText().toString(),
                country.getSelectedItem() == null ? null : countryListID.get(country.getSelectedItemPosition()),getActivity(),"","");
    }

    /**
     * Called only from the country-list success callback, after adapter and the parallel lists
     * exist.
     */
    private void getUserPorfileApiCall() {

        ApiGetUserProfile apiGetUserProfile = new ApiGetUserProfile(new OnApiComplete() {
            @Override
            public void OnPreExecute() {
            }

            @Override
            public void OnPostExecute(Object object) {
                // Closes the dialog opened in onCreateView. The country-list success callback does
                // not dismiss it, so this call is where it closes on a normal load.
                mDialog.dismiss();
                UserProfileModel res = (UserProfileModel) object;
                // Each field follows the same rule: a null value clears the field and leaves its
                // snapshot at "", while a value sets both. For example, a null v_first_name gives
                // an empty field and txtFirstName "", which compare as equal on exit.
                if(res.code.equals("1")){
                    userProfileData = res.UserProfileData;
                    if(userProfileData.v_first_name == null){
                        firstName.setText("");
                    }else{
                        txtFirstName = userProfileData.v_first_name;
                        firstName.setText(userProfileData.v_first_name);
                    }
                    if(userProfileData.v_last_name == null){
                        lastName.setText("");
                    }else{
                        txtLastName = userProfileData.v_last_name;
                        lastName.setText(userProfileData.v_last_name);
                    }
                    if(userProfileData.v_username == null){
                        userName.setText("");
                    }else {
                        txtUserName = userProfileData.v_username;
                        userName.setText(userProfileData.v_username);
                    }
                    if(userProfileData.d_dob == null){
                        dateOfBirth.setText("");
                    }else{
                        txtDateOfBirth = userProfileData.d_dob;
                        dateOfBirth.setText(userProfileData.d_dob);
                    }
                    // A null or empty country selects position 0, the "World Wide" entry, and
                    // records that name in the snapshot so an untouched spinner counts as
                    // unchanged.
                    if(userProfileData.i_country == null){
                        txtCountry = "World Wide";
                        country.setSelection(0);
                    }else if(userProfileData.i_country.equals("")){
                        txtCountry = "World Wide";
                        country.setSelection(0);
                    }else{
                        // i_country is looked up among the displayed names, not the ids, so the
                        // server value has to match a name's text.
                        txtCountry = userProfileData.i_country;
                        int countryPosition = adapter.getPosition(txtCountry);
                        country.setSelection(countryPosition);
                    }
                }else{
                    Toast.makeText(getContext(), res.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnFail() {
                mDialog.dismiss();
                if (isAdded()) {
                    Toast.makeText(getContext(), getResources().getString(R.string.onFail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void showErrorMessage(String message) {
                mDialog.dismiss();
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
        apiGetUserProfile.callGetProfileApi("getuserprofile",v_token,getActivity());

    }

    private DatePickerDialog.OnDateSetListener date;

    /**
     * Formats the picked date as a four-digit year, two-digit month and two-digit day, the same
     * text the server's d_dob is shown as.
     */
    private void updateDateInput() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
        dateOfBirth.setText(sdf.format(myCalendar.getTime()));
    }

    private void getCountryListApiCall() {
        ApiCountryList apiCountryList = new ApiCountryList(new OnApiComplete() {
            @Override
            public void OnPreExecute() {
            }
            @Override
            public void OnPostExecute(Object object) {
                CountryList res = (CountryList) object;
                if (res.code.equals("1")) {

                    countryListList = res.countrylist;
                    // The first entry is replaced by a "World Wide" option with id 0
                    for (int i = 0; i < countryListList.size(); i++) {
                        if (i == 0) {
                            countryListName.add("World Wide");
                            countryListID.add("0");
                        } else {
                            countryListName.add(countryListList.get(i).v_name);
                            countryListID.add(countryListList.get(i).id);
                        }
                    }

                    adapter = new ArrayAdapter<String>(getContext(),
                            android.R.layout.simple_spinner_item, countryListName);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    country.setAdapter(adapter);
                    // The profile request is chained here rather than posted independently, so the
                    // adapter it relies on is already in place.
                    if (GeneralUtils.isOnline(getContext())) {
                        getUserPorfileApiCall();
                    } else {
                        mDialog.dismiss();
                        Toast.makeText(getContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), res.msg, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void OnFail() {
                mDialog.dismiss();
                if (isAdded()) {
                    Toast.makeText(getContext(), getResources().getString(R.string.onFail), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void showErrorMessage(String message) {
                mDialog.dismiss();
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
        apiCountryList.callCountryListApi("countrylist", getActivity());
    }

    /**
     * Switches all five inputs together between editable and read-only.
     */
    private void setTextEnabled(boolean status) {
        firstName.setEnabled(status);
        lastName.setEnabled(status);
        userName.setEnabled(status);
        dateOfBirth.setEnabled(status);
        country.setEnabled(status);
    }

    /**
     * Forwards the Uri to the listener only when one is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Delayed steps posted for this view (showing the dialog, loading, saving, leaving) end
        // with it, and so does its dialog.
        handler.removeCallbacksAndMessages(null);
        mDialog.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * The keyboard is closed through the focused view's window token. When nothing has focus there
     * is no token to use, so the method returns without doing anything.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        if (focusedView == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(
                focusedView.getWindowToken(), 0);
    }
}
