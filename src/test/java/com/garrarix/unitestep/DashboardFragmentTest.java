/*
 * Robolectric tests for the dashboard, together with three helpers: screen reads the fragment in
 * MainContent, shownTab reports the selected history tab, and copyLink drives the share sheet's
 * Copy item. The tests check the welcome text and date, and that tiles open Store, Settings and
 * the matching History tabs. They also check that a saved profile renames the user and that the
 * dollar tile shares a referral link.
 */
package com.garrarix.unitestep;

import static com.garrarix.unitestep.MainActivityTest.back;
import static com.garrarix.unitestep.MainActivityTest.open;
import static com.garrarix.unitestep.MainActivityTest.tap;
import static com.garrarix.unitestep.MainActivityTest.title;
import static com.garrarix.unitestep.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garrarix.unitestep.Fragments.DashboardFragment;
import com.garrarix.unitestep.Fragments.HistoryFragment;
import com.garrarix.unitestep.Fragments.SettingsFragment;
import com.garrarix.unitestep.Fragments.StoreFragment;
import com.garrarix.unitestep.Utils.Preferences;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * The dashboard, its tiles, the history tabs they select and the dollar tile's share.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

    static Fragment screen(MainActivity main) {
        // Returns whichever fragment fills MainContent right now, so callers can check which
        // screen a tap or a back led to.
        return main.getSupportFragmentManager().findFragmentById(R.id.MainContent);
    }

    /** The history tab shown, as its title, checked against the pager. */
    static String shownTab(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.history_tabs);
        // Tab and pager must agree; otherwise the strip would show one title while another page is
        // on screen.
        assertEquals(tabs.getSelectedTabPosition(), ((ViewPager) main.findViewById(R.id.history_view_pager)).getCurrentItem());
        // trim drops the leading spaces in titles such as "  SPENT".
        return tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString().trim();
    }

    /** Taps Copy on the share sheet and returns the link put on the clipboard. */
    static String copyLink(MainActivity main) {
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadow = shadowOf(sheet);
        assertEquals("Share With", shadow.getTitle().toString());
        // Old toasts are cleared first so that the toast checked below can only come from this
        // copy.
        ShadowToast.reset();
        // Copy is found by its label's position in the item list, so the test does not depend on
        // where the sheet places it.
        shadow.clickOnItem(Arrays.asList(shadow.getItems()).indexOf("Copy"));
        String link = main.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
        // The link carries userId as "REF" followed by the stored user_id.
        assertEquals("REF" + Preferences.getValue(main, "user_id"), Uri.parse(link).getQueryParameter("userId"));
        assertEquals("sharedLink :" + link, TestApp.waitForToast());
        return link;
    }

    @Test
    public void dashboardShowsTheUserAndItsTilesOpenStoreAndSettings() {
        MainActivity main = TestApp.newSignedInUser("dash");
        assertTrue(open(main, R.id.nav_dashboard) instanceof DashboardFragment);
        // The dashboard sets an empty title, and a user with no saved profile is greeted with
        // "Welcome".
        assertEquals("", title(main));
        assertEquals("Welcome", text(main, R.id.dashboard_unite_steps_user_name));
        // Last active reads "Today, " followed by the day and short month name, formatted in the
        // default locale.
        assertEquals("Today, " + new SimpleDateFormat("d MMM").format(new Date()),
                text(main, R.id.dashboard_unite_steps_user_last_active));

        tap(main, R.id.rellay_img_partners_store);
        assertTrue(screen(main) instanceof StoreFragment);
        assertEquals("STORE", title(main));
        // back returns to the dashboard so the Settings tile can be tapped.
        back(main);
        tap(main, R.id.rellay_img_settings);
        assertTrue(screen(main) instanceof SettingsFragment);
        assertEquals("SETTINGS", title(main));

        // The name comes from the profile the user saved.
        main.findViewById(R.id.rellay_user_profile).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        EditText userName = profile.findViewById(R.id.txt_username_profile);
        // Editing waits until the profile has loaded its username into the form.
        TestApp.waitFor(() -> userName.getText().length() > 0);
        ((EditText) profile.findViewById(R.id.txt_first_name_profile)).setText("Ann");
        ((EditText) profile.findViewById(R.id.txt_last_name_profile)).setText("Lee");
        // Going back from the profile saves it, and the toast confirms the save.
        profile.onBackPressed();
        assertEquals("User Profile Updated", TestApp.waitForToast());
        back(main);
        assertTrue(screen(main) instanceof DashboardFragment);
        // The dashboard name is the first and last names joined by a space.
        assertEquals("Ann Lee", text(main, R.id.dashboard_unite_steps_user_name));
    }

    @Test
    public void historyArgumentSelectsTheTab() {
        MainActivity main = TestApp.newSignedInUser("tabs");
        open(main, R.id.nav_history);
        // Opened from the drawer with no tile, History starts on STEP.
        assertEquals("STEP", shownTab(main));

        open(main, R.id.nav_dashboard);
        // Tiles and expected tab titles pair by index; back after each one returns to the
        // dashboard for the next tap.
        int[] tiles = {R.id.rellay_img_steps, R.id.rellay_img_history, R.id.rellay_img_vouchers};
        String[] tabs = {"STEP", "SUMMARY", "SPENT"};
        for (int i = 0; i < tiles.length; i++) {
            tap(main, tiles[i]);
            assertTrue(screen(main) instanceof HistoryFragment);
            assertEquals("HISTORY", title(main));
            assertEquals(tabs[i], shownTab(main));
            back(main);
        }
    }

    @Test
    public void dollarTileSharesTheReferralLink() {
        MainActivity main = TestApp.newSignedInUser("dollar");
        open(main, R.id.nav_dashboard);
        tap(main, R.id.rellay_img_dollar);
        // The dollar tile opens the Share With sheet, and copyLink checks its title, the userId in
        // the link and the toast.
        copyLink(main);
    }
}
