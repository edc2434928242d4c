/*
 * Robolectric tests for UserProfileFragment, which the drawer's nav_profile item shows in
 * MainActivity's MainContent container. The main looper's clock is moved forward with idleFor,
 * which runs delayed work such as the country request that starts after opening and the return to
 * Home after a save. TestApp.waitFor also sleeps in real time, so it is used for network replies.
 * current reports which fragment the container holds, which is how each test tells whether the
 * back arrow has left.
 */
package com.garrarix.unitestep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.garrarix.unitestep.Fragments.HomeFragment;
import com.garrarix.unitestep.Fragments.UserProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The drawer's Profile loads the country list, then the profile; its back arrow saves and leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileFragmentTest {

    @Test
    public void backArrowSavesTheEditAndLeaves() {
        MainActivity main = TestApp.newSignedInUser("ivy");
        View profile = openProfile(main);
        // The toolbar is hidden while Profile shows and is expected visible again once Home
        // returns.
        assertEquals(View.GONE, main.findViewById(R.id.toolbar).getVisibility());
        EditText userName = profile.findViewById(R.id.txt_username_profile);
        Spinner country = profile.findViewById(R.id.spn_user_country_profile);
        TestApp.waitFor(() -> userName.getText().length() > 0);
        // A newly registered user has no country, and the spinner shows World Wide.
        assertEquals("World Wide", country.getSelectedItem());

        ((EditText) profile.findViewById(R.id.txt_first_name_profile)).setText("Ivy");
        country.setSelection(3);
        profile.findViewById(R.id.img_drawer_back).performClick();
        // The first second gives the save time to go out and answer with a toast while Profile is
        // still shown; the second second lets the delayed return to Home run.
        idleFor(1000);
        assertEquals("User Profile Updated", TestApp.waitForToast());
        assertTrue(current(main) instanceof UserProfileFragment);
        idleFor(1000);
        assertTrue(current(main) instanceof HomeFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());

        // Reopened, it shows what the server keeps; unchanged, the arrow leaves at once without saving.
        profile = openProfile(main);
        EditText firstName = profile.findViewById(R.id.txt_first_name_profile);
        TestApp.waitFor(() -> firstName.getText().toString().equals("Ivy"));
        // Country position 3 was chosen before, and India is what comes back from the server.
        assertEquals("India", ((Spinner) profile.findViewById(R.id.spn_user_country_profile)).getSelectedItem());
        profile.findViewById(R.id.img_drawer_back).performClick();
        // With nothing changed, no save is sent: 100 ms is enough to reach Home, and no toast
        // appears.
        idleFor(100);
        assertTrue(current(main) instanceof HomeFragment);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void offlineNothingLoadsAndTheArrowStillLeaves() {
        MainActivity main = TestApp.newSignedInUser("jon");
        TestApp.setOnline(main, false);
        View profile = openProfile(main);
        assertEquals("Please check internet connection", TestApp.waitForToast());
        assertEquals(0, ((Spinner) profile.findViewById(R.id.spn_user_country_profile)).getCount());

        ((EditText) profile.findViewById(R.id.txt_first_name_profile)).setText("Jon");
        // Offline, the arrow shows the connectivity toast and still returns to Home after the
        // delay.
        profile.findViewById(R.id.img_drawer_back).performClick();
        idleFor(1000);
        assertEquals("Please check internet connection", TestApp.waitForToast());
        idleFor(1000);
        assertTrue(current(main) instanceof HomeFragment);
    }

    @Test
    public void backArrowLeavesOnceWhateverComesFirst() {
        MainActivity main = TestApp.newSignedInUser("kai");
        // Tapped before the country list came: unedited, it leaves at once; edited, it saves without a country.
        for (String edit : new String[]{"", "Kai"}) {
            main.findViewById(R.id.nav_profile).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The view is taken right after the commit, before openProfile's one-second wait, so
            // the tap comes before the country list.
            View profile = current(main).getView();
            ((EditText) profile.findViewById(R.id.txt_first_name_profile)).setText(edit);
            profile.findViewById(R.id.img_drawer_back).performClick();
            idleFor(100);
            // The unedited pass is on Home within 100 ms, while the edited one still shows Profile
            // because its save is pending.
            assertEquals(edit.isEmpty(), current(main) instanceof HomeFragment);
        }
        // Adding 900 ms to the earlier 100 ms makes up the full second the save path needs.
        idleFor(900);
        assertEquals("User Profile Updated", TestApp.waitForToast());
        idleFor(1000);
        assertTrue(current(main) instanceof HomeFragment);
        assertTrue(SettingsFragmentTest.post(main, "getuserprofile", "").contains("\"v_first_name\":\"Kai\""));

        // Tapped twice, or followed by the system Back, it leaves only once.
        for (boolean systemBack : new boolean[]{false, true}) {
            View profile = openProfile(main);
            TestApp.waitFor(() -> TestApp.text(profile, R.id.txt_first_name_profile).length() > 0);
            profile.findViewById(R.id.img_drawer_back).performClick();
            if (systemBack) {
                // The system Back is pressed right after the arrow, while its leave is still
                // pending.
                main.onBackPressed();
            } else {
                profile.findViewById(R.id.img_drawer_back).performClick();
            }
            idleFor(2000);
            assertTrue(current(main) instanceof HomeFragment);
            // Home is shown and the activity stays open, so the second back action did not leave a
            // second time.
            assertFalse(main.isFinishing());
        }
    }

    @Test
    public void repliesAfterLeavingDoNotCrash() {
        // The saved profile comes after the arrow has left.
        MainActivity main = TestApp.newSignedInUser("lea");
        View profile = openProfile(main);
        TestApp.waitFor(() -> TestApp.text(profile, R.id.txt_username_profile).length() > 0);
        ((EditText) profile.findViewById(R.id.txt_first_name_profile)).setText("Lea");
        profile.findViewById(R.id.img_drawer_back).performClick();
        idleFor(2000);
        assertTrue(current(main) instanceof HomeFragment);
        assertEquals("User Profile Updated", TestApp.waitForToast());

        // The country list, or a refused profile, comes after Back.
        SettingsFragmentTest.post(main, "logout", "");
        openProfile(main);
        // Leaving at once makes the country list reply arrive after the fragment is gone.
        MainActivityTest.back(main);
        Spinner country = openProfile(main).findViewById(R.id.spn_user_country_profile);
        TestApp.waitFor(() -> country.getCount() > 0);
        // Here the country list has arrived, so the refused profile reply comes after leaving.
        MainActivityTest.back(main);
        long end = System.currentTimeMillis() + 1000;
        // Real time passes with the looper idled, so that late replies are delivered; the test
        // passes if nothing throws.
        TestApp.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Opens Profile from the drawer, lets its delayed country request start and returns its view. */
    private static View openProfile(MainActivity main) {
        main.findViewById(R.id.nav_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View view = current(main).getView();
        // The view is captured first, then one second of looper time lets the delayed country
        // request start.
        idleFor(1000);
        return view;
    }

    private static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.MainContent);
    }

    private static void idleFor(long millis) {
        // Only main-looper time moves forward here, with no real waiting; replies from other
        // threads still need TestApp.waitFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
