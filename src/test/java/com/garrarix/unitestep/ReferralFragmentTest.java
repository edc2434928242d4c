/*
 * Tests the referral tab under History. Opening the tab waits for the summary reply, and an ended
 * session shows the server's message as a toast. The full round trip has a referrer copy the share
 * link and sign out. A friend then signs up and signs in through that link, and the referrer sees
 * one referred user credited 5.00 for today.
 */
package com.garrarix.unitestep;

import static com.garrarix.unitestep.DashboardFragmentTest.copyLink;
import static com.garrarix.unitestep.MainActivityTest.open;
import static com.garrarix.unitestep.MainActivityTest.tap;
import static com.garrarix.unitestep.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrarix.unitestep.Fragments.ReferralFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/**
 * The Referral tab's share link, and its summary once a friend signed in through it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferralFragmentTest {

    /** Opens History's REFERRAL tab, waits for the referral summary's reply and returns the tab's view. */
    static View openReferralTab(MainActivity main) {
        Fragment history = open(main, R.id.nav_history);
        ((TabLayout) main.findViewById(R.id.history_tabs)).getTabAt(2).select();
        // Tab index 2 is REFERRAL; loaded waits until the summary request's progress dialog is
        // gone, so the tab's view already holds the reply.
        MainActivityTest.loaded();
        // The tab is a child of History, so it is found through History's child fragment manager,
        // not the activity's.
        for (Fragment tab : history.getChildFragmentManager().getFragments()) {
            if (tab instanceof ReferralFragment) {
                return tab.getView();
            }
        }
        throw new AssertionError("no referral tab");
    }

    static void signOut(MainActivity main) {
        open(main, R.id.nav_settings);
        main.findViewById(R.id.rellay_logout_user).performClick();
        // Waiting for isFinishing ensures the logout reply has arrived before the next sign-in
        // starts.
        TestApp.waitFor(main::isFinishing);
    }

    @Test
    public void anEndedSessionIsShownAndTheDialogCloses() {
        MainActivity main = TestApp.newSignedInUser("gone");
        // A logout posted with no extra fields ends the token at the backend while the app still
        // holds it.
        SettingsFragmentTest.post(main, "logout", "");
        ShadowToast.reset();
        openReferralTab(main);
        assertTrue(ShadowToast.showedToast("Session expired, please sign in again"));
    }

    @Test
    public void referralLinkSignInShowsInTheSummary() {
        String referrer = TestApp.newUserName("ref");
        TestApp.signUp(referrer);
        MainActivity main = TestApp.signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), referrer);
        View tab = openReferralTab(main);
        // A new referrer has no summary rows: the adapter stays unset and the total reads 0.
        assertNull(((RecyclerView) tab.findViewById(R.id.recyclerview)).getAdapter());
        assertEquals("0", text(tab, R.id.tv_grand_total));

        tap(main, R.id.img_share_link);
        String link = copyLink(main);
        signOut(main);

        // A friend opens the link: the launcher takes it and signs the friend up and in with it.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Resolving the intent through the package manager checks that the manifest routes this
        // link to LoginActivity.
        ResolveInfo target = main.getPackageManager().resolveActivity(view, 0);
        assertEquals(LoginActivity.class.getName(), target.activityInfo.name);
        String friend = TestApp.newUserName("friend");
        TestApp.signUp(friend);
        // LoginActivity is built with the link's intent, so the friend's sign-up and sign-in go
        // through the referral link.
        signOut(TestApp.signIn(Robolectric.buildActivity(LoginActivity.class, view).setup().get(), friend));

        main = TestApp.signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), referrer);
        View summaryTab = openReferralTab(main);
        RecyclerView summary = summaryTab.findViewById(R.id.recyclerview);
        // One referred sign-in is worth 5.00: the grand total, the single row's total and a user
        // count of 1 all agree.
        assertEquals("5.00", text(summaryTab, R.id.tv_grand_total));
        assertEquals(1, summary.getAdapter().getItemCount());
        // getItemCount counts data, but rows exist only once the RecyclerView lays them out, so
        // the test waits for one child before reading it.
        TestApp.waitFor(() -> summary.getChildCount() == 1);
        assertEquals(" : " + LocalDate.now(), text(summary, R.id.tv_date));
        assertEquals(" : 1", text(summary, R.id.tv_ref_users));
        assertEquals(" : 5.00", text(summary, R.id.tv_total));
    }
}
