/*
 * Drives the store screen as a signed-in user against the backend. The store lists partners five
 * to a page with a load-more footer, filters by category from a popup menu and by tag from a
 * search box with suggestions, and sells ad coupons and vouchers for coins. Price requests are
 * sent from a dialog on a row. Tests reach the store through openStore and read rows by asking the
 * adapter for fresh views with row. walk gives a user coins by posting steps and storing the coins
 * the server returns. Each outcome is checked by its toast, by dialog visibility and by the list's
 * contents.
 */
package com.garrarix.unitestep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrarix.unitestep.Utils.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The store's partner list and filters, ad coupons, price requests and vouchers.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest {

    @After
    public void tearDown() {
        // Glide keeps a process-wide instance; tearing it down stops one test's image requests and
        // caches from reaching the next.
        Glide.tearDown();
    }

    @Test
    public void storeListsPartnersByCategoryAndTag() {
        MainActivity main = TestApp.newSignedInUser("sto");
        ListView list = openStore(main);
        assertEquals("STORE", ((TextView) main.findViewById(R.id.txt_action_bar_title)).getText().toString());
        // The title text is set to STORE while the whole toolbar is hidden, which is why
        // MainActivityTest's shownTitle reports null for the store.
        assertEquals(View.GONE, main.findViewById(R.id.toolbar).getVisibility());
        assertEquals(Arrays.asList("Trail Runner Shoes", "Denim Jacket", "Wireless Headphones", "Espresso Beans", "Yoga Mat"),
                names(list));
        // Row 0 has a 20% discount and a price of 10 coins; row 4 has no discount.
        assertEquals("20% off", TestApp.text(row(list, 0), R.id.store_list_discount_percent));
        assertEquals("No Discount", TestApp.text(row(list, 4), R.id.store_list_discount_percent));
        assertEquals("10", TestApp.text(row(list, 0), R.id.text_coin_pay));
        // A row scrolled to Espresso Beans, which has no image, drops the image load of its former item.
        View shoes = row(list, 0);
        list.getAdapter().getView(3, shoes, list);
        assertNull(shoes.findViewById(R.id.imageView_Adv).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));

        // A category picked after loading more lists the category from its first page.
        list.findViewById(R.id.btn_load_more).performClick();
        // The second page brings the list to 10 rows.
        TestApp.waitFor(() -> names(list).size() == 10);
        main.findViewById(R.id.linear_cat).performClick();
        // Menu item id 3 is Sports; its listener is called through the shadow because no real
        // popup is shown.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Sports", popup.getMenu().findItem(3).getTitle().toString());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(3));
        // Sports has three partners, and they replace the list rather than being appended to it,
        // even after load more.
        TestApp.waitFor(() -> names(list).equals(Arrays.asList("Trail Runner Shoes", "Yoga Mat", "Running Shorts")));

        // Suggestions match the typed text anywhere in a tag; picking one lists its partners.
        main.findViewById(R.id.linear_tag).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.relative_search).getVisibility());
        EditText search = main.findViewById(R.id.edit_search_text);
        // Tapping the tag bar shows the search panel and focuses the box.
        assertTrue(search.isFocused());
        // Robolectric's Activity.getCurrentFocus answers only what a test sets; the screen closes the keyboard with it.
        shadowOf(main).setCurrentFocus(search);
        search.setText("PH");
        ListView suggestions = main.findViewById(R.id.listview);
        // "PH" matches inside "headphones" and "phone" regardless of case.
        assertEquals(Arrays.asList("headphones", "phone"), Arrays.asList(text(suggestions, 0), text(suggestions, 1)));
        search.setText("PHX");
        // A ListView updates its item count only on layout after its data changes, so the list is
        // laid out before "PHX", which matches nothing, is counted.
        suggestions.layout(0, 0, 360, 640);
        assertEquals(0, suggestions.getCount());
        search.setText("PH");
        // Picking the first suggestion, headphones, filters the store to its one partner and hides
        // the panel.
        shadowOf(suggestions).performItemClick(0);
        TestApp.waitFor(() -> names(list).equals(Arrays.asList("Wireless Headphones")));
        assertEquals(View.GONE, main.findViewById(R.id.relative_search).getVisibility());

        // A typed tag goes with the search key; an empty one is refused.
        main.findViewById(R.id.linear_tag).performClick();
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter tag", search.getError().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.relative_search).getVisibility());
        search.setText("yoga");
        // The typed "yoga" lists Yoga Mat only.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.waitFor(() -> names(list).equals(Arrays.asList("Yoga Mat")));
    }

    @Test
    public void loadMoreAppendsPagesOfTheUsersCountryAndStartsAgain() {
        MainActivity main = TestApp.newSignedInUser("mor");
        // The user picks United Kingdom on the profile screen (Settings); saving it stores "country_id".
        main.findViewById(R.id.nav_settings).performClick();
        // Settings loads asynchronously here, so the test waits for the profile row instead of
        // idling once.
        TestApp.waitFor(() -> main.findViewById(R.id.rellay_user_profile) != null);
        main.findViewById(R.id.rellay_user_profile).performClick();
        // The recorded intent is fed into a built UserProfileActivity, since Robolectric does not
        // start the activity itself.
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Spinner country = profile.findViewById(R.id.spn_user_country_profile);
        // More than two countries and a filled username show that both the country list and the
        // profile have arrived before position 2 is picked.
        TestApp.waitFor(() -> country.getCount() > 2 && TestApp.text(profile.getWindow().getDecorView(), R.id.txt_username_profile).length() > 0);
        country.setSelection(2);
        profile.onBackPressed();
        assertEquals("User Profile Updated", TestApp.waitForToast());
        assertEquals("2", Preferences.getValue(main, "country_id"));
        ListView list = openStore(main);
        List<String> all = Arrays.asList("Trail Runner Shoes", "Wireless Headphones", "Espresso Beans", "Yoga Mat",
                "Phone Case", "Running Shorts", "Coffee Mug", "Rain Jacket");
        // This country has eight partners; page 1 holds the first five.
        assertEquals(all.subList(0, 5), names(list));

        list.findViewById(R.id.btn_load_more).performClick();
        // Page 2 appends the remaining three, for 8 in all.
        TestApp.waitFor(() -> names(list).size() == 8);
        assertEquals(all, names(list));

        // The third page is empty: a toast, then the list starts again at page 1.
        list.findViewById(R.id.btn_load_more).performClick();
        assertEquals("No more partners", TestApp.waitForToast());
        // After the empty page the list is back to page 1 and the load-more button is still
        // offered.
        TestApp.waitFor(() -> names(list).equals(all.subList(0, 5)));
        assertEquals(View.VISIBLE, list.findViewById(R.id.btn_load_more).getVisibility());

        // Back from another screen after loading more lists page 1 again.
        list.findViewById(R.id.btn_load_more).performClick();
        TestApp.waitFor(() -> names(list).size() == 8);
        main.findViewById(R.id.nav_faq).performClick();
        shadowOf(main.getMainLooper()).idle();
        main.onBackPressed();
        TestApp.waitFor(() -> {
            ListView back = main.findViewById(R.id.store_list);
            // Leaving for FAQ and coming back rebuilds the store with a new ListView; the identity
            // check keeps the old, longer list from satisfying the wait.
            return back != list && back.getAdapter() != null && names(back).equals(all.subList(0, 5));
        });
    }

    @Test
    public void bannerTapBuysTheCouponAndOpensItsLink() {
        MainActivity main = TestApp.newSignedInUser("cou");
        // 1200 steps give 12 coins.
        walk(main, 1200);
        ListView list = openStore(main);
        // The first banner costs 10 coins; buying it opens the partner's link as an ACTION_VIEW
        // intent.
        row(list, 0).findViewById(R.id.linear_banner_img).performClick();
        // peek waits without taking the intent, so getNextStartedActivity can take it next.
        TestApp.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://shop.example/deals/trail-runner-shoes", link.getDataString());

        // 2 coins are left; Wireless Headphones need 15.
        row(list, 2).findViewById(R.id.linear_banner_img).performClick();
        assertEquals("Not enough coins", TestApp.waitForToast());
        // A refused purchase starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void priceRequestNeedsAnAmount() {
        MainActivity main = TestApp.newSignedInUser("pri");
        ListView list = openStore(main);
        // Price requests are offered only on some rows: row 1's icon is hidden, row 0's is shown.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.img_price_request).getVisibility());
        View icon = row(list, 0).findViewById(R.id.img_price_request);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText price = dialog.findViewById(R.id.edit_text_price);
        dialog.findViewById(R.id.btn_dialog).performClick();
        // An empty amount gets a field error and sends nothing.
        assertEquals("Please enter amount", price.getError().toString());

        price.setText("50");
        TestApp.setOnline(main, false);
        dialog.findViewById(R.id.btn_dialog).performClick();
        assertEquals("No internet connection", TestApp.waitForToast());
        // Offline, the dialog stays open for a retry.
        assertTrue(dialog.isShowing());

        TestApp.setOnline(main, true);
        dialog.findViewById(R.id.btn_dialog).performClick();
        assertEquals("Price request sent", TestApp.waitForToast());
        // A sent request closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anExpiredSessionEndsEachRequestWithTheServersMessage() {
        MainActivity main = TestApp.newSignedInUser("exp");
        ListView list = openStore(main);
        // Ending the token after the store has loaded makes every later request come back refused.
        SettingsFragmentTest.post(main, "logout", "");

        row(list, 0).findViewById(R.id.img_price_request).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text_price)).setText("50");
        dialog.findViewById(R.id.btn_dialog).performClick();
        assertEquals("Session expired, please sign in again", TestApp.waitForToast());
        assertFalse(dialog.isShowing());

        list.findViewById(R.id.btn_load_more).performClick();
        assertEquals("Session expired, please sign in again", TestApp.waitForToast());
        // A refused page load restores the footer: the button shows again and the progress bar is
        // invisible.
        assertEquals(View.VISIBLE, list.findViewById(R.id.btn_load_more).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewById(R.id.progress_bar).getVisibility());

        main.findViewById(R.id.linear_cat).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(3));
        assertEquals("Session expired, please sign in again", TestApp.waitForToast());
        // The most recent dialog must be closed once the category request is refused.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void voucherSpendsCoinsForACouponCode() {
        MainActivity main = TestApp.newSignedInUser("vou");
        // 2500 steps give 25 coins, shown as $25.00, so one coin counts as one dollar here.
        walk(main, 2500);
        openStore(main);
        Dialog dialog = openVoucher(main);
        assertEquals("$25.00", TestApp.text(dialog.getWindow().getDecorView(), R.id.tv_available_dollar_count));
        String toast = generate(dialog, "10");
        // The code is eight word characters after the fixed text.
        assertTrue(toast, toast.matches("Coupon Generated\nCoupon code : \\w{8}"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void voucherRefusesEmptyZeroTooMuchAndTooLittle() {
        MainActivity main = TestApp.newSignedInUser("vor");
        walk(main, 2500);
        openStore(main);
        Dialog dialog = openVoucher(main);
        // Empty and 0 share one message and 25.5 is over the 25 balance. 0.5 and a lone "." both
        // get the $1 minimum message.
        assertEquals("Please Enter Valid Amount", generate(dialog, ""));
        assertEquals("Please Enter Valid Amount", generate(dialog, "0"));
        assertEquals("Please Enter valid amount.\nYour balance is insufficient", generate(dialog, "25.5"));
        assertEquals("Please Enter valid amount.\nMinimum $1 to generate Voucher.", generate(dialog, "0.5"));
        assertEquals("Please Enter valid amount.\nMinimum $1 to generate Voucher.", generate(dialog, "."));
        // Refusals made in the dialog keep it open.
        assertTrue(dialog.isShowing());

        // The stored balance still reads 25 after a voucher of 20; the server refuses a second one.
        generate(dialog, "20");
        dialog = openVoucher(main);
        assertEquals("Not enough coins", generate(dialog, "20"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void offlineStoreStillOpensTheCategoryAndTagPickers() {
        MainActivity main = TestApp.newSignedInUser("off");
        TestApp.setOnline(main, false);
        main.findViewById(R.id.nav_store).performClick();
        // Offline, opening the store toasts the missing connection.
        assertEquals("Please check internet connection", TestApp.waitForToast());
        main.findViewById(R.id.linear_cat).performClick();
        // No categories were fetched, so the popup opens empty.
        assertEquals(0, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());
        main.findViewById(R.id.linear_tag).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.relative_search).getVisibility());
    }

    /** Posts today's steps and keeps the coins the server answers, as HomeFragment does. */
    static void walk(MainActivity main, int steps) {
        // Stores the server's v_coin string under "coins"; for example, 1200 steps store
        // "12"-worth of coins.
        Preferences.setValue(main, "coins", TestApp.postSteps(main, LocalDate.now(), steps).data.v_coin);
    }

    /** Opens the store from the drawer and waits for its first page. */
    static ListView openStore(MainActivity main) {
        main.findViewById(R.id.nav_store).performClick();
        TestApp.waitFor(() -> {
            ListView list = main.findViewById(R.id.store_list);
            // A list with a footer reports the footer in its adapter count, so a count above 1
            // means at least one partner row has arrived.
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 1;
        });
        // Looked up again because the wait's lambda returns only a boolean.
        return main.findViewById(R.id.store_list);
    }

    static Dialog openVoucher(MainActivity main) {
        main.findViewById(R.id.img_drawer_voucher).performClick();
        // The latest dialog is taken to be the voucher dialog this tap opened.
        return ShadowDialog.getLatestDialog();
    }

    /** Enters the amount in the voucher dialog, presses Generate and returns the toast. */
    static String generate(Dialog dialog, String amount) {
        ((EditText) dialog.findViewById(R.id.txt_enter_voucher_amount)).setText(amount);
        dialog.findViewById(R.id.btn_generate_voucher).performClick();
        return TestApp.waitForToast();
    }

    /** The list's row at the position, as the list shows it when scrolled there. */
    static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate and bind a new row each time, so rows read
        // here never share a view.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(ListView list, int position) {
        // Suggestion rows are plain TextViews, so the row itself holds the tag text.
        return ((TextView) row(list, position)).getText().toString();
    }

    /** The product names of the list's rows (the footer left out). */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // The adapter count includes the footer view, which holds no product name, so the footer
        // count is subtracted.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            names.add(TestApp.text(row(list, i), R.id.store_list_name));
        }
        return names;
    }
}
