/*
 * Shows a user's daily step counts as a seven-day bar chart, backed by a local SQLite table that
 * is kept in step with a remote history service. onCreateView opens the database and picks a path.
 * An empty table triggers a full download, a filled one asks the service for days from its last
 * stored date, and offline or failed calls chart whatever is stored. Each of these paths ends in
 * generateGraphFromSQLite, which reloads the table into userStepsHistoryData and calls
 * generateWeeklyStepsHistory to set the navigation bounds and draw the week ending today through
 * generateGraph. The Back and Next arrows then slide that window one day at a time within those
 * bounds, sharing the calendar and date fields with the graph setup, while ShowWeeklyHistory,
 * ShowMonthlyHistory and ShowYearlyHistory draw fixed sample values.
 */
package com.garrarix.unitestep.Fragments;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.garrarix.unitestep.APICalls.ApiGetUserStepsHistory;
import com.garrarix.unitestep.Adapters.HistoryAdapter;
import com.garrarix.unitestep.ApiModels.UserDailyStepsHistoryModel;
import com.garrarix.unitestep.ApiModels.UserStepsHistoryData;
import com.garrarix.unitestep.Data.UniteStepsDbHelper;
import com.garrarix.unitestep.Data.UniteStepsLocalData;
import com.garrarix.unitestep.ObjeModel.History;
import com.garrarix.unitestep.R;
import com.garrarix.unitestep.Retorfit.OnApiComplete;
import com.garrarix.unitestep.Utils.GeneralUtils;
import com.garrarix.unitestep.Utils.Preferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StepsHistoryFragment extends Fragment {

    /**
     * Set in onCreateView to the yyyy-MM-dd pattern used by both the table and the service;
     * parsing a formatted date yields local midnight, so dates built through it compare equal by
     * day.
     */
    private SimpleDateFormat simpleDateFormat;
    /**
     * Rows currently charted, in list order, which generateGraph walks expecting ascending dates.
     * It is replaced by the service response on success and then refilled from the table by
     * generateGraphFromSQLite.
     */
    private List<UserStepsHistoryData> userStepsHistoryData;

    private ListView lvHistory;
    private HistoryAdapter adapter;
    private List<History> mHistoryList;

    private ImageView ImgHistoryBack, ImgHistoryNext;
    private TextView historyStepsCount, historyStepsStatus;
    private int history_flag;

    private BarData barData;
    private BarDataSet barDataSet;
    private ArrayList<BarEntry> barEntries;
    private BarChart barChart;
    private XAxis xAxis;
    private MyXAxisValueFormatter myXAxisValueFormatter;

    /**
     * Label for each bar index on the x axis; rebuilt on every generateGraph call, so slots that
     * no bar fills stay null.
     */
    private String[] weeklyDays;
    private String[] monthlyDates;
    private String[] yearlyMonths;

    private ArrayList<BarEntry> weeklyBarEntries;
    private ArrayList<BarEntry> monthlyBarEntries;
    private ArrayList<BarEntry> yearlyBarEntries;

    private String v_token;
    private ProgressDialog mDialog;
    private UniteStepsLocalData uniteStepsLocalData;
    private SQLiteDatabase sqLiteDatabase;
    private UniteStepsDbHelper mDbHelper;
    private ContentValues contentValues;
    /**
     * calendar holds the last day of the visible window and startCalender the day before its first
     * day; the arrow handlers step both by one day together so the window stays seven days wide.
     */
    private Calendar calendar;
    private Calendar startCalender;
    /**
     * today is the last day shown in the chart; stepsEndDate is the latest day Next may reach, the
     * current day at midnight.
     */
    private Date today, stepsEndDate;

    /**
     * stepsStartDate is the earliest recorded day and startDate the day just before the first bar;
     * Back is allowed only while stepsStartDate is on or before startDate.
     */
    private Date stepsStartDate, startDate;

    /**
     * Returns a fragment with an empty argument bundle; nothing in this class reads arguments.
     */
    public static StepsHistoryFragment newInstance() {
        Bundle args = new Bundle();
        StepsHistoryFragment fragment = new StepsHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public StepsHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_steps_history, container, false);

        lvHistory = rootView.findViewById(R.id.history_list);
        // The list view shows these three fixed entries; the database rows only feed the chart.
        mHistoryList = new ArrayList<History>();
        mHistoryList.add(new History(1, 250, "0.4", "22-02-2018"));
        mHistoryList.add(new History(2, 560, "0.7", "23-02-2018"));
        mHistoryList.add(new History(3, 1550, "2.4", "24-02-2018"));

        adapter = new HistoryAdapter(getContext(), mHistoryList);
        lvHistory.setAdapter(adapter);


        ImgHistoryBack = rootView.findViewById(R.id.img_steps_history_back);
        ImgHistoryNext = rootView.findViewById(R.id.img_steps_history_next);
        historyStepsCount = rootView.findViewById(R.id.tv_history_steps_count);
        historyStepsStatus = rootView.findViewById(R.id.tv_history_steps_status);
        history_flag = 0;

        barChart = rootView.findViewById(R.id.barchart);
        // Access token sent with each history request; read once per view creation.
        v_token = Preferences.getValue(getContext(), "access_token");
        mDialog = new ProgressDialog(getContext());
        mDialog.setMessage("Please wait...");
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        mDbHelper = new UniteStepsDbHelper(getContext());
        // Writable handle kept for the fragment's life; the API callbacks write into it and every
        // redraw reads the whole table from it.
        sqLiteDatabase = mDbHelper.getWritableDatabase();

        userStepsHistoryData = new ArrayList<>();
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        calendar = Calendar.getInstance();
        startCalender = Calendar.getInstance();
        startDate = null;


        String selectQuery = "select * from StepsHistory";
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        // An empty table needs a full download; offline an empty week is charted.
        if (cursor.getCount() == 0) {
            if (GeneralUtils.isOnline(getContext())) {
                getStepsHistoryApiCall();
            } else {
                Toast.makeText(getContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
                generateGraphFromSQLite();
            }
        } else {
            // The last row's date is sent as the point to resume from, and the response's first
            // day is expected to match it. Which row is last follows the table's storage order, as
            // the query has no ORDER BY.
            cursor.moveToLast();
            String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
            if (GeneralUtils.isOnline(getContext())) {
                updateStepsHistoryApiCall(date);
            } else {
                generateGraphFromSQLite();
            }

        }
        // Each redraw opens its own cursor, so this one is released here.
        cursor.close();
        // Configures the chart view's axes and gestures; these settings stay on the view across
        // the setData calls in generateGraph.
        ShowChart();

        // Needs stepsStartDate and startDate set by generateWeeklyStepsHistory. While an earlier
        // recorded day exists, Back moves both calendars back one day, and it hides itself on the
        // move that reaches that day. Example: window days 4–10, startDate day 3, earliest record
        // day 2. The first click shows days 3–9 with startDate day 2; the second click finds them
        // equal, hides Back and shows days 2–8.
        ImgHistoryBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Re-syncs today from calendar before any move.
                today = calendar.getTime();
                if (stepsStartDate.compareTo(startDate) <= 0) {
                    if (stepsStartDate.compareTo(startDate) == 0)
                        ImgHistoryBack.setVisibility(View.GONE);

                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    today = calendar.getTime();

                    startCalender.add(Calendar.DAY_OF_MONTH, -1);
                    startDate = startCalender.getTime();

                    generateGraph(today, 7, "weekly");
                    ImgHistoryNext.setVisibility(View.VISIBLE);

                } else {
                    // No recorded day lies before the window, so Back is hidden.
                    ImgHistoryBack.setVisibility(View.GONE);
                }
            }
        });

        // Moves the window forward a day while its last day is before stepsEndDate, hiding Next
        // once the window reaches it and showing Back again. Example: a window ending day 9 with
        // stepsEndDate day 10 moves to end on day 10 and hides Next.
        ImgHistoryNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (stepsEndDate.compareTo(today) > 0) {
                    // calendar is reset from today first so the step starts from the day actually
                    // shown.
                    calendar.setTime(today);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    today = calendar.getTime();

                    startCalender.add(Calendar.DAY_OF_MONTH, +1);
                    startDate = startCalender.getTime();

                    generateGraph(today, 7, "weekly");

                    if (stepsEndDate.compareTo(today) == 0) {
                        ImgHistoryNext.setVisibility(View.GONE);
                    }
                    ImgHistoryBack.setVisibility(View.VISIBLE);

                }
            }
        });


        return rootView;
    }

    /**
     * Loads every StepsHistory row into userStepsHistoryData, clearing the old contents first,
     * then redraws the week ending today. Rows are taken in the order the query returns them; a
     * count of 0 gives an empty list, which generateWeeklyStepsHistory treats as starting today.
     */
    private void generateGraphFromSQLite() {

        String selectQuery = "select * from StepsHistory";
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        long count = cursor.getCount();
        cursor.moveToFirst();
        userStepsHistoryData.clear();
        for (int i = 0; i < count; i++) {
            UserStepsHistoryData historyData = new UserStepsHistoryData();
            historyData.date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
            historyData.steps = cursor.getString(cursor.getColumnIndexOrThrow("steps"));
            userStepsHistoryData.add(historyData);
            cursor.moveToNext();
        }
        cursor.close();

        generateWeeklyStepsHistory(userStepsHistoryData);
    }

    /**
     * Asks the service for days from lastDate onward, writes them to the table and redraws. On
     * failure or an error message the dialog is dismissed and the stored rows are charted instead.
     */
    private void updateStepsHistoryApiCall(String lastDate) {

        Log.e("rj", "updateStepsHistoryApiCall " + lastDate);

        ApiGetUserStepsHistory getStepsHistory = new ApiGetUserStepsHistory(new OnApiComplete() {
            @Override
            public void OnPreExecute() {
                mDialog.show();
            }

            @Override
            public void OnPostExecute(Object response) {

                // The cast expects the callback to hand back this model type; only a code of "1"
                // is treated as success.
                UserDailyStepsHistoryModel responseData = (UserDailyStepsHistoryModel) response;
                if (responseData.code.equals("1")) {
                    userStepsHistoryData = responseData.userStepsHistoryData;
                    // One ContentValues is reused for every row; each pass overwrites all three
                    // keys, so no value carries over between rows.
                    contentValues = new ContentValues();
                    // last_updated records the day of this sync in yyyy-MM-dd form.
                    Date date = Calendar.getInstance().getTime();
                    String dateNow = simpleDateFormat.format(date);
                    for (int i = 0; i < userStepsHistoryData.size(); i++) {
                        contentValues.put("date", userStepsHistoryData.get(i).date);
                        contentValues.put("steps", userStepsHistoryData.get(i).steps);
                        contentValues.put("last_updated", dateNow);

                        // The first returned day overlaps the last stored row, so it is updated; the rest are new
                        if (i == 0) {
                            sqLiteDatabase.update("StepsHistory", contentValues, "date=?", new String[]{userStepsHistoryData.get(i).date});
                        } else {
                            sqLiteDatabase.insert("StepsHistory", null, contentValues);
                        }
                    }

                    // Redraw reloads from the table rather than using the response, so the chart
                    // also includes the older stored days.
                    generateGraphFromSQLite();
                    mDialog.dismiss();
                    Log.d("User Steps History Data", userStepsHistoryData.toString());
                }
            }

            @Override
            public void OnFail() {
                mDialog.dismiss();
                generateGraphFromSQLite();
            }

            @Override
            public void showErrorMessage(String errorMessage) {
                mDialog.dismiss();
                generateGraphFromSQLite();
            }
        });
        getStepsHistory.callGetUserStepsHistoryApi("getstepshistory", v_token, lastDate);
    }

    /**
     * Full first download: null is sent in place of a last date, and every returned day is
     * inserted as a new row. Failures chart whatever the table holds, which was empty when this
     * path was chosen.
     */
    private void getStepsHistoryApiCall() {

        Log.e("rj", " first step call " );

        ApiGetUserStepsHistory getStepsHistory = new ApiGetUserStepsHistory(new OnApiComplete() {
            @Override
            public void OnPreExecute() {
                mDialog.show();
            }

            @Override
            public void OnPostExecute(Object response) {
                mDialog.dismiss();
                UserDailyStepsHistoryModel responseData = (UserDailyStepsHistoryModel) response;
                if (responseData.code.equals("1")) {
                    userStepsHistoryData = responseData.userStepsHistoryData;
                    contentValues = new ContentValues();
                    Date date = Calendar.getInstance().getTime();
                    String dateNow = simpleDateFormat.format(date);
                    for (int i = 0; i < userStepsHistoryData.size(); i++) {
                        contentValues.put("date", userStepsHistoryData.get(i).date);
                        contentValues.put("steps", userStepsHistoryData.get(i).steps);
                        contentValues.put("last_updated", dateNow);

                        sqLiteDatabase.insert("StepsHistory", null, contentValues);
                    }

                    generateGraphFromSQLite();
                    Log.d("User Steps History Data", userStepsHistoryData.toString());
                }
            }

            @Override
            public void OnFail() {
                mDialog.dismiss();
                generateGraphFromSQLite();
            }

            @Override
            public void showErrorMessage(String errorMessage) {
                mDialog.dismiss();
                generateGraphFromSQLite();
            }
        });
        getStepsHistory.callGetUserStepsHistoryApi("getstepshistory", v_token, null);


    }


    /**
     * Sets the navigation bounds from the given list and draws the week ending today.
     * stepsStartDate is the list's first date, so the list must be in ascending order for Back to
     * stop at the earliest day. today and stepsEndDate come from formatting and reparsing the
     * current time, which strips it to midnight so they compare equal to parsed row dates.
     */
    private void generateWeeklyStepsHistory(List<UserStepsHistoryData> prevStepsHistory) {
        try {
            // An empty list makes the earliest day today.
            if (prevStepsHistory.size() != 0)
                stepsStartDate = simpleDateFormat.parse(prevStepsHistory.get(0).date);
            else {
                stepsStartDate = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String todaysDate = simpleDateFormat.format(Calendar.getInstance().getTime());
        try {
            today = simpleDateFormat.parse(todaysDate);
            stepsEndDate = simpleDateFormat.parse(todaysDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(today);
        startCalender.setTime(today);
        try {
            generateGraph(today, 7, "weekly");
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        // After days today-6 to today are drawn, startDate becomes today-7, the day before the
        // first bar, which the Back handler compares with stepsStartDate.
        startCalender.add(Calendar.DAY_OF_MONTH, -7);
        startDate = startCalender.getTime();
        // The window already ends on stepsEndDate, so there is nothing to move forward to.
        ImgHistoryNext.setVisibility(View.GONE);

    }

    /**
     * Variant that takes the earliest day from userStepsHistoryData.get(0) without an empty check,
     * so an empty list throws IndexOutOfBoundsException here. It installs its own Back and Next
     * listeners, replacing any set earlier, and they step a local startCalender captured by the
     * closures rather than the field.
     */
    private void generateWeeklyStepsHistory() {

        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        calendar = Calendar.getInstance();
        // This local shadows the startCalender field; only the listeners below see it.
        final Calendar startCalender = Calendar.getInstance();
        startDate = null;

        String selectQuery = "select * from StepsHistory";
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        try {
            stepsStartDate = simpleDateFormat.parse(userStepsHistoryData.get(0).date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String todaysDate = simpleDateFormat.format(Calendar.getInstance().getTime());
        try {
            today = simpleDateFormat.parse(todaysDate);
            stepsEndDate = simpleDateFormat.parse(todaysDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(today);
        startCalender.setTime(today);
        generateGraph(today, 7, "weekly");

        startCalender.add(Calendar.DAY_OF_MONTH, -7);
        startDate = startCalender.getTime();

        ImgHistoryNext.setVisibility(View.GONE);

        ImgHistoryBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                today = calendar.getTime();
                if (stepsStartDate.compareTo(startDate) <= 0) {
                    if (stepsStartDate.compareTo(startDate) == 0)
                        ImgHistoryBack.setVisibility(View.GONE);

                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    today = calendar.getTime();

                    startCalender.add(Calendar.DAY_OF_MONTH, -1);
                    startDate = startCalender.getTime();

                    generateGraph(today, 7, "weekly");
                    ImgHistoryNext.setVisibility(View.VISIBLE);

                }
            }
        });

        ImgHistoryNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (stepsEndDate.compareTo(today) > 0) {
                    calendar.setTime(today);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    today = calendar.getTime();

                    startCalender.add(Calendar.DAY_OF_MONTH, +1);
                    startDate = startCalender.getTime();

                    generateGraph(today, 7, "weekly");

                    if (stepsEndDate.compareTo(today) == 0) {
                        ImgHistoryNext.setVisibility(View.GONE);
                    }
                    ImgHistoryBack.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Rebuilds the chart for the limit days ending on today by walking userStepsHistoryData in
     * step with the calendar, one bar per day, with 0 for days that have no row. Any exception
     * during the build is printed and the rest is skipped, so an error before barChart.clear
     * leaves the previous chart on screen.
     */
    private void generateGraph(Date today, int limit, String timeLimit) {


        try {

            if (timeLimit.equals("weekly")) {
                weeklyBarEntries = new ArrayList<>();
            }
            Calendar calStart = Calendar.getInstance();
            Calendar calEnd = Calendar.getInstance();
            // Local formatter shadows the field, so parsing here does not depend on the field's
            // current value.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String date = simpleDateFormat.format(today);
            String dateLabel;
            // dateLabel is the earliest recorded day, or the window's last day when there is no
            // history; the day walk starts from it.
            if (userStepsHistoryData.size() != 0) {
                dateLabel = userStepsHistoryData.get(0).date;
            } else {
                dateLabel = simpleDateFormat.format(today);
            }
            Date todayDate = null;
            Date firstDate = null;
            Float maxCount = 0f;
            // Label arrays are rebuilt per call, so labels from a previous window never remain.
            weeklyDays = new String[7];
            monthlyDates = new String[31];
            yearlyMonths = new String[12];

            try {
                // todayDate is the window's last day at midnight; it also stands in as the next
                // record once the list is used up.
                todayDate = simpleDateFormat.parse(date);
                firstDate = simpleDateFormat.parse(dateLabel);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            calStart.setTime(today);
            if (timeLimit.equals("weekly")) {// use for week
                // Weekly: the window starts limit-1 days earlier, e.g. limit 7 ending on day 10
                // starts on day 4.
                calStart.add(Calendar.DATE, (1 - limit));
            } else if (timeLimit.equals("monthly")) {//use for month
            } else if (timeLimit.equals("yearly")) {//use for year

            }
            // calEnd walks forward from the earliest record day, pulled up to the window start
            // first if it lies before it.
            calEnd.setTime(firstDate);
            Date startDate = calStart.getTime();
            String startDateLabel = simpleDateFormat.format(startDate);
            String endDateLabel = simpleDateFormat.format(calEnd.getTime());


            int historyIndex = 0;
            Float steps;
            Date currentEndDate = null;
            Date firstInList = null;
            int userStepsCount = 0;
            boolean leadingDaysPadded = false;
            if (timeLimit.equals("weekly")) {


                // j counts bars placed, and padding and gap fill also advance it inside a pass.
                // Example: window days 4–10, rows day 6 = 500 and day 8 = 300. Padding gives zero
                // bars 0–1 for days 4–5, bar 2 = 500 for day 6, and gap fill gives bar 3 = 0 for
                // day 7, then bar 4 = 300 for day 8. The list is then used up, so today stands in:
                // bar 5 = 0 for day 9 and bar 6 = 0 for day 10, and userStepsCount ends at 800.
                for (int j = 0; j < limit; j++) {

                    currentEndDate = calEnd.getTime();
                    // Pulls calEnd up to the window start when the history begins earlier; on
                    // later passes calEnd is already inside the window, so this does nothing.
                    while (currentEndDate.compareTo(startDate) < 0) {
                        calEnd.add(Calendar.DAY_OF_MONTH, 1);
                        currentEndDate = calEnd.getTime();
                    }
                    // On the first pass, pad the days before the earliest recorded day with empty bars
                    if (!leadingDaysPadded) {
                        while (startDate.compareTo(currentEndDate) < 0) {
                            weeklyBarEntries.add(new BarEntry(j, 0.0f));
                            weeklyDays[j] = getDayOfWeek(startDate, today);
                            calStart.add(Calendar.DAY_OF_MONTH, 1);
                            startDate = calStart.getTime();
                            j = j + 1;
                        }
                    }
                    leadingDaysPadded = true;


                    // historyIndex is a cursor into the history list. Once it passes the end, today
                    // stands in as the next recorded day, so the gap fill below stops there.
                    try {
                        if (userStepsHistoryData.size() > historyIndex)
                            firstInList = simpleDateFormat.parse(userStepsHistoryData.get(historyIndex).date);
                        else
                            firstInList = todayDate;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Gap fill: zero bars for the days between the current day and the next
                    // recorded day. calEnd keeps advancing once seven bars exist, so the walk
                    // still catches up to the record.
                    while (currentEndDate.compareTo(firstInList) < 0) {

                        if (j < 7) {
                            weeklyBarEntries.add(new BarEntry(j, 0.0f));
                            weeklyDays[j] = getDayOfWeek(currentEndDate, today);
                            j = j + 1;
                        }
                        calEnd.add(Calendar.DAY_OF_MONTH, 1);
                        currentEndDate = calEnd.getTime();

                    }
                    // Skips entries dated before the current day. The walk only moves forward, so
                    // the list is expected in ascending date order. Past the end, today stands in.
                    while (firstInList.compareTo(currentEndDate) < 0) {
                        historyIndex = historyIndex + 1;
                        try {
                            try {
                                if (userStepsHistoryData.size() > historyIndex)
                                    firstInList = simpleDateFormat.parse(userStepsHistoryData.get(historyIndex).date);
                                else
                                    firstInList = todayDate;
                            } catch (ArrayIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if (j < 7) {
                        if (currentEndDate.compareTo(firstInList) == 0) {
                            if (userStepsHistoryData.size() == historyIndex) {
                                steps = 0.0f;
                            } else {
                                steps = stepsToFloat(userStepsHistoryData.get(historyIndex).steps);
                                userStepsCount += Integer.parseInt(userStepsHistoryData.get(historyIndex).steps);
                            }

                            weeklyBarEntries.add(new BarEntry(j, steps));
                            weeklyDays[j] = getDayOfWeek(currentEndDate, today);
                            // Consumes the row so the next pass looks at the following entry.
                            historyIndex = historyIndex + 1;
                        } else {
                            weeklyBarEntries.add(new BarEntry(j, 0.0f));
                            weeklyDays[j] = getDayOfWeek(currentEndDate, today);
                        }
                    }
                    // Moves to the next day for the next bar.
                    calEnd.add(Calendar.DAY_OF_MONTH, 1);
                }

                barDataSet = new BarDataSet(weeklyBarEntries, "Days");

            } else if (timeLimit.equals("monthly")) {
                barDataSet = new BarDataSet(monthlyBarEntries, "Dates");
            } else if (timeLimit.equals("yearly")) {
                barDataSet = new BarDataSet(yearlyBarEntries, "Months");
            }

            barDataSet.setColor(getResources().getColor(R.color.colorAccent));
            barData = new BarData(barDataSet);
            barData.setBarWidth(0.8f);
            barData.setValueTextSize(10f);
            Description description = new Description();
            description.setText("");
            barChart.clear();
            barChart.setData(barData);
            barChart.setDescription(description);

            xAxis = barChart.getXAxis();
            // Shows the sum of recorded steps inside the window only; padded and gap days add
            // nothing.
            historyStepsCount.setText(String.valueOf(userStepsCount));

            if (timeLimit.equals("weekly")) {
                myXAxisValueFormatter = new MyXAxisValueFormatter(weeklyDays);
                xAxis.setLabelRotationAngle(0);
                // Range runs from the window's first day to its last, both in yyyy-MM-dd form.
                String dateRange = startDateLabel + " to " + date;
                historyStepsStatus.setText(dateRange);

            } else if (timeLimit.equals("monthly")) {
                myXAxisValueFormatter = new MyXAxisValueFormatter(monthlyDates);
                xAxis.setLabelRotationAngle(0);
            } else if (timeLimit.equals("yearly")) {
                myXAxisValueFormatter = new MyXAxisValueFormatter(yearlyMonths);
                xAxis.setLabelRotationAngle(-90);
            }

            xAxis.setValueFormatter(myXAxisValueFormatter);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            barChart.animateY(500);
            barChart.invalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void generateMonthlyStepsHistory(List<UserStepsHistoryData> prevStepsHistory) {


    }

    private void generateYearlyStepsHistory(List<UserStepsHistoryData> prevStepsHistory) {


    }

    /**
     * Maps a bar's x value to its label by truncating it to an index, e.g. 2.7 gives mValues[2].
     * An index at or past the array length gives null, so that tick has no text. A negative index
     * throws inside the try and falls back to the first label, e.g. -1 gives mValues[0].
     */
    public class MyXAxisValueFormatter implements IAxisValueFormatter {

        String[] mValues;

        public MyXAxisValueFormatter(String[] values) {
            this.mValues = values;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            try {
                if (mValues.length > ((int) value)) {
                    return mValues[(int) value];
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mValues[0];

        }

    }

    /**
     * Parses a steps string for the bar height; text that is not a number gives 0 rather than an
     * exception, e.g. "abc" gives 0. A null string makes Float.parseFloat throw
     * NullPointerException, which this catch does not cover.
     */
    private Float stepsToFloat(String steps) {
        Float stepsFloats = 0.0f;
        try {
            stepsFloats = Float.parseFloat(steps);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return stepsFloats;
    }

    /**
     * Labels a bar with the short weekday name in the default locale, or "Today" when date equals
     * the current day at midnight. date must itself be at midnight to match, as the dates built in
     * generateGraph are. The second parameter is used only if reparsing the current day fails.
     */
    private String getDayOfWeek(Date date, Date startDate) {


        Date now = Calendar.getInstance().getTime();
        String todayText = simpleDateFormat.format(now);
        Date today = startDate;
        try {
            today = simpleDateFormat.parse(todayText);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String weekDay = new SimpleDateFormat("EEE").format(date);

        if (date.compareTo(today) == 0) {
            weekDay = "Today";
        }

        return weekDay;

    }

    /**
     * Whole days from d1 to d2, truncated toward zero: 36 hours gives 1 and -36 hours gives -1. A
     * span that crosses a daylight-saving change can be an hour short, e.g. 23 hours gives 0.
     */
    private int dateDifference(Date d1, Date d2) {
        long diff = d2.getTime() - d1.getTime();
        long diffDays = diff / (24 * 60 * 60 * 1000);

        return (int) diffDays;
    }

    /**
     * Fixed chart look: no value labels on either y axis, no zoom or scale gestures, grid lines
     * from the left axis only, and the left axis floored at 0 so bars rise from zero.
     */
    private void ShowChart() {
        barChart.getAxisLeft().setDrawLabels(false);
        barChart.getAxisRight().setDrawLabels(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setScaleEnabled(false);
        barChart.getAxisLeft().setDrawGridLines(true);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.getAxisLeft().setAxisMinValue(0f);
    }

    /**
     * Draws twelve fixed sample values labelled Jan to Dec by position, with bars narrower at 0.3
     * than generateGraph's 0.8; the month names do not depend on any date.
     */
    private void ShowYearlyHistory() {
        barEntries = new ArrayList<>();

        barEntries.add(new BarEntry(0, 10000));
        barEntries.add(new BarEntry(1, 14050));
        barEntries.add(new BarEntry(2, 5475));
        barEntries.add(new BarEntry(3, 0));
        barEntries.add(new BarEntry(4, 0));
        barEntries.add(new BarEntry(5, 0));
        barEntries.add(new BarEntry(6, 0));
        barEntries.add(new BarEntry(7, 0));
        barEntries.add(new BarEntry(8, 0));
        barEntries.add(new BarEntry(9, 0));
        barEntries.add(new BarEntry(10, 0));
        barEntries.add(new BarEntry(11, 0));

        barDataSet = new BarDataSet(barEntries, "Months");
        barDataSet.setColor(getResources().getColor(R.color.colorAccent));
        barData = new BarData(barDataSet);
        barData.setBarWidth(0.3f);
        Description description = new Description();
        description.setText("");
        barChart.clear();
        barChart.setData(barData);
        String[] monthList = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        xAxis = barChart.getXAxis();
        myXAxisValueFormatter = new MyXAxisValueFormatter(monthList);
        xAxis.setValueFormatter(myXAxisValueFormatter);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    }

    /**
     * Draws seven fixed sample values with labels Sun to Sat by position, independent of real
     * dates.
     */
    public void ShowWeeklyHistory() {
        barEntries = new ArrayList<>();

        barEntries.add(new BarEntry(0, 100));
        barEntries.add(new BarEntry(1, 150));
        barEntries.add(new BarEntry(2, 20));
        barEntries.add(new BarEntry(3, 350));
        barEntries.add(new BarEntry(4, 148));
        barEntries.add(new BarEntry(5, 252));
        barEntries.add(new BarEntry(6, 365));

        barDataSet = new BarDataSet(barEntries, "Day");
        barDataSet.setColor(getResources().getColor(R.color.colorAccent));
        barData = new BarData(barDataSet);
        barData.setBarWidth(0.3f);
        Description description = new Description();
        description.setText("");
        barChart.setDescription(description);
        barChart.setData(barData);
        String[] dayLabels = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        xAxis = barChart.getXAxis();
        myXAxisValueFormatter = new MyXAxisValueFormatter(dayLabels);
        xAxis.setValueFormatter(myXAxisValueFormatter);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    }

    /**
     * Draws 32 fixed sample entries at x 0 to 31 against 31 date labels; the formatter returns
     * null for x 31, so that bar has no label.
     */
    public void ShowMonthlyHistory() {
        barEntries = new ArrayList<>();

        barEntries.add(new BarEntry(0, 100));
        barEntries.add(new BarEntry(1, 150));
        barEntries.add(new BarEntry(2, 60));
        barEntries.add(new BarEntry(3, 350));
        barEntries.add(new BarEntry(4, 148));
        barEntries.add(new BarEntry(5, 252));
        barEntries.add(new BarEntry(6, 365));
        barEntries.add(new BarEntry(7, 300));
        barEntries.add(new BarEntry(8, 200));
        barEntries.add(new BarEntry(9, 550));
        barEntries.add(new BarEntry(10, 330));
        barEntries.add(new BarEntry(11, 440));
        barEntries.add(new BarEntry(12, 800));
        barEntries.add(new BarEntry(13, 650));
        barEntries.add(new BarEntry(14, 450));
        barEntries.add(new BarEntry(15, 330));
        barEntries.add(new BarEntry(16, 0));
        barEntries.add(new BarEntry(17, 0));
        barEntries.add(new BarEntry(18, 0));
        barEntries.add(new BarEntry(19, 0));
        barEntries.add(new BarEntry(20, 0));
        barEntries.add(new BarEntry(21, 0));
        barEntries.add(new BarEntry(22, 0));
        barEntries.add(new BarEntry(23, 0));
        barEntries.add(new BarEntry(24, 0));
        barEntries.add(new BarEntry(25, 0));
        barEntries.add(new BarEntry(26, 0));
        barEntries.add(new BarEntry(27, 0));
        barEntries.add(new BarEntry(28, 0));
        barEntries.add(new BarEntry(29, 0));
        barEntries.add(new BarEntry(30, 0));
        barEntries.add(new BarEntry(31, 0));

        barDataSet = new BarDataSet(barEntries, "Dates");
        barDataSet.setColor(getResources().getColor(R.color.colorAccent));
        barData = new BarData(barDataSet);
        barData.setBarWidth(0.3f);
        Description description = new Description();
        description.setText("");
        barChart.setDescription(description);
        barChart.setData(barData);
        String[] dateList = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31",};
        xAxis = barChart.getXAxis();
        myXAxisValueFormatter = new MyXAxisValueFormatter(dateList);
        xAxis.setValueFormatter(myXAxisValueFormatter);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    }

}
