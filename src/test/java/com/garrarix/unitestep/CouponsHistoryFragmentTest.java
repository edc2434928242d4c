/*
 * Robolectric tests for History's SUMMARY tab, which is tab 1 of history_tabs. The first test
 * builds two users, posts steps on two days, shares steps both ways, and checks each day's row and
 * the grand total. The second test checks the offline message, then an empty summary once a new
 * user is back online.
 */
package com.garrarix.unitestep;

import static com.garrarix.unitestep.StepsHistoryFragmentTest.openDrawerItem;
import static com.garrarix.unitestep.TestApp.postSteps;
import static com.garrarix.unitestep.TestApp.reply;
import static com.garrarix.unitestep.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import com.garrarix.unitestep.APICalls.ApiLoginUser;
import com.garrarix.unitestep.APICalls.ApiUpdateSettings;
import com.garrarix.unitestep.ApiModels.LoginUserAPIModel;
import com.garrarix.unitestep.Utils.Preferences;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/**
 * History's SUMMARY tab lists the "dailysummary1.7" days, newest first, and the grand total.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponsHistoryFragmentTest {

    @Test
    public void summaryShowsTheDaysWithSharedStepsAndTheGrandTotal() {
        LocalDate today = LocalDate.now();
        String ann = TestApp.newUserName("ann");
        String bee = TestApp.newUserName("bee");
        TestApp.signUp(ann);
        TestApp.signUp(bee);
        MainActivity main = TestApp.signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), ann);
        String annToken = Preferences.getValue(main, "access_token");
        // Bee is signed in through ApiLoginUser directly rather than a second activity. reply
        // returns the result given to the callback, and her v_token is read from it.
        String beeToken = ((LoginUserAPIModel) reply(c -> new ApiLoginUser(c)
                .callLoginUserApi("login", bee + "@mail.example", "secret", 0, "android", "", main, "", ""))).data.v_token;
        // Ann walks 200 yesterday and 1000 today. Bee's 400 today stays in bee's own history and
        // is not in ann's list.
        postSteps(main, today.minusDays(1), 200);
        postSteps(main, today, 1000);
        postSteps(main, beeToken, today, 400);
        // Ann sends 300 steps to bee, and bee sends 150 back, both today.
        reply(c -> new ApiUpdateSettings(c).callShareStepsApi("stepsshare", annToken, "300", bee, main));
        reply(c -> new ApiUpdateSettings(c).callShareStepsApi("stepsshare", beeToken, "150", ann, main));

        openDrawerItem(main, R.id.nav_history);
        ((TabLayout) main.findViewById(R.id.history_tabs)).getTabAt(1).select();
        // The summary loads asynchronously, so the test waits for the total: 2.00 for yesterday
        // plus 8.50 for today gives 10.50.
        TestApp.waitFor(() -> text(main, R.id.tv_grand_total).equals("10.50"));
        ListView list = main.findViewById(R.id.history_coupon_list);
        // Only ann's two days are listed, with today first.
        assertEquals(2, list.getAdapter().getCount());
        View day = list.getAdapter().getView(0, null, list);
        assertEquals(" : " + today, text(day, R.id.tv_date));
        // Today's steps are 1000 - 300 sent + 150 received = 850, which earns 8.50 at 100 steps to
        // the coin.
        assertEquals(" : 850", text(day, R.id.tv_steps));
        assertEquals(" : 8.50", text(day, R.id.tv_coins_earn));
        assertEquals(" : 300", text(day, R.id.tv_steps_sent));
        assertEquals(" : 150", text(day, R.id.tv_steps_recieved));
        // The balance is cumulative: today's 8.50 on top of yesterday's 2.00.
        assertEquals(" : 10.50", text(day, R.id.tv_balance));
        View before = list.getAdapter().getView(1, null, list);
        assertEquals(" : " + today.minusDays(1), text(before, R.id.tv_date));
        assertEquals(" : 2.00", text(before, R.id.tv_balance));
        // Yesterday had no sharing, so both shared-step rows are hidden.
        assertEquals(View.GONE, before.findViewById(R.id.linear_steps_sent).getVisibility());
        assertEquals(View.GONE, before.findViewById(R.id.linear_steps_recieve).getVisibility());
        // Today's row, scrolled to the day before, hides its shared steps.
        list.getAdapter().getView(1, day, list);
        assertEquals(View.GONE, day.findViewById(R.id.linear_steps_sent).getVisibility());
        assertEquals(View.GONE, day.findViewById(R.id.linear_steps_recieve).getVisibility());
    }

    @Test
    public void offlineShowsAMessageAndANewUserAnEmptySummary() {
        MainActivity main = TestApp.newSignedInUser("nos");
        // With the network off, the message appears at once and the list never gets an adapter.
        TestApp.setOnline(main, false);
        openDrawerItem(main, R.id.nav_history);
        ((TabLayout) main.findViewById(R.id.history_tabs)).getTabAt(1).select();
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_coupon_error_message).getVisibility());
        assertEquals("Please check internet connection", text(main, R.id.txt_coupon_error_message));
        assertNull(((ListView) main.findViewById(R.id.history_coupon_list)).getAdapter());

        TestApp.setOnline(main, true);
        // Reopening History after coming back online loads again; a new user's summary is an empty
        // list with a 0.00 total and no message.
        openDrawerItem(main, R.id.nav_history);
        ListView list = main.findViewById(R.id.history_coupon_list);
        TestApp.waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("0.00", text(main, R.id.tv_grand_total));
        assertEquals(View.GONE, main.findViewById(R.id.txt_coupon_error_message).getVisibility());
    }
}
