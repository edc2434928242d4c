/*
 * Checks History's step chart. It shows a seven-day window ending today, the window's step total,
 * and back and next arrows that shift the window one day. Tests post steps for chosen days through
 * TestApp and open the tab from the drawer. They compare the shown range and total, and read the
 * table directly with storedDays to see which days were kept. The arrows hide when no stored day
 * lies beyond the window in their direction. Online and offline opens show that a later fetch
 * updates the stored rows and an offline open charts what is already stored.
 */
package com.garrarix.unitestep;

import static com.garrarix.unitestep.TestApp.postSteps;
import static com.garrarix.unitestep.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.garrarix.unitestep.Data.UniteStepsDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/**
 * History's STEP tab charts the week from "getstepshistory" kept in SQLite. Its static
 * helpers serve HomeFragmentTest and CouponsHistoryFragmentTest too.
 */
@RunWith(RobolectricTestRunner.class)
public class StepsHistoryFragmentTest {

    /**
     * Fixed once per test instance so every expected range is built from the same day.
     */
    private final LocalDate today = LocalDate.now();

    @Test
    public void chartShowsTheWeekAndStepsBackAndForth() {
        MainActivity main = TestApp.newSignedInUser("stp");
        postSteps(main, today.minusDays(8), 300);
        postSteps(main, today.minusDays(3), 500);
        postSteps(main, today.minusDays(1), 900);
        openDrawerItem(main, R.id.nav_history);
        // Only the days 3 and 1 back fall in the first window: 500 + 900 = 1400. The day 8 back is
        // stored but lies outside it.
        TestApp.waitFor(() -> text(main, R.id.tv_history_steps_count).equals("1400"));
        assertEquals(today.minusDays(6) + " to " + today, text(main, R.id.tv_history_steps_status));
        assertEquals(today.minusDays(8) + "=300," + today.minusDays(3) + "=500," + today.minusDays(1) + "=900,", storedDays(main));
        View back = main.findViewById(R.id.img_steps_history_back);
        View next = main.findViewById(R.id.img_steps_history_next);
        // The window already ends today, so next is hidden.
        assertEquals(View.GONE, next.getVisibility());

        // Each back tap shifts the window one day earlier.
        back.performClick();
        assertEquals(today.minusDays(7) + " to " + today.minusDays(1), text(main, R.id.tv_history_steps_status));
        back.performClick();
        assertEquals(today.minusDays(8) + " to " + today.minusDays(2), text(main, R.id.tv_history_steps_status));
        // Window today-8 to today-2 holds 300 + 500 = 800, since yesterday has dropped out. It
        // starts at the earliest stored day, so back hides and next shows.
        assertEquals("800", text(main, R.id.tv_history_steps_count));
        assertEquals(View.GONE, back.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());

        // Two next taps return to the first window and its 1400.
        next.performClick();
        next.performClick();
        assertEquals(today.minusDays(6) + " to " + today, text(main, R.id.tv_history_steps_status));
        assertEquals("1400", text(main, R.id.tv_history_steps_count));
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
    }

    @Test
    public void laterOpensFetchFromTheLastStoredDayAndOfflineChartsSQLite() {
        MainActivity main = TestApp.newSignedInUser("stq");
        // Offline, the tab toasts the missing connection and stores nothing.
        TestApp.setOnline(main, false);
        openDrawerItem(main, R.id.nav_history);
        assertEquals("Please check internet connection", TestApp.waitForToast());
        assertEquals("", storedDays(main));

        // No steps yet: an empty week, and the back arrow has nothing to go to.
        TestApp.setOnline(main, true);
        openDrawerItem(main, R.id.nav_history);
        TestApp.waitFor(() -> text(main, R.id.tv_history_steps_status).equals(today.minusDays(6) + " to " + today));
        assertEquals("0", text(main, R.id.tv_history_steps_count));
        // With no stored day there is nothing earlier, so back stays hidden even after a tap.
        main.findViewById(R.id.img_steps_history_back).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.img_steps_history_back).getVisibility());

        postSteps(main, today.minusDays(1), 900);
        openDrawerItem(main, R.id.nav_history);
        // Reopening online fetches yesterday's 900 into the table.
        TestApp.waitFor(() -> storedDays(main).equals(today.minusDays(1) + "=900,"));

        // Yesterday becomes 950 and today gets 1234. The next open replaces yesterday's stored row
        // and adds today, giving 950 + 1234 = 2184.
        postSteps(main, today.minusDays(1), 950);
        postSteps(main, today, 1234);
        openDrawerItem(main, R.id.nav_history);
        TestApp.waitFor(() -> text(main, R.id.tv_history_steps_count).equals("2184"));
        assertEquals(today.minusDays(1) + "=950," + today + "=1234,", storedDays(main));

        // Today's 2000 reaches the server, but the tab opens offline and charts the stored rows,
        // so it still shows 2184.
        postSteps(main, today, 2000);
        TestApp.setOnline(main, false);
        openDrawerItem(main, R.id.nav_history);
        assertEquals("2184", text(main, R.id.tv_history_steps_count));
        assertEquals(today.minusDays(6) + " to " + today, text(main, R.id.tv_history_steps_status));
    }

    @Test
    public void anEmptyOrOldHistoryStillChartsTheWeek() {
        MainActivity main = TestApp.newSignedInUser("sto");
        // Offline with nothing stored: an empty week whose arrows have nowhere to go.
        TestApp.setOnline(main, false);
        openDrawerItem(main, R.id.nav_history);
        View back = main.findViewById(R.id.img_steps_history_back);
        View next = main.findViewById(R.id.img_steps_history_next);
        // With nothing stored, both arrow taps leave the window at today-6 to today with both
        // arrows hidden.
        next.performClick();
        back.performClick();
        assertEquals(today.minusDays(6) + " to " + today, text(main, R.id.tv_history_steps_status));
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.GONE, back.getVisibility());

        // The last stored day is older than the week.
        TestApp.setOnline(main, true);
        // The only day, 10 back, lies outside the week, so the window stays on the current week
        // with a total of 0.
        postSteps(main, today.minusDays(10), 300);
        openDrawerItem(main, R.id.nav_history);
        TestApp.waitFor(() -> text(main, R.id.tv_history_steps_status).equals(today.minusDays(6) + " to " + today));
        assertEquals("0", text(main, R.id.tv_history_steps_count));
    }

    static void openDrawerItem(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // A single idle runs the click's posted work but does not wait for the reply, so callers
        // follow with waitFor or read a toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The StepsHistory rows as "date=steps," in date order. */
    static String storedDays(Activity activity) {
        StringBuilder rows = new StringBuilder();
        // Ordering by date gives date order because the dates are stored as ISO text, the form
        // compared here. Reading steps as a string keeps the stored text as is.
        try (Cursor c = new UniteStepsDbHelper(activity).getReadableDatabase()
                .rawQuery("select date, steps from StepsHistory order by date", null)) {
            // An empty table yields "", which the offline test expects.
            while (c.moveToNext()) {
                rows.append(c.getString(0)).append('=').append(c.getString(1)).append(',');
            }
        }
        return rows.toString();
    }
}
