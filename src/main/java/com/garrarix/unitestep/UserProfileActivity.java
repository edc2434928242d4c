/*
 * Shows and edits the signed-in user's profile: first name, last name, username, date of birth,
 * country and currency. onCreate fills the currency list, then the country list, then the stored
 * user row from local SQLite tables. Each empty table starts an asynchronous API call, and its
 * callback fills the spinners, writes the server data into the table and, for the profile, sets
 * the baseline values. The txt* fields and currency_name hold the values last loaded.
 * onBackPressed and checkUserUpdateProfile compare them with the views to decide whether to write
 * the local row and send an update to the server. One ProgressDialog is shared by all calls; each
 * callback's result, failure and error handler dismisses it.
 */
package com.garrarix.unitestep;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.garrarix.unitestep.APICalls.ApiCountryList;
import com.garrarix.unitestep.APICalls.ApiGetUserProfile;
import com.garrarix.unitestep.APICalls.ApiUpdateUserProfile;
import com.garrarix.unitestep.ApiModels.CountryList;
import com.garrarix.unitestep.ApiModels.CountrylistData;
import com.garrarix.unitestep.ApiModels.CurrencyListData;
import com.garrarix.unitestep.ApiModels.UpdateUserProfileModel;
import com.garrarix.unitestep.ApiModels.UserProfileData;
import com.garrarix.unitestep.ApiModels.UserProfileModel;
import com.garrarix.unitestep.Data.UniteStepsDbHelper;
import com.garrarix.unitestep.Data.UniteStepsLocalData;
import com.garrarix.unitestep.Retorfit.OnApiComplete;
import com.garrarix.unitestep.Utils.GeneralUtils;
import com.garrarix.unitestep.Utils.Preferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * The fields keep view references, the cached lists and the baseline values, which onCreate, the
 * API callbacks and onBackPressed all share.
 */
public class UserProfileActivity extends AppCompatActivity {

    private EditText firstName, lastName, userName, dateOfBirth, email;
    private Spinner country;
    private ImageView imgActionBarBack;
    /**
     * Access token read from preferences in onCreate and passed to the profile get and update
     * requests; the country list request is sent without it.
     */
    private String v_token;
    private UserProfileData userProfileData;
    private Calendar calendar;
    private List<CountrylistData> countryListList;
    /**
     * The name and ID lists work as parallel pairs: index i in one list matches index i in the
     * other and spinner position i. For that reason every code path appends to both lists
     * together, in the same order.
     */
    private List<String> countryListName, countryListID, currencyListName, currencyListID;

    private ContentValues contentValues;
    private UniteStepsLocalData uniteStepsLocalData;
    private UniteStepsDbHelper mDbHelper;
    /**
     * One writable database is opened in onCreate and reused by every query, insert and update in
     * the activity, including those in API callbacks.
     */
    private SQLiteDatabase sqLiteDatabase;
    private String DateFormate;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Baseline values compared against the views to detect edits; onCreate sets them to empty
     * strings so that, with no stored row and no server reply, an unedited empty form compares
     * equal to them.
     */
    private String txtFirstName, txtLastName, txtUserName, txtCountry, txtDateOfBirth, selectedCountryID, v_currency_name, v_currency_id;
    private int txtCountryId;
    private DatePickerDialog.OnDateSetListener date;
    private TextInputLayout dateOfBirthProfileSelector;
    /**
     * myCalendar holds the picked birth date and seeds the date dialog, while calendar is only
     * used to produce last_updated timestamps; Calendar.getInstance fixes its time when onCreate
     * runs, so every timestamp written from this activity is that moment.
     */
    private Calendar myCalendar;
    /**
     * Value of the u_id column used in onBackPressed's update WHERE clause, parsed from the
     * user_id preference; it stays 0 if parsing never succeeds.
     */
    int id;
    private ProgressDialog mDialog;
    private ArrayList<CurrencyListData> currencyListData;
    private Spinner spinnerCurrency;
    private ArrayAdapter adapter_currency, adapter;
    /**
     * currency_name is set from the saved preference or from the profile response; it picks the
     * currency spinner entry and is the currency baseline checked in onBackPressed.
     */
    private String currency_name, strCurrencyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate to set the enter animation; onBackPressed applies the
        // matching left-side pair when leaving.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        imgActionBarBack = findViewById(R.id.img_action_bar_back);

        v_token = Preferences.getValue(getApplicationContext(), "access_token");

        firstName = findViewById(R.id.txt_first_name_profile);
        lastName = findViewById(R.id.txt_last_name_profile);
        userName = findViewById(R.id.txt_username_profile);
        dateOfBirth = findViewById(R.id.txt_date_of_birth_profile);
        country = findViewById(R.id.spn_user_country_profile);
        spinnerCurrency = findViewById(R.id.sppiner_currency);
        dateOfBirthProfileSelector = findViewById(R.id.date_of_birth_profile_selector);

        myCalendar = Calendar.getInstance();
        calendar = Calendar.getInstance();

        mDbHelper = new UniteStepsDbHelper(UserProfileActivity.this);
        sqLiteDatabase = mDbHelper.getWritableDatabase();

        // Timestamp pattern for the last_updated column, with date and 24-hour time down to
        // seconds.
        DateFormate = "yyyy-MM-dd HH:mm:ss";
        simpleDateFormat = new SimpleDateFormat(DateFormate);

        txtFirstName = "";
        txtLastName = "";
        txtUserName = "";
        txtCountry = "";
        txtCountryId = 0;
        txtDateOfBirth = "";

        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Please wait...");

        countryListName = new ArrayList<>();
        countryListID = new ArrayList<>();
        currencyListID = new ArrayList<>();
        currencyListName = new ArrayList<>();

        /**
         * initilize the currency list spinner
         * 1. check from db
         * 2. if no record found call the api
         * 3. initialize the spinner
         */
        try {

            // queryNumEntries gives the row count, and the loop below reads exactly that many rows
            // instead of testing moveToNext's result.
            long currencyDbSize = DatabaseUtils.queryNumEntries(sqLiteDatabase, "UniteStepsCurrency");
            Log.e("currency size", "database " + currencyDbSize);
            if (currencyDbSize > 0) {
                Cursor crsCurrency = sqLiteDatabase.rawQuery("select * from UniteStepsCurrency", null);
                crsCurrency.moveToFirst();
                // Each row appends its name and ID to the parallel currency lists, so the spinner
                // position later maps straight to currencyListID.
                for (int cntr = 0; cntr < currencyDbSize; cntr++) {
                    String currencyName = crsCurrency.getString(crsCurrency.getColumnIndexOrThrow("currency_name"));
                    String currencyID = crsCurrency.getString(crsCurrency.getColumnIndexOrThrow("currency_id"));
                    currencyListName.add(currencyName);
                    currencyListID.add(currencyID);
                    crsCurrency.moveToNext();
                }
                crsCurrency.close();
                adapter_currency = new ArrayAdapter(UserProfileActivity.this, android.R.layout.simple_spinner_item, currencyListName);
                adapter_currency.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerCurrency.setAdapter(adapter_currency);
                currency_name = Preferences.getValue(UserProfileActivity.this, "currency_name");
                // getPosition looks up the currency name saved by setUserProfileApiCall in the
                // adapter's list to preselect it.
                int positionCurrency = adapter_currency.getPosition(currency_name);
                spinnerCurrency.setSelection(positionCurrency);
                Log.e("currency size 1", "database " + currency_name + " position " + positionCurrency);
            } else {
                Log.e("currency size 2", "database " + currencyDbSize);
                // Currencies are fetched from the profile endpoint, not a separate list endpoint;
                // unlike the country fetch, no online check is made first.
                getCurrencyApiCall();
            }
        } catch (Exception e) {
            // The catch covers the whole currency setup, so a failure here leaves the currency
            // spinner unfilled but lets onCreate go on to countries and the user row.
            e.printStackTrace();
        }

        /**
         * initilize the country list spinner
         * 1. check from db
         * 2. if no record found call the api
         * 3. initialize the spinner
         */
        long countryDbSize = DatabaseUtils.queryNumEntries(sqLiteDatabase, "UniteStepsCountry");
        // Countries are loaded before the user row so that indexOf below can find the stored
        // country name; when they come from the API instead, getCountryListApiCall selects
        // txtCountry once the list arrives.
        if (countryDbSize > 0) {
            Cursor crsCountry = sqLiteDatabase.rawQuery("select * from UniteStepsCountry", null);
            crsCountry.moveToFirst();
            for (int cntr = 0; cntr < countryDbSize; cntr++) {
                String countryName = crsCountry.getString(crsCountry.getColumnIndexOrThrow("country_name"));
                String countryID = crsCountry.getString(crsCountry.getColumnIndexOrThrow("country_id"));
                countryListName.add(countryName);
                countryListID.add(countryID);
                crsCountry.moveToNext();
            }
            crsCountry.close();
            adapter = new ArrayAdapter(UserProfileActivity.this, android.R.layout.simple_spinner_item, countryListName);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            country.setAdapter(adapter);
        } else if (GeneralUtils.isOnline(this)) {
            getCountryListApiCall();
        } else Toast.makeText(this, "Please check internet connection", Toast.LENGTH_SHORT).show();

        // Only the first row of UniteStepsUser is read to fill the form.
        Cursor crsUserData = sqLiteDatabase.rawQuery("select * from UniteStepsUser", null);
        if (crsUserData.getCount() > 0) {
            crsUserData.moveToFirst();
            firstName.setText(crsUserData.getString(crsUserData.getColumnIndexOrThrow("first_name")));
            lastName.setText(crsUserData.getString(crsUserData.getColumnIndexOrThrow("last_name")));
            userName.setText(crsUserData.getString(crsUserData.getColumnIndexOrThrow("user_name")));
            dateOfBirth.setText(crsUserData.getString(crsUserData.getColumnIndexOrThrow("dob")));
            txtCountry = crsUserData.getString(crsUserData.getColumnIndexOrThrow("country_name"));
            // indexOf matches the stored display name against the country names loaded just above.
            int position = countryListName.indexOf(txtCountry);
            country.setSelection(position);

            // Baselines come from the same row as the views, so an untouched form compares equal
            // to them in onBackPressed.
            txtFirstName = crsUserData.getString(crsUserData.getColumnIndexOrThrow("first_name"));
            txtLastName = crsUserData.getString(crsUserData.getColumnIndexOrThrow("last_name"));
            txtUserName = crsUserData.getString(crsUserData.getColumnIndexOrThrow("user_name"));
            txtCountry = crsUserData.getString(crsUserData.getColumnIndexOrThrow("country_name"));
            txtDateOfBirth = crsUserData.getString(crsUserData.getColumnIndexOrThrow("dob"));
        } else if (GeneralUtils.isOnline(this)) {
            // With no stored row the profile is fetched; its callback fills the views and inserts
            // the first row.
            getUserPorfileApiCall();
        } else Toast.makeText(this, "Please check internet connection", Toast.LENGTH_SHORT).show();
        crsUserData.close();

        // DatePicker reports a zero-based month, which Calendar.MONTH also uses, so the values are
        // stored unchanged; updateDateInput then writes the text.
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateInput();
            }

        };

        /**
         * onclick of the dateofBrithpiker body
         */
        dateOfBirthProfileSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog opens on myCalendar's date, which is the current date until the user
                // picks one; it is not read from the displayed birth date text.
                DatePickerDialog dialog = new DatePickerDialog(UserProfileActivity.this, date, myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));

                dialog.show();
            }
        });

        /**
         * onclick of the dateofBrithpiker text
         */
        dateOfBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the text field are forwarded to the container's listener, so both open
                // the same date dialog.
                dateOfBirthProfileSelector.callOnClick();
            }
        });

        /**
         * on click of back button on tool bar
         * call the back pressed action
         */
        imgActionBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar back button through onBackPressed, which is where edits are
                // saved and sent.
                onBackPressed();
            }
        });

        // Maps the selected position to the parallel currencyListID list, keeping v_currency_id in
        // step with the spinner for the update request.
        spinnerCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                v_currency_id = currencyListID.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Sends the profile update only when a field differs from its baseline. The dialog is shown
     * after 200 ms and the request is sent after 1000 ms if online. Currency is not part of this
     * comparison.
     */
    public void checkUserUpdateProfile() {
        // If no country is selected, getSelectedItem returns null and equals returns false, so the
        // form counts as changed.
        if ((txtFirstName.equals(firstName.getText().toString()) && txtLastName.equals(lastName.getText().toString()) && txtUserName.equals(userName.getText().toString()) && txtDateOfBirth.equals
                (dateOfBirth.getText().toString()) && (txtCountry.equals(country.getSelectedItem())))) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 100);

        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The dialog shown here is dismissed by setUserProfileApiCall's callbacks,
                    // whose OnPreExecute does not show it.
                    mDialog.show();
                }
            }, 200);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (GeneralUtils.isOnline(UserProfileActivity.this)) {
                        setUserProfileApiCall();
                    } else Toast.makeText(UserProfileActivity.this, "Please check internet connection", Toast.LENGTH_SHORT).show();
                }
            }, 1000);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 2000);
        }
    }

    /**
     * Builds the update callback, saves the selected currency name to preferences, then sends the
     * token, the text fields, the country ID, the currency name and the currency ID in one
     * request.
     */
    private void setUserProfileApiCall() {

        ApiUpdateUserProfile apiUpdateUserProfile = new ApiUpdateUserProfile(new OnApiComplete() {
            @Override
            public void OnPreExecute() {

            }

            @Override
            public void OnPostExecute(Object response) {
                mDialog.dismiss();
                UpdateUserProfileModel updateUserProfileModel = (UpdateUserProfileModel) response;

                // A code of "1" means the request succeeded; any other code shows the server's msg
                // instead.
                if (updateUserProfileModel.code.equals("1")) {

                    if (updateUserProfileModel.UserUpdated) {
                        // The country_id preference is updated only when the server confirms
                        // UserUpdated and a country was sent.
                        if (country.getSelectedItem() != null)
                            Preferences.setValue(UserProfileActivity.this, "country_id", "" + countryListID.get(country.getSelectedItemPosition()));
                        Toast.makeText(UserProfileActivity.this, "User Profile Updated", Toast.LENGTH_SHORT).show();
                    }

                } else Toast.makeText(UserProfileActivity.this, updateUserProfileModel.msg, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void OnFail() {
                mDialog.dismiss();
                // Any exception raised while building the failure toast is printed rather than
                // propagated out of the callback.
                try {
                    Toast.makeText(UserProfileActivity.this, getResources().getString(R.string.onFail), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showErrorMessage(String message) {
                mDialog.dismiss();
                Toast.makeText(UserProfileActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
        // The currency name is saved before the request is sent, whatever the outcome; onCreate
        // reads it to preselect the currency next time.
        v_currency_name = (String) spinnerCurrency.getSelectedItem();
        Preferences.setValue(UserProfileActivity.this, "currency_name", v_currency_name);
        Log.e("updt", "currency name " + v_currency_name + " currencyid " + v_currency_id);
        // The country argument is the ID at the selected position in countryListID, or null when
        // nothing is selected.
        apiUpdateUserProfile.callUpdaeUsreProfileApi("setuserprofile", v_token, firstName.getText().toString(), lastName.getText().toString(), userName.getText().toString(), dateOfBirth.getText().toString(), country.getSelectedItem() == null ? null : countryListID.get(country.getSelectedItemPosition()), UserProfileActivity.this, v_currency_name, v_currency_id);
    }

    /**
     * Fetches the profile, fills the views and baselines from it, and inserts the result as the
     * local user row.
     */
    private void getUserPorfileApiCall() {

        ApiGetUserProfile apiGetUserProfile = new ApiGetUserProfile(new OnApiComplete() {
            @Override
            public void OnPreExecute() {
                mDialog.show();
            }

            @Override
            public void OnPostExecute(Object response) {
                mDialog.dismiss();
                UserProfileModel userProfileModel = (UserProfileModel) response;

                if (userProfileModel.code.equals("1")) {
                    userProfileData = userProfileModel.UserProfileData;
                    contentValues = new ContentValues();
                    // last_updated uses the time fixed in calendar when onCreate ran.
                    Date date = calendar.getTime();
                    String dt = simpleDateFormat.format(date);

                    // A null field clears the view and leaves its baseline at "", so the two still
                    // compare equal; this applies to each text field below.
                    if (userProfileData.v_first_name == null) firstName.setText("");
                    else {
                        txtFirstName = userProfileData.v_first_name;
                        firstName.setText(userProfileData.v_first_name);
                    }
                    if (userProfileData.v_last_name == null) lastName.setText("");
                    else {
                        txtLastName = userProfileData.v_last_name;
                        lastName.setText(userProfileData.v_last_name);
                    }
                    if (userProfileData.v_username == null) userName.setText("");
                    else {
                        txtUserName = userProfileData.v_username;
                        userName.setText(userProfileData.v_username);
                    }
                    if (userProfileData.d_dob == null) dateOfBirth.setText("");
                    else {
                        txtDateOfBirth = userProfileData.d_dob;
                        dateOfBirth.setText(userProfileData.d_dob);
                    }
                    /*Selection of country*/
                    if ("".equals(userProfileData.i_country)) {
                        country.setSelection(0);
                    } else if (userProfileData.i_country == null) {
                        country.setSelection(0);
                    } else {
                        // i_country is used as a display name and looked up in the country list;
                        // a list that arrives later selects it then.
                        txtCountry = userProfileData.i_country;
                        int position = countryListName.indexOf(txtCountry);
                        country.setSelection(position);
                    }
                    // Currency is only applied when the name is non-null: an empty name selects
                    // position 0, and any other name is looked up in currencyListName.
                    if (userProfileData.v_currency_name != null) {
                        if (userProfileData.v_currency_name.equals("")) {
                            spinnerCurrency.setSelection(0);
                        } else if (userProfileData.v_currency_name == null) {
                            spinnerCurrency.setSelection(0);
                        } else {
                            // Storing the server's currency name here makes it the baseline that
                            // onBackPressed compares with the spinner.
                            currency_name = userProfileData.v_currency_name;
                            int positionCurrency = currencyListName.indexOf(currency_name);
                            spinnerCurrency.setSelection(positionCurrency);
                        }
                    }

                    // The user_id preference written here is what onBackPressed parses to build
                    // its WHERE clause.
                    Preferences.setValue(getApplicationContext(), "user_id", userProfileData.id);
                    // The row stores the baselines rather than raw response fields, so the stored
                    // name matches what the change checks compare; country_id comes from
                    // v_country_id, while the name comes from i_country.
                    contentValues.put("u_id", userProfileData.id);
                    contentValues.put("first_name", txtFirstName);
                    contentValues.put("last_name", txtLastName);
                    contentValues.put("user_name", txtUserName);
                    contentValues.put("email", userProfileData.v_email);
                    contentValues.put("dob", txtDateOfBirth);
                    contentValues.put("country_name", txtCountry);
                    contentValues.put("country_id", userProfileData.v_country_id);
                    contentValues.put("last_updated", dt);
                    // insert rather than update, because this path only runs when UniteStepsUser
                    // had no rows.
                    sqLiteDatabase.insert("UniteStepsUser", null, contentValues);

                } else
                    Toast.makeText(UserProfileActivity.this, userProfileModel.msg, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void OnFail() {
                mDialog.dismiss();
                Toast.makeText(UserProfileActivity.this, getResources().getString(R.string.onFail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void showErrorMessage(String message) {
                mDialog.dismiss();
                Toast.makeText(UserProfileActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });

        apiGetUserProfile.callGetProfileApi("getuserprofile", v_token, UserProfileActivity.this);
    }

    /**
     * Calls the same getuserprofile endpoint as getUserPorfileApiCall but uses only currencyList
     * from the response, leaving the profile views untouched.
     */
    private void getCurrencyApiCall() {

        ApiGetUserProfile apiGetUserProfile = new ApiGetUserProfile(new OnApiComplete() {
            @Override
            public void OnPreExecute() {
                mDialog.show();
            }

            @Override
            public void OnPostExecute(Object response) {
                mDialog.dismiss();
                UserProfileModel userProfileModel = (UserProfileModel) response;

                if (userProfileModel.code.equals("1")) {
                    currencyListData = userProfileModel.currencyList;
                    Log.e("currency", " list size " + currencyListData.size());
                    // setCurrency stores the currencies in the table and fills the currency
                    // spinner.
                    setCurrency(currencyListData);
                } else
                    Toast.makeText(UserProfileActivity.this, userProfileModel.msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnFail() {
                mDialog.dismiss();
                Toast.makeText(UserProfileActivity.this, getResources().getString(R.string.onFail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void showErrorMessage(String message) {
                mDialog.dismiss();
                Toast.makeText(UserProfileActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });

        apiGetUserProfile.callGetProfileApi("getuserprofile", v_token, UserProfileActivity.this);

    }

    /**
     * Writes the picked date as yyyy-MM-dd, with no time part, so it compares directly with a
     * stored dob string in the same style; SimpleDateFormat's MM is one-based, so a picker month
     * index of 4 appears as 05.
     */
    private void updateDateInput() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);

        dateOfBirth.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Fetches the country list without a token, caches it in UniteStepsCountry and rebuilds the
     * country spinner.
     */
    private void getCountryListApiCall() {

        ApiCountryList apiCountryList = new ApiCountryList(new OnApiComplete() {
            @Override
            public void OnPreExecute() {
                mDialog.show();
            }

            @Override
            public void OnPostExecute(Object response) {
                mDialog.dismiss();
                CountryList countrylist = (CountryList) response;

                if (countrylist.code.equals("1")) {

                    countryListList = countrylist.countrylist;
                    // One ContentValues instance is reused for every row; each put overwrites the
                    // same keys before the next insert.
                    contentValues = new ContentValues();
                    Date date = calendar.getTime();
                    String dt = simpleDateFormat.format(date);
                    // The response's first element is dropped in favour of World Wide: a reply of
                    // 200 entries yields 200 rows, World Wide with ID "0" followed by entries 1 to
                    // 199.
                    for (int i = 0; i < countryListList.size(); i++) {
                        // the first entry is replaced by a "World Wide" option with id 0
                        if (i == 0) {
                            countryListName.add("World Wide");
                            countryListID.add("0");
                            contentValues.put("country_id", "0");
                            contentValues.put("country_name", "World Wide");
                            contentValues.put("last_updated", dt);
                            sqLiteDatabase.insert("UniteStepsCountry", null, contentValues);
                        } else {
                            countryListName.add(countryListList.get(i).v_name);
                            countryListID.add(countryListList.get(i).id);
                            contentValues.put("country_id", countryListList.get(i).id);
                            contentValues.put("country_name", countryListList.get(i).v_name);
                            contentValues.put("last_updated", dt);
                            sqLiteDatabase.insert("UniteStepsCountry", null, contentValues);
                        }

                    }

                    adapter = new ArrayAdapter(UserProfileActivity.this, android.R.layout.simple_spinner_item, countryListName);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    country.setAdapter(adapter);
                    // indexOf returns -1 when txtCountry is absent, including when it is still "",
                    // and Math.max turns that into 0 (World Wide); if the profile reply came
                    // first, its country is selected here.
                    country.setSelection(Math.max(0, countryListName.indexOf(txtCountry)));

                } else
                    Toast.makeText(UserProfileActivity.this, countrylist.msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnFail() {
                mDialog.dismiss();
                Toast.makeText(UserProfileActivity.this, getResources().getString(R.string.onFail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void showErrorMessage(String message) {
                mDialog.dismiss();
                Toast.makeText(UserProfileActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });

        // Unlike the profile calls, the country list request takes no access token.
        apiCountryList.callCountryListApi("countrylist", UserProfileActivity.this);

    }

    /**
     * On leaving, compares all six values with their baselines, including currency through
     * Objects.equals, which allows currency_name to be null. If any differ, it updates the local
     * row and sends the update.
     */
    @Override
    public void onBackPressed() {

        if (!(txtFirstName.equals(firstName.getText().toString()) && txtLastName.equals(lastName.getText().toString()) && txtUserName.equals(userName.getText().toString()) && txtDateOfBirth.equals
                (dateOfBirth.getText().toString()) && (txtCountry.equals(country.getSelectedItem())) && Objects.equals(currency_name, spinnerCurrency.getSelectedItem()))) {

            contentValues = new ContentValues();
            Date date = calendar.getTime();
            String dt = simpleDateFormat.format(date);

            // If the preference cannot be parsed, the exception is printed and id keeps its
            // previous value, 0 by default.
            try {
                id = Integer.parseInt(Preferences.getValue(getApplicationContext(), "user_id"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            contentValues.put("first_name", firstName.getText().toString());
            contentValues.put("last_name", lastName.getText().toString());
            contentValues.put("user_name", userName.getText().toString());
            contentValues.put("dob", dateOfBirth.getText().toString());
            // Country columns are only written when an item is selected; otherwise the stored
            // country is left as it was.
            if (country.getSelectedItem() != null) {
                contentValues.put("country_name", country.getSelectedItem().toString());
                contentValues.put("country_id", countryListID.get(country.getSelectedItemPosition()));
            }
            contentValues.put("last_updated", dt);
            // The row is matched on u_id built from id; currency is not stored in this table, only
            // in preferences and on the server.
            sqLiteDatabase.update("UniteStepsUser", contentValues, "u_id=" + id, null);

            // The request is only started here; super.onBackPressed below runs immediately, so the
            // activity finishes without waiting for the result.
            if (GeneralUtils.isOnline(UserProfileActivity.this)) {
                setUserProfileApiCall();
            } else Toast.makeText(UserProfileActivity.this, "Please check internet connection", Toast.LENGTH_SHORT).show();

        }
        // Runs on every path, so leaving never depends on whether an edit was found or saved.
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
    }

    /**
     * set list of currencies, store them in the db and fill the currency spinner
     *
     * @param currencyListData currencies received from the api
     */
    public void setCurrency(ArrayList<CurrencyListData> currencyListData) {

        // An empty list changes nothing, leaving the currency spinner without an adapter.
        if (currencyListData.size() > 0) {
            contentValues = new ContentValues();
            for (int i = 0; i < currencyListData.size(); i++) {
                // Concatenating with "" turns each ID and name into a string, so a null name is
                // stored as "null"; each entry is inserted and appended to both parallel lists in
                // the same order.
                contentValues.put("currency_id", "" + currencyListData.get(i).id);
                contentValues.put("currency_name", "" + currencyListData.get(i).v_name);
                sqLiteDatabase.insert("UniteStepsCurrency", null, contentValues);
                currencyListID.add("" + currencyListData.get(i).id);
                currencyListName.add("" + currencyListData.get(i).v_name);
            }

            adapter_currency = new ArrayAdapter(UserProfileActivity.this, android.R.layout.simple_spinner_item, currencyListName);
            adapter_currency.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCurrency.setAdapter(adapter_currency);
            // Math.max turns an unknown currency_name (indexOf -1) into position 0, the first
            // currency.
            spinnerCurrency.setSelection(Math.max(0, currencyListName.indexOf(currency_name)));
        }
    }
}
