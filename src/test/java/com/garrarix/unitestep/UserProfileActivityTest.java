/*
 * Robolectric tests for UserProfileActivity, opened by openProfile through MainActivity's Settings
 * screen as a user would reach it. Each test registers and signs in a fresh user through TestApp,
 * then switches the device's network with TestApp.setOnline before opening the screen, because the
 * lists and profile are requested when the screen opens. The tests check toasts, spinner contents,
 * Preferences, the SQLite tables behind UniteStepsDbHelper, and the server's getuserprofile reply,
 * which they fetch through SettingsFragmentTest.post.
 */
package com.garrarix.unitestep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.garrarix.unitestep.Data.UniteStepsDbHelper;
import com.garrarix.unitestep.Utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile screen opened from Settings, its SQLite caches and saving on Back.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    @Test
    public void anEditIsSavedOnBackAndSurvivesAReopen() {
        MainActivity main = TestApp.newSignedInUser("pia");
        UserProfileActivity profile = openProfile(main);
        EditText userName = profile.findViewById(R.id.txt_username_profile);
        Spinner country = profile.findViewById(R.id.spn_user_country_profile);
        Spinner currency = profile.findViewById(R.id.sppiner_currency);
        // The user name and both spinners fill from replies that arrive later, so the test waits
        // until all three have content before reading them.
        TestApp.waitFor(() -> userName.getText().length() > 0 && country.getCount() > 0 && currency.getCount() > 0);
        assertEquals("World Wide", country.getItemAtPosition(0));
        assertEquals("USD", currency.getSelectedItem());
        SQLiteDatabase db = new UniteStepsDbHelper(main).getReadableDatabase();
        // Four currency rows are expected in the cache, and the country table must hold exactly as
        // many rows as the spinner shows.
        assertEquals(4, DatabaseUtils.queryNumEntries(db, "UniteStepsCurrency"));
        assertEquals(country.getCount(), DatabaseUtils.queryNumEntries(db, "UniteStepsCountry"));

        ((EditText) profile.findViewById(R.id.txt_first_name_profile)).setText("Pia");
        profile.findViewById(R.id.txt_date_of_birth_profile).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (1990, 2, 7) is 7 March 1990, which is why
        // "1990-03-07" is expected below.
        picker.updateDate(1990, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The assertions below depend on the list order putting United Kingdom (id "2") at country
        // position 2 and EUR at currency position 2.
        country.setSelection(2);
        currency.setSelection(2);
        // Idling lets the spinners' posted selection callbacks run before Back, so the save reads
        // the new choices.
        shadowOf(Looper.getMainLooper()).idle();
        profile.findViewById(R.id.img_action_bar_back).performClick();
        // Back finishes the screen at once; the confirming toast only comes once the reply
        // arrives.
        assertTrue(profile.isFinishing());
        assertEquals("User Profile Updated", TestApp.waitForToast());
        assertEquals("2", Preferences.getValue(main, "country_id"));
        assertEquals("EUR", Preferences.getValue(main, "currency_name"));
        // Joining four columns with '|' lets a single assertion check the cached row of the
        // signed-in user, whose key comes from the user_id preference.
        assertEquals("Pia|1990-03-07|United Kingdom|2", DatabaseUtils.stringForQuery(db, "select first_name||'|'||dob||'|'||"
                + "country_name||'|'||country_id from UniteStepsUser where u_id = ?", new String[]{Preferences.getValue(main, "user_id")}));

        // A second activity is built from a new intent, so its fields must come from saved data
        // rather than from the first screen's views.
        UserProfileActivity again = openProfile(main);
        assertEquals("Pia", ((EditText) again.findViewById(R.id.txt_first_name_profile)).getText().toString());
        assertEquals("1990-03-07", ((EditText) again.findViewById(R.id.txt_date_of_birth_profile)).getText().toString());
        assertEquals("United Kingdom", ((Spinner) again.findViewById(R.id.spn_user_country_profile)).getSelectedItem());
        assertEquals("EUR", ((Spinner) again.findViewById(R.id.sppiner_currency)).getSelectedItem());
        // The server has it too.
        String reply = SettingsFragmentTest.post(main, "getuserprofile", "");
        // The reply is raw JSON text, so the check matches substrings, and on failure the message
        // shows the whole reply.
        assertTrue(reply, reply.contains("\"v_first_name\":\"Pia\"") && reply.contains("\"i_country\":\"United Kingdom\"")
                && reply.contains("\"v_currency_name\":\"EUR\"") && reply.contains("\"d_dob\":\"1990-03-07\""));
    }

    @Test
    public void offlineTheCacheIsShownAndEditsStayOnTheDevice() {
        // This user is registered but never signed in, and exists only so that its name can be
        // refused as taken at the end.
        String taken = TestApp.newUserName("ola");
        TestApp.signUp(taken);
        MainActivity main = TestApp.newSignedInUser("ned");
        TestApp.setOnline(main, false);
        Spinner country = openProfile(main).findViewById(R.id.spn_user_country_profile);
        assertEquals("Please check internet connection", TestApp.waitForToast());
        // Nothing has been cached yet, so the country spinner opened offline stays empty.
        assertEquals(0, country.getCount());

        // Online once fills the caches; offline again they are shown and an edit is kept locally only.
        TestApp.setOnline(main, true);
        UserProfileActivity profile = openProfile(main);
        EditText userName = profile.findViewById(R.id.txt_username_profile);
        Spinner countries = profile.findViewById(R.id.spn_user_country_profile);
        // While online, the test waits for both caches to fill before going offline again.
        TestApp.waitFor(() -> userName.getText().length() > 0 && countries.getCount() > 0);
        TestApp.setOnline(main, false);
        UserProfileActivity offline = openProfile(main);
        ((EditText) offline.findViewById(R.id.txt_last_name_profile)).setText("Local");
        // The system Back, not the action-bar arrow, also triggers the save.
        offline.onBackPressed();
        assertEquals("Please check internet connection", TestApp.waitForToast());
        SQLiteDatabase db = new UniteStepsDbHelper(main).getReadableDatabase();
        // The edit is kept in the local row even though it was never sent.
        assertEquals("Local", DatabaseUtils.stringForQuery(db, "select last_name from UniteStepsUser", null));
        // The server still holds an empty last name, which shows the offline edit never reached
        // it.
        assertTrue(SettingsFragmentTest.post(main, "getuserprofile", "").contains("\"v_last_name\":\"\""));

        // Online, the server's refusal is shown.
        TestApp.setOnline(main, true);
        UserProfileActivity refused = openProfile(main);
        ((EditText) refused.findViewById(R.id.txt_username_profile)).setText(taken);
        refused.onBackPressed();
        assertEquals("Username already taken", TestApp.waitForToast());
    }

    @Test
    public void backWithoutACountryListSavesTheRest() {
        // Opened offline, online again before Back: saved without a country, which the server keeps.
        MainActivity main = TestApp.newSignedInUser("kim");
        TestApp.setOnline(main, false);
        UserProfileActivity offline = openProfile(main);
        Spinner currency = offline.findViewById(R.id.sppiner_currency);
        // The currency spinner fills even while offline, so the edit below is made with currencies
        // but without a country list.
        TestApp.waitFor(() -> currency.getCount() > 0);
        TestApp.setOnline(main, true);
        ((EditText) offline.findViewById(R.id.txt_first_name_profile)).setText("Kim");
        // The offline toast is cleared so that waitForToast returns the save's own reply.
        ShadowToast.reset();
        offline.onBackPressed();
        assertEquals("User Profile Updated", TestApp.waitForToast());
        String reply = SettingsFragmentTest.post(main, "getuserprofile", "");
        // The saved profile carries an empty country on the server.
        assertTrue(reply, reply.contains("\"v_first_name\":\"Kim\"") && reply.contains("\"i_country\":\"\""));
    }

    @Test
    public void backWithoutACurrencyListStillSends() {
        // The session has ended, so the currency list and the profile are refused.
        MainActivity main = TestApp.newSignedInUser("lee");
        // Logging out ends the token, so later requests that need it are refused.
        SettingsFragmentTest.post(main, "logout", "");
        ShadowToast.reset();
        UserProfileActivity profile = openProfile(main);
        Spinner country = profile.findViewById(R.id.spn_user_country_profile);
        // In BackendServer.handle, countrylist is answered before the token check, so the country
        // spinner still fills; the two toasts are the refused currency list and the refused
        // profile.
        TestApp.waitFor(() -> country.getCount() > 0 && ShadowToast.shownToastCount() == 2);
        ((EditText) profile.findViewById(R.id.txt_first_name_profile)).setText("Lee");
        ShadowToast.reset();
        profile.onBackPressed();
        assertTrue(profile.isFinishing());
        // Even with the lists refused, Back sends the save, and the server refuses it for the
        // ended session.
        assertEquals("Session expired, please sign in again", TestApp.waitForToast());
    }

    /** Opens the profile screen as Settings' "Edit profile" row does. */
    static UserProfileActivity openProfile(MainActivity main) {
        main.findViewById(R.id.nav_settings).performClick();
        // Idling commits the Settings fragment transaction, so its view exists before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentById(R.id.MainContent).getView().findViewById(R.id.rellay_user_profile).performClick();
        // Robolectric only records started activities, so the profile screen is built from the
        // intent MainActivity recorded.
        return Robolectric.buildActivity(UserProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }
}
