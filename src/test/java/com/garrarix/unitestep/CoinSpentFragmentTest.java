/*
 * Robolectric tests that take a signed-in user through the store and then read the History
 * screen's SPENT tab. One test buys a coupon and a voucher, then checks their rows, their order
 * and their order-detail links. The others check the error panel for a user with no purchases and
 * for a session ended on the server. openSpent is the shared route into the tab and returns the
 * tab's RecyclerView.
 */
package com.garrarix.unitestep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The History screen's SPENT tab lists what the user bought in the store.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinSpentFragmentTest {

    /**
     * Glide.tearDown clears Glide's singleton after each test, so the next test starts without the
     * previous one's Glide state.
     */
    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void spentTabListsCouponAndVoucherNewestFirst() {
        MainActivity main = TestApp.newSignedInUser("spe");
        StoreFragmentTest.walk(main, 2000);
        ListView store = StoreFragmentTest.openStore(main);
        // Row 4's banner buys the coupon later listed as Yoga Mat for 5.00. The tap ends by
        // starting an activity, and waiting for it keeps this purchase ahead of the voucher in
        // time.
        StoreFragmentTest.row(store, 4).findViewById(R.id.linear_banner_img).performClick();
        TestApp.waitFor(() -> shadowOf(main).getNextStartedActivity() != null);
        // The voucher is generated second, for "3", which the SPENT row shows with two decimals as
        // 3.00.
        StoreFragmentTest.generate(StoreFragmentTest.openVoucher(main), "3");

        RecyclerView rows = openSpent(main);
        TestApp.waitFor(() -> rows.getChildCount() == 2);
        // Rows are newest first, so the voucher made last sits at position 0 and the coupon at
        // position 1.
        View voucher = rows.getChildAt(0), coupon = rows.getChildAt(1);
        assertEquals("Voucher", TestApp.text(voucher, R.id.text_name));
        assertEquals(" : 3.00", TestApp.text(voucher, R.id.tv_dollers));
        assertEquals("Yoga Mat", TestApp.text(coupon, R.id.text_name));
        assertEquals(" : 5.00", TestApp.text(coupon, R.id.tv_dollers));
        // Once rows exist, the error panel stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.coint_error_msg).getVisibility());

        // The coupon's order opens the product link; a voucher has none.
        voucher.findViewById(R.id.tv_orderdetail).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        coupon.findViewById(R.id.tv_orderdetail).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://shop.example/deals/yoga-mat", link.getDataString());
    }

    @Test
    public void nothingSpentShowsTheErrorPanel() {
        // A new user has bought nothing, so the panel must become visible with its own message.
        MainActivity main = TestApp.newSignedInUser("non");
        openSpent(main);
        View panel = main.findViewById(R.id.coint_error_msg);
        TestApp.waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("No coins spent yet", TestApp.text(panel, R.id.tv_error_message));
    }

    @Test
    public void anExpiredSessionShowsTheServersMessage() {
        MainActivity main = TestApp.newSignedInUser("exs");
        // Posting "logout" for this user ends the session on the server while the app still holds
        // the token, so the next fetch is refused.
        SettingsFragmentTest.post(main, "logout", "");
        openSpent(main);
        View panel = main.findViewById(R.id.coint_error_msg);
        TestApp.waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("Session expired, please sign in again", TestApp.text(panel, R.id.tv_error_message));
        // The REFERRAL tab beside it is refused too. Its toast comes before the test ends, so that
        // it does not reach the next test.
        TestApp.waitFor(() -> ShadowToast.showedToast("Session expired, please sign in again"));
    }

    /** Opens History from the drawer and picks its SPENT tab. */
    private static RecyclerView openSpent(MainActivity main) {
        main.findViewById(R.id.nav_history).performClick();
        TestApp.waitFor(() -> main.findViewById(R.id.history_tabs) != null);
        TabLayout tabs = main.findViewById(R.id.history_tabs);
        // Tab 3 is SPENT, and its title carries two leading spaces, which the assertion keeps.
        assertEquals("  SPENT", tabs.getTabAt(3).getText().toString());
        tabs.getTabAt(3).select();
        // The error panel's id only appears once the tab's page is built, so waiting on it avoids
        // searching a page that does not exist yet.
        TestApp.waitFor(() -> main.findViewById(R.id.coint_error_msg) != null);
        // The REFERRAL tab's list shares the id, so look in the SPENT tab's own view.
        return ((View) main.findViewById(R.id.coint_error_msg).getParent()).findViewById(R.id.recyclerview);
    }
}
