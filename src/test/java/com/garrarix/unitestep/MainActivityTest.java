/*
 * Robolectric tests drive MainActivity as a signed-in user. They tap drawer items and press Back,
 * then check which fragment fills MainContent, the toolbar title and how deep the back stack is.
 * They also sign out through Settings and check the result against the backend. The static helpers
 * form a chain: tap and back act, frames advances the main looper in 16 ms steps until the drawer
 * has settled, and loaded polls until no ProgressDialog shows. open and shownTitle then read the
 * result, and other test classes reuse them. logout calls ApiLogout directly, so a test can ask
 * the backend about a token without the UI.
 */
package com.garrarix.unitestep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.garrarix.unitestep.APICalls.ApiLogout;
import com.garrarix.unitestep.Fragments.DashboardFragment;
import com.garrarix.unitestep.Fragments.FaqFragment;
import com.garrarix.unitestep.Fragments.HistoryFragment;
import com.garrarix.unitestep.Fragments.HomeFragment;
import com.garrarix.unitestep.Fragments.SettingsFragment;
import com.garrarix.unitestep.Fragments.StoreFragment;
import com.garrarix.unitestep.Fragments.UserProfileFragment;
import com.garrarix.unitestep.Retorfit.OnApiComplete;
import com.garrarix.unitestep.Utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The drawer and Back, FAQ, signing out.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Taps a drawer item and returns the screen shown in MainContent. */
    static Fragment open(MainActivity main, int item) {
        // Because tap has already settled the drawer and waited out any loading dialog, the
        // fragment found here is the one the item's click committed, not the screen that was there
        // before.
        tap(main, item);
        return main.getSupportFragmentManager().findFragmentById(R.id.MainContent);
    }

    /** Taps a view, then lets the drawer slide. */
    static void tap(MainActivity main, int id) {
        // Whatever the click posts to the main looper runs only inside frames, so a caller that
        // skips frames still sees the old screen.
        main.findViewById(id).performClick();
        frames(main);
    }

    /** Presses Back, then lets the drawer slide. */
    static void back(MainActivity main) {
        main.onBackPressed();
        frames(main);
    }

    /** Runs the drawer's slide frame by frame (nothing draws here to run it), then waits for the screen to load. */
    static void frames(MainActivity main) {
        // 40 frames of 16 ms give 640 ms of simulated time for the drawer to settle. computeScroll
        // on the DrawerLayout moves its settling animation one step per frame, a call a real draw
        // pass would otherwise make.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            main.findViewById(R.id.drawer_layout).computeScroll();
        }
        loaded();
    }

    /** Waits, as a user does, until no screen shows its progress dialog. */
    static void loaded() {
        // Each check first advances the looper by 100 ms, so pending callbacks such as a reply
        // that dismisses the dialog get to run. A dismissed dialog stays in ShadowDialog's list,
        // hence the isShowing test. Dialogs of other types are ignored.
        TestApp.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing());
        });
    }

    /**
     * Reads the title text whether or not it or the toolbar is visible; shownTitle is the variant
     * that takes visibility into account.
     */
    static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.txt_action_bar_title)).getText().toString();
    }

    /** The title the toolbar shows: null when the toolbar is hidden, "" when its title is. */
    static String shownTitle(MainActivity main) {
        if (main.findViewById(R.id.toolbar).getVisibility() != View.VISIBLE) {
            return null;
        }
        return main.findViewById(R.id.txt_action_bar_title).getVisibility() == View.VISIBLE ? title(main) : "";
    }

    @Test
    public void drawerOpensEachScreenAndBackReturns() {
        MainActivity main = TestApp.newSignedInUser("nav");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // A fresh sign-in starts on Home with nothing on the back stack, which the loop's count of
        // i + 1 after each pick relies on.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.MainContent) instanceof HomeFragment);

        tap(main, R.id.img_drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        tap(main, R.id.img_drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // items, screens and titles are parallel arrays. Index i holds a drawer item, the fragment
        // it must show and the expected title: null where the toolbar is hidden (Store, Profile)
        // and "" where only the title is hidden (Dashboard, Home).
        int[] items = {R.id.nav_dashboard, R.id.nav_store, R.id.nav_history, R.id.nav_settings, R.id.nav_profile,
                R.id.nav_faq, R.id.nav_home};
        Class<?>[] screens = {DashboardFragment.class, StoreFragment.class, HistoryFragment.class,
                SettingsFragment.class, UserProfileFragment.class, FaqFragment.class, HomeFragment.class};
        String[] titles = {"", null, "HISTORY", "SETTINGS", null, "FAQ", ""};
        for (int i = 0; i < items.length; i++) {
            tap(main, R.id.img_drawer);
            assertEquals(screens[i], open(main, items[i]).getClass());
            assertEquals(titles[i], shownTitle(main));
            assertFalse(drawer.isDrawerOpen(Gravity.START));
            // Every pick adds one back stack entry, even the final pick of Home, so after the
            // seventh pick the count is 7.
            assertEquals(i + 1, main.getSupportFragmentManager().getBackStackEntryCount());
        }

        // Back with the drawer open only closes it; then each Back returns to the screen before.
        tap(main, R.id.img_drawer);
        back(main);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // Still 7 entries, which shows this Back only closed the drawer.
        assertEquals(items.length, main.getSupportFragmentManager().getBackStackEntryCount());
        // Starts at index 5 (FAQ) because the top entry, Home at index 6, is what Back leaves.
        // Each Back pops one entry and shows the screen opened before it, down to Dashboard at
        // index 0.
        for (int i = screens.length - 2; i >= 0; i--) {
            back(main);
            assertEquals(screens[i], main.getSupportFragmentManager().findFragmentById(R.id.MainContent).getClass());
            assertEquals(titles[i], shownTitle(main));
        }
        // The last Back pops the Dashboard entry and uncovers the Home fragment that was there at
        // sign-in.
        back(main);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.MainContent) instanceof HomeFragment);
        assertEquals("", shownTitle(main));
    }

    @Test
    public void faqLoadsTheFaqPage() {
        MainActivity main = TestApp.newSignedInUser("faq");
        Fragment faq = open(main, R.id.nav_faq);
        assertTrue(faq instanceof FaqFragment);
        assertEquals("FAQ", title(main));
        WebView webView = faq.getView().findViewById(R.id.webview);
        // open waited for the page's progress dialog, so the WebView has been given its URL by
        // now. The shadow records that URL without loading any page.
        assertEquals("https://partner.example/faqs.php", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void leavingFaqBeforeItsPageLoadsClosesItsDialog() {
        MainActivity main = TestApp.newSignedInUser("faq");
        // Unlike open, this clicks and idles once without waiting for the dialog, so the FAQ page
        // is still loading and its ProgressDialog is up.
        main.findViewById(R.id.nav_faq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Back leaves FAQ while its page is pending; one second of looper time lets the fragment's
        // teardown run, after which the same dialog object must be dismissed.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(progress.isShowing());
    }

    @Test
    public void signOutClearsTheSessionAndEndsTheToken() {
        MainActivity main = TestApp.newSignedInUser("out");
        // The token is read before signing out so the test can later try it against the backend
        // itself.
        String token = Preferences.getValue(main, "access_token");
        open(main, R.id.nav_settings);
        main.findViewById(R.id.rellay_logout_user).performClick();
        TestApp.waitFor(main::isFinishing);

        // The shadow records intents the activity started; the first one taken must be the one to
        // LoginActivity.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(Preferences.getValueBoolean(main, "is_logged_in", true, "pref_load"));

        // The backend refuses the old token.
        assertEquals("Session expired, please sign in again", logout(main, token));
    }

    @Test
    public void signOutWithAnEndedSessionShowsTheServersMessage() {
        MainActivity main = TestApp.newSignedInUser("ended");
        // Ends the session at the backend first, behind the app's back, so the stored token is
        // stale while the app still counts as signed in.
        assertEquals("accepted", logout(main, Preferences.getValue(main, "access_token")));
        open(main, R.id.nav_settings);
        // Clears toasts left from sign-in, so the toast read next belongs to the logout attempt.
        ShadowToast.reset();
        main.findViewById(R.id.rellay_logout_user).performClick();
        assertEquals("Session expired, please sign in again", TestApp.waitForToast());
        // A refused logout keeps the user on MainActivity and leaves is_logged_in true.
        assertFalse(main.isFinishing());
        assertTrue(Preferences.getValueBoolean(main, "is_logged_in", false, "pref_load"));
    }

    /** Logs the token out at the backend, as the app's ApiLogout does; returns "accepted" or the refusal. */
    static String logout(MainActivity main, String token) {
        // Carries the outcome from the callback to the polling check; it stays null until one of
        // the three result callbacks sets it.
        AtomicReference<String> refusal = new AtomicReference<>();
        new ApiLogout(new OnApiComplete() {
            @Override
            public void OnPreExecute() {
            }

            @Override
            public void OnPostExecute(Object object) {
                // Any successful reply counts as accepted, whatever object it carries.
                refusal.set("accepted");
            }

            @Override
            public void OnFail() {
                refusal.set("failed");
            }

            @Override
            public void showErrorMessage(String message) {
                // The server's refusal text is passed through as the result, which lets callers
                // compare it with the expected message.
                refusal.set(message);
            }
        }).callLogoutApi("logout", token, main);
        // Holds the test until a callback has set a value, so the returned string is never the
        // initial null.
        TestApp.waitFor(() -> refusal.get() != null);
        return refusal.get();
    }
}
