/*
 * Exercises the Settings screen end to end. The notification switch writes is_notification_on and
 * shows the stored value again when Settings is rebuilt. The share dialog checks its fields and
 * moves steps from one account to another on the backend, and tapping the profile row starts
 * UserProfileActivity. Refused and offline shares are judged by the toast they show and by whether
 * the dialog stays open. post sends a raw form request carrying the signed-in user's token
 * straight to the backend; other test classes use it to end a session behind the app's back.
 */
package com.garrarix.unitestep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.garrarix.unitestep.ApiModels.ConvertStepsModel;
import com.garrarix.unitestep.Utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

/**
 * Settings' notification switch, the share steps dialog and the way to the profile screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void switchIsKeptStepsAreSharedAndProfileOpens() {
        String friend = TestApp.newUserName("fay");
        TestApp.signUp(friend);
        MainActivity main = TestApp.newSignedInUser("sam");
        // 500 steps today give the sender something to share from.
        TestApp.postSteps(main, LocalDate.now(), 500);

        View settings = openSettings(main);
        Switch notification = settings.findViewById(R.id.notification_switch_settings);
        // A new user starts with notifications on, stored as the string "true".
        assertTrue(notification.isChecked());
        assertEquals("true", Preferences.getValue(main, "is_notification_on"));
        notification.performClick();
        assertEquals("false", Preferences.getValue(main, "is_notification_on"));
        // Reopening Settings rebuilds the screen, so the unchecked switch shows the stored value
        // was read back, not the old view's state.
        settings = openSettings(main);
        assertFalse(((Switch) settings.findViewById(R.id.notification_switch_settings)).isChecked());

        Dialog share = openShareDialog(settings);
        // With both fields empty, Share sets an error on each field and leaves the dialog open.
        share.findViewById(R.id.btn_dialog).performClick();
        assertEquals("Please enter user id", ((EditText) share.findViewById(R.id.edit_text_userid)).getError().toString());
        assertEquals("Please enter steps", ((EditText) share.findViewById(R.id.edit_text_share_steps)).getError().toString());
        assertTrue(share.isShowing());
        // A successful share toasts the count and the recipient, then closes the dialog.
        assertEquals("Shared 300 steps with " + friend, shareSteps(share, friend, "300"));
        assertFalse(share.isShowing());

        settings.findViewById(R.id.rellay_user_profile).performClick();
        assertEquals(UserProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The sender keeps 200 steps; the friend, signed in, has the 300 received and their coins.
        // (Read from the server: each open Home may store its own sensor total under "steps".)
        assertEquals("200", TestApp.postSteps(main, LocalDate.now(), 500).data.v_steps);
        // The sender's session flag is cleared before the friend signs in, since both share the
        // same stored preferences.
        Preferences.setValueBoolean(main, "is_logged_in", false, "pref_load");
        MainActivity friendMain = TestApp.signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), friend);
        // Posting 0 reads back the friend's day without adding steps; 300 received steps show as
        // 3.00 coins, one coin per 100 steps.
        ConvertStepsModel friendDay = TestApp.postSteps(friendMain, LocalDate.now(), 0);
        assertEquals("300", friendDay.data.v_steps);
        assertEquals("3.00", friendDay.data.v_coin);
    }

    @Test
    public void refusedAndOfflineSharesShowWhy() {
        String friend = TestApp.newUserName("gus");
        TestApp.signUp(friend);
        MainActivity main = TestApp.newSignedInUser("tia");
        View settings = openSettings(main);

        Dialog refused = openShareDialog(settings);
        // An unknown user id is refused by the server; its message is toasted and the dialog still
        // closes.
        assertEquals("User not found", shareSteps(refused, "nobody" + friend, "50"));
        assertFalse(refused.isShowing());

        // Offline, Share toasts the missing connection and keeps the dialog open for another try.
        TestApp.setOnline(main, false);
        Dialog share = openShareDialog(settings);
        ((EditText) share.findViewById(R.id.edit_text_userid)).setText(friend);
        share.findViewById(R.id.btn_dialog).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isShowing());
    }

    /** Opens Settings from the drawer and returns its view. */
    private static View openSettings(MainActivity main) {
        main.findViewById(R.id.nav_settings).performClick();
        // A single idle commits the fragment transaction; unlike open, it does not wait for any
        // progress dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.MainContent).getView();
    }

    private static Dialog openShareDialog(View settings) {
        settings.findViewById(R.id.rellay_step_share).performClick();
        // The dialog shown last is taken to be the share dialog this click opened.
        return ShadowDialog.getLatestDialog();
    }

    /** Fills the share dialog, taps Share and returns the toast it shows. */
    private static String shareSteps(Dialog share, String user, String steps) {
        ((EditText) share.findViewById(R.id.edit_text_userid)).setText(user);
        ((EditText) share.findViewById(R.id.edit_text_share_steps)).setText(steps);
        share.findViewById(R.id.btn_dialog).performClick();
        return TestApp.waitForToast();
    }

    /** Posts the signed-in user's request straight to the backend and returns its reply. */
    static String post(MainActivity main, String action, String fields) {
        try {
            // Each call opens a new connection; setDoOutput with a body written to getOutputStream
            // makes the request a POST.
            HttpURLConnection http = (HttpURLConnection) new URL("https://stepsapp.example/steps/api/index.php").openConnection();
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                // fields is appended as is, so callers pass "" or text that starts with "&". The
                // token is the one the app stored.
                out.write(("action=" + action + "&v_token=" + Preferences.getValue(main, "access_token") + fields)
                        .getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws IOException on an HTTP error status, which becomes an
            // AssertionError, so only successful replies come back as text.
            try (InputStream in = http.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
