/*
 * Robolectric tests of LoginActivity. Signing in stores the session and user info and opens
 * MainActivity, and a stored session skips the form. Empty or wrong credentials are refused, and
 * sign-up rejects a username already in use. TestApp.newUserName, signUp and signIn set up each
 * test's account.
 */
package com.garrarix.unitestep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.garrarix.unitestep.ApiModels.LoginUserAPIModel;
import com.garrarix.unitestep.Utils.Preferences;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Signing up and in on the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void signInStoresTheSessionAndOpensMain() {
        String user = TestApp.newUserName("ann");
        TestApp.signUp(user);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MainActivity main = TestApp.signIn(login, user);

        assertNotNull(main.findViewById(R.id.MainContent));
        // The login flag lives in the "pref_load" preferences file, unlike the other values, which
        // are read by key alone.
        assertTrue(Preferences.getValueBoolean(main, "is_logged_in", false, "pref_load"));
        // A new user starts with 0.00 coins.
        assertEquals("0.00", Preferences.getValue(main, "coins"));
        // userinfo holds the sign-in reply as JSON, and its id must match the separately stored
        // user_id.
        LoginUserAPIModel userinfo = new Gson().fromJson(Preferences.getValue(main, "userinfo"), LoginUserAPIModel.class);
        assertEquals(Preferences.getValue(main, "user_id"), userinfo.data.id);
        assertEquals(user, userinfo.data.v_username);

        // A stored session goes straight to MainActivity.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A second LoginActivity with the session still stored starts MainActivity without a
        // sign-in.
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        String user = TestApp.newUserName("bob");
        TestApp.signUp(user);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Tapping sign in with both fields empty sets an error on each field.
        login.findViewById(R.id.btn_sign_in).performClick();
        assertNotNull(((EditText) login.findViewById(R.id.edit_login_email)).getError());
        assertNotNull(((EditText) login.findViewById(R.id.edit_login_password)).getError());

        TestApp.type(login, R.id.edit_login_email, user + "@mail.example");
        TestApp.type(login, R.id.edit_login_password, "wrong");
        login.findViewById(R.id.btn_sign_in).performClick();
        assertEquals("Invalid email or password", TestApp.waitForToast());
        // A refused sign-in starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signUpRefusesATakenUsername() {
        String user = TestApp.newUserName("cid");
        TestApp.signUp(user);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The email differs from the taken account's, so only the repeated username can cause the
        // refusal.
        TestApp.type(login, R.id.edit_login_email, "other" + user + "@mail.example");
        TestApp.type(login, R.id.edit_login_password, "secret");
        TestApp.type(login, R.id.edit_login_username, user);
        login.findViewById(R.id.btn_sign_up).performClick();
        assertEquals("Username already taken", TestApp.waitForToast());
    }
}
