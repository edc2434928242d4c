/*
 * Robolectric tests for the Home screen's step and coin display, the no-network banner, and the
 * sending of missed days. StepSensor.record adds steps at a given time, and clearSensor empties it
 * around each test. The tests then wait on the displayed count, on stored preferences or on the
 * server's history. The cases are a first Home, a replaced Home, a Home back from the background,
 * the banner with the network off and on, and days filled in from recorded history.
 */
package com.garrarix.unitestep;

import static com.garrarix.unitestep.StepsHistoryFragmentTest.openDrawerItem;
import static com.garrarix.unitestep.TestApp.postSteps;
import static com.garrarix.unitestep.StepsHistoryFragmentTest.storedDays;
import static com.garrarix.unitestep.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.garrarix.unitestep.APICalls.ApiGetUserStepsHistory;
import com.garrarix.unitestep.ApiModels.UserDailyStepsHistoryModel;
import com.garrarix.unitestep.Utils.Preferences;
import com.google.android.gms.fitness.StepSensor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

/**
 * Home posts today's steps from the Fit stand-in and shows the server's steps and
 * coins, with a no-network banner; missed days are read from the Fit history and sent.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Before
    @After
    public void clearSensor() {
        // Runs both before and after each test, so steps recorded in one test never count toward
        // another.
        StepSensor.clear();
    }

    @Test
    public void theFirstHomePostsTheSensorsStepsAndShowsTheServersStepsAndCoins() {
        StepSensor.record(System.currentTimeMillis(), 1234);
        MainActivity main = TestApp.newSignedInUser("hom");
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher.example";
        // The badge broadcast checked at the end needs a launcher package that resolves
        // BADGE_COUNT_UPDATE, so one is registered before the steps arrive.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
        TestApp.waitFor(() -> text(main, R.id.txtStepCount).equals("1234"));
        // Coins are steps divided by 100, so 1234 steps give 12.34.
        assertEquals("12.34", text(main, R.id.txtCoins));
        assertEquals("12.34", Preferences.getValue(main, "coins"));
        assertEquals("1234", Preferences.getValue(main, "steps"));
        assertEquals("12.34", Preferences.getValue(main, "coinswoc"));
        List<Intent> broadcasts = shadowOf(main.getApplication()).getBroadcastIntents();
        // The latest badge broadcast carries 12, the whole-coin part of 12.34.
        assertEquals(12, broadcasts.get(broadcasts.size() - 1).getIntExtra("badge_count", -1));
    }

    @Test
    public void aHomeNoLongerShownStopsPostingItsOldTotal() {
        StepSensor.record(System.currentTimeMillis(), 1500);
        MainActivity main = TestApp.newSignedInUser("old");
        TestApp.waitFor(() -> text(main, R.id.txtStepCount).equals("1500"));
        // Going to the dashboard and back builds a second Home, and the extra 640 steps make 1500
        // + 640 = 2140.
        openDrawerItem(main, R.id.nav_dashboard);
        openDrawerItem(main, R.id.nav_home);
        StepSensor.record(System.currentTimeMillis(), 640);
        TestApp.waitFor(() -> text(main, R.id.txtStepCount).equals("2140"));
        // The first Home's 10 s post would come round at least once in this time.
        long shown = System.currentTimeMillis();
        // Each pass asks the server for today's steps; if the first Home still posted its 1500,
        // the value would change from 2140.
        while (System.currentTimeMillis() - shown < 20000) {
            assertEquals("2140", serversStepsToday(main));
        }
    }

    @Test
    public void aFirstHomeWithNoStoredStepsKeepsCountingAfterTheAppComesBack() {
        StepSensor.record(System.currentTimeMillis(), 700);
        String user = TestApp.newUserName("bgr");
        TestApp.signUp(user);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestApp.type(login, R.id.edit_login_email, user + "@mail.example");
        TestApp.type(login, R.id.edit_login_password, "secret");
        login.findViewById(R.id.btn_sign_in).performClick();
        // isFinishing turns true once sign-in succeeds and LoginActivity closes itself.
        TestApp.waitFor(login::isFinishing);
        // A sign-in reply without today's steps leaves none stored.
        Preferences.setValue(login, "steps", "");
        // MainActivity is built from the intent that LoginActivity started, the same way the app
        // opens it.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        // With no steps stored, the count comes from the sensor alone.
        TestApp.waitFor(() -> text(app.get(), R.id.txtStepCount).equals("700"));

        // The app goes to the background and comes back with the same Home.
        app.pause().stop().restart().resume();
        // The same Home, kept through pause, stop, restart and resume, must keep counting: 700 +
        // 300 = 1000.
        StepSensor.record(System.currentTimeMillis(), 300);
        TestApp.waitFor(() -> text(app.get(), R.id.txtStepCount).equals("1000"));
    }

    @Test
    public void bannerFollowsTheNetworkAndStepsWaitForIt() {
        StepSensor.record(System.currentTimeMillis(), 500);
        MainActivity main = TestApp.newSignedInUser("off");
        View banner = main.findViewById(R.id.no_internet_connection_view);
        assertEquals(View.GONE, banner.getVisibility());
        TestApp.setOnline(main, false);
        // The banner follows the network change within six seconds of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, banner.getVisibility());

        long opened = System.currentTimeMillis();
        // A Home opened while offline starts with the banner already shown.
        openDrawerItem(main, R.id.nav_home);
        View newBanner = main.findViewById(R.id.no_internet_connection_view);
        assertEquals(View.VISIBLE, newBanner.getVisibility());
        // Today's steps are read, but the 10 s post waits for the network.
        TestApp.waitFor(() -> Preferences.getValue(main, "steps").equals("500"));
        // Waiting past 11 s covers one 10 s post, yet the displayed count stays "0" while offline.
        TestApp.waitFor(() -> System.currentTimeMillis() - opened > 11000);
        assertEquals("0", text(main, R.id.txtStepCount));

        TestApp.setOnline(main, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, newBanner.getVisibility());
        // Once back online, the stored 500 is posted and shown.
        TestApp.waitFor(() -> text(main, R.id.txtStepCount).equals("500"));
    }

    @Test
    public void missedDaysAreReadFromTheFitHistoryAndSent() {
        LocalDate today = LocalDate.now();
        MainActivity main = TestApp.newSignedInUser("mis");
        // The user's first stored day is three days back; the two days after it were missed.
        postSteps(main, today.minusDays(3), 500);
        // Yesterday gets 300 at 9:00 and 600 at 18:00, 900 in all; the day before gets no records.
        StepSensor.record(millis(today.minusDays(1), 9), 300);
        StepSensor.record(millis(today.minusDays(1), 18), 600);
        openDrawerItem(main, R.id.nav_home);
        // Home's spinner stops when "updateprevioussteps" answers.
        View spinner = main.findViewById(R.id.progressBarMainScreen);
        TestApp.waitFor(() -> spinner.getVisibility() == View.GONE);

        openDrawerItem(main, R.id.nav_history);
        // History's total is 500 + 0 + 900 = 1400.
        TestApp.waitFor(() -> text(main, R.id.tv_history_steps_count).equals("1400"));
        // storedDays lists each day as date=steps followed by a comma, oldest first, and the
        // missed day with no records is stored as 0.
        assertEquals(today.minusDays(3) + "=500," + today.minusDays(2) + "=0," + today.minusDays(1) + "=900,", storedDays(main));
    }

    private static String serversStepsToday(MainActivity main) {
        // Asks the server for today's history with the stored token and returns the steps of its
        // first entry.
        UserDailyStepsHistoryModel days = (UserDailyStepsHistoryModel) TestApp.reply(c -> new ApiGetUserStepsHistory(c)
                .callGetUserStepsHistoryApi("getstepshistory", Preferences.getValue(main, "access_token"), LocalDate.now().toString()));
        return days.userStepsHistoryData.get(0).steps;
    }

    private static long millis(LocalDate day, int hour) {
        // Builds the epoch time of the given hour in the device's zone, the same zone
        // LocalDate.now() uses.
        return day.atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
