/*
 * Shows today's step count and coin balance, and keeps them in step with the fit history and the
 * server. Once the recording subscription succeeds, a two-second timer reads today's step total
 * into total and today, and a ten-second timer posts that total to the server, whose reply
 * refreshes the display, the stored preferences and the launcher badge. A separate
 * GoogleApiClient, once connected, asks the server for earlier dates, reads each date's step
 * deltas on an AsyncTask, and posts all of them in one request when the last task finishes. The
 * timers and the connectivity handler start in onCreateView and stop in onDestroyView.
 */
package com.garrarix.unitestep.Fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.garrarix.unitestep.APICalls.ApiCheckPreviousSteps;
import com.garrarix.unitestep.APICalls.ApiUpdateSteps;
import com.garrarix.unitestep.ApiModels.ConvertStepsModel;
import com.garrarix.unitestep.ApiModels.PreviousDateList;
import com.garrarix.unitestep.ApiModels.PreviousStepModel;
import com.garrarix.unitestep.LoginActivity;
import com.garrarix.unitestep.R;
import com.garrarix.unitestep.Retorfit.OnApiComplete;
import com.garrarix.unitestep.Utils.GeneralUtils;
import com.garrarix.unitestep.Utils.Preferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ConnectionCallbacks so that mClient's onConnected can start the sync of earlier days;
 * onConnectionSuspended is left empty.
 */
public class HomeFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Passed to requestPermissions and matched again in onActivityResult; a result with any other
     * code does not start the subscription.
     */
    private static final int REQUEST_OAUTH_REQUEST_CODE = 0x1001;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private ImageView imgCircle, imgVisual1, ImgVisual2;
    private ImageView imgDrawer, imgDrawerHome;
    private TextView actionBarTitle;
    private RelativeLayout rellayToolbar;
    private View arcView;
    private Context mContext;
    private TextView txtStepCount, txtCoins;
    private int screenHeight, screenWidth;
    private RelativeLayout noInternetConnectionView, homeTransparentRelativeLayout;
    private Timer myTimer, updateTimer;
    private Calendar calendar;
    private SimpleDateFormat simpleDateFormat;
    private SharedPreferences sharedPreferences;
    private int stepCounter = 0;
    private String today;
    private ProgressBar progressBarMainScreen;


    /**
     * Bound to the looper of the thread that constructs the fragment, and used only for the
     * repeating connectivity check.
     */
    private Handler handler = new Handler();
    /**
     * Interval between connectivity checks, and also the delay before the first repeat.
     */
    private int delay = 6000; //milliseconds
    /**
     * Stays 0 until the recording subscription reports success, then becomes 1; the two-second
     * timer calls readData only when it is 1.
     */
    private int issubscribed = 0;

    private String v_token;
    public static final String TAG = "StepCounter";
    /**
     * Latest daily total from readData, kept across view rebuilds; it is 0 before the first read
     * or when the day's DataSet is empty, and the post loop skips 0.
     */
    private long total;
    private String stepDates = "";
    private float coinCounter = 0;
    private SimpleDateFormat originalFormat;

    /**
     * Shared by all GetStepAsyncTask instances: checkPreviousHistory resets the array and counter
     * and sets totalDateLenth to the number of dates, and each finished task adds one object and
     * bumps counter. For three dates, the post goes out after the third onPostExecute, with the
     * entries in completion order.
     */
    JSONArray jsonArraySteps = null;
    JSONObject jsonObjectSteps = null;
    int counter = 0, totalDateLenth = 0;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        // The two strings travel in the argument bundle and are read back in onCreate.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is made with the bare constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        mContext = getContext();

        // One option set covers both step types; subscribe records the cumulative type, while
        // readData reads the delta type.
        FitnessOptions fitnessOptions =
                FitnessOptions.builder()
                .addDataType(DataType.TYPE_STEP_COUNT_CUMULATIVE)
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .build();
        Log.e("Step1","fit option " + fitnessOptions);

        Log.e("Step2","last signed " + GoogleSignIn.hasPermissions(
                GoogleSignIn.getLastSignedInAccount(mContext)));
        // Without fit permissions, the permission request is made here, and subscribe() runs in
        // onActivityResult once the user accepts. Until then issubscribed stays 0 and the two-second
        // read loop does nothing.
        if (!GoogleSignIn.hasPermissions( GoogleSignIn.getLastSignedInAccount(mContext), fitnessOptions)) {
            GoogleSignIn.requestPermissions(
                    this,
                    REQUEST_OAUTH_REQUEST_CODE,
                    GoogleSignIn.getLastSignedInAccount(mContext),
                    fitnessOptions);
        } else {
            subscribe();
        }

        // Parses the plain yyyy-MM-dd strings that the server returns for earlier days, in
        // fetchUserGoogleFitData.
        originalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        // Runs whether or not fit permission is already held; the sync of earlier days starts only
        // once this client connects.
        buildFitnessClient();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must pass; a cancelled request leaves issubscribed at 0, so no daily reads
        // happen.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_OAUTH_REQUEST_CODE) {
            subscribe();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mContext = getContext();

        imgCircle = view.findViewById(R.id.background_main);
        imgVisual1 = view.findViewById(R.id.background_main_visual_1);
        ImgVisual2 = view.findViewById(R.id.background_main_visual_2);
        imgCircle.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        imgVisual1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ImgVisual2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // These are views of the host activity's toolbar; the home screen shows the drawer button
        // and the toolbar, and hides the home drawer icon and the title.
        imgDrawer = getActivity().findViewById(R.id.img_drawer);
        imgDrawerHome = getActivity().findViewById(R.id.img_drawer_home);
        actionBarTitle = getActivity().findViewById(R.id.txt_action_bar_title);
        rellayToolbar = getActivity().findViewById(R.id.toolbar);
        noInternetConnectionView = view.findViewById(R.id.no_internet_connection_view);

        imgDrawer.setVisibility(View.VISIBLE);
        rellayToolbar.setVisibility(View.VISIBLE);
        imgDrawerHome.setVisibility(View.GONE);
        actionBarTitle.setVisibility(View.GONE);
        // Read once per view creation; both update posts and the request for earlier dates send
        // this token.
        v_token = Preferences.getValue(mContext, "access_token");

        Log.e("rj ", "v_token present - " + (v_token != null && !v_token.isEmpty()));

        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // today starts as the time the view is created; each daily total read later replaces it
        // with the time of its read, so a total is posted with the day it belongs to.
        today = simpleDateFormat.format(Calendar.getInstance().getTime());

        Log.e("diff lang", "time : " + today + " local time " + Calendar.getInstance().getTime());


        arcView = view.findViewById(R.id.arcView);
        txtStepCount = view.findViewById(R.id.txtStepCount);
        txtCoins = view.findViewById(R.id.txtCoins);
        progressBarMainScreen = view.findViewById(R.id.progressBarMainScreen);
        txtStepCount.setText("0");


        DisplayMetrics displayMetrics = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        int arcLayoutWidth = (int) (0.63 * screenWidth);
        int arcLayoutHeight = (int) (0.63 * screenHeight);

        RelativeLayout.LayoutParams arcLayoutParams = new RelativeLayout.LayoutParams(arcLayoutWidth, arcLayoutHeight);
        arcLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);


        // Arc view is 8% larger than 63% of the screen width, square
        arcLayoutWidth = arcLayoutWidth + (int) (0.08 * arcLayoutWidth);
        // For a 1080-pixel-wide screen: 0.63 × 1080 = 680.4, cast to 680; 0.08 × 680 = 54.4, cast
        // to 54; so the arc is 734 by 734 pixels.
        RelativeLayout.LayoutParams arcViewParams = new RelativeLayout.LayoutParams(arcLayoutWidth, arcLayoutWidth);
        arcViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        arcView.setLayoutParams(arcViewParams);

        // An empty stored value shows "0.00"; otherwise the stored coin string is shown as it is.
        if (Preferences.getValue(mContext, "coins").equals("")) {
            txtCoins.setText("0.00");
        } else {
            sharedPreferences = getContext().getSharedPreferences("total_coins", Context.MODE_PRIVATE);

            Log.e("login coin", "and step " + Preferences.getValue(mContext, "coins") + " - " + Preferences.getValue(mContext, "steps"));
            txtCoins.setText(Preferences.getValue(mContext, "coins"));
        }

        // Integer.parseInt throws on any stored value that is not a plain integer.
        if (Preferences.getValue(mContext, "steps").equals("")) {
            txtStepCount.setText("0");
        } else {
            stepCounter = Integer.parseInt(Preferences.getValue(mContext, "steps"));
        }



        // First check runs at once; the handler below repeats it every delay milliseconds.
        InterntConnectionStatus();

        // Runs on the Timer's own thread, first at once and then every 10000 ms. It posts only
        // when a steps value is stored, the device is online, is_logged_in is set (defaulting to
        // true) and total is non-zero. For example, a read of 4200 stamped with time T is posted
        // on the next tick as "4200" with T.
        updateTimer = new Timer();
        updateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (Preferences.getValue(mContext, "steps") != null && GeneralUtils.isOnline(mContext) && Preferences.getValueBoolean(mContext, "is_logged_in", true, "pref_load")) {
                    if (total!=0) {
                        ApiUpdateSteps("updatesteps1.7", v_token, String.valueOf(total), today);
                    }
                }
            }

        }, 0, 10000);

        // The runnable reposts itself after each run, so the check repeats until onDestroyView
        // removes every callback.
        handler.postDelayed(new Runnable() {
            public void run() {
                InterntConnectionStatus();
                handler.postDelayed(this, delay);
                Log.i("Internet Connection", "Called Function.");
            }
        }, delay);

        // Ticks every 2000 ms from the start, but does nothing until subscribe has succeeded.
        myTimer = new Timer();
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (issubscribed == 1) {
                    readData();
                }
            }

        }, 0, 2000);


        homeTransparentRelativeLayout = view.findViewById(R.id.home_transparent_relative_layout);
        // The empty listener makes the overlay clickable, so it takes the taps meant for views
        // beneath it.
        homeTransparentRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return view;
    }


    /**
     * Subscribes the last signed-in account's recording client to cumulative step counts. On
     * success the flag turns the read loop on; on failure it stays off until subscribe is called
     * again.
     */
    public void subscribe() {
        Log.e("Step3","fit option ");
        Fitness.getRecordingClient(getActivity(),  GoogleSignIn.getLastSignedInAccount(mContext))
                .subscribe(DataType.TYPE_STEP_COUNT_CUMULATIVE)
                .addOnCompleteListener(
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    issubscribed = 1;
                                    Log.e("Step4","fit option ");
                                    Log.e(TAG, "Successfully subscribed!");
                                } else {
                                    Log.e("Step5","fit option "+ task.getException());
                                    Log.w(TAG, "There was a problem subscribing.", task.getException());
                                }
                            }
                        });
    }

    private void readData() {
        // Taken when the request is sent, so the total and its time match even if the result
        // arrives a moment later.
        final String readTime = simpleDateFormat.format(Calendar.getInstance().getTime());
        Fitness.getHistoryClient(getActivity(),  GoogleSignIn.getLastSignedInAccount(mContext))
                .readDailyTotal(DataType.TYPE_STEP_COUNT_DELTA)
                .addOnSuccessListener(
                        new OnSuccessListener<DataSet>() {
                            @Override
                            public void onSuccess(DataSet dataSet) {
                                today = readTime;
                                // Takes only the first data point's steps; for example, a single
                                // point of 5300 gives total 5300, stored as "5300".
                                total =
                                        dataSet.isEmpty()
                                                ? 0
                                                : dataSet.getDataPoints().get(0).getValue(Field.FIELD_STEPS).asInt();
                                // This stored value is later overwritten by the server's v_steps
                                // in the update reply.
                                Preferences.setValue(mContext, "steps", String.valueOf(total));
                            }
                        })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // On failure, total and today keep their last values, so the post
                                // loop resends the previous total.
                                Log.w(TAG, "There was a problem getting the step count.", e);
                            }
                        });
    }


    /**
     * Every outcome hides the progress bar. On a reply, logout "1" opens LoginActivity and
     * finishes the activity's task; the code check still runs afterwards, and only code "1"
     * refreshes the display and preferences.
     */
    void ApiUpdateSteps(String action, String v_token, String v_steps, String v_date) {

        Log.e(TAG, "ApiUpdateSteps: " + v_steps + " v_date= " + v_date);

        ApiUpdateSteps apiUpdateSteps = new ApiUpdateSteps(new OnApiComplete() {
            @Override
            public void OnPreExecute() {

            }

            @Override
            public void OnPostExecute(Object object) {
                progressBarMainScreen.setVisibility(View.GONE);
                ConvertStepsModel convertStepsModel = (ConvertStepsModel) object;
                if (convertStepsModel.logout.equals("1")) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    Objects.requireNonNull(getActivity()).finishAffinity();
                }
                if (convertStepsModel.code.equals("1")) {
                    // The count shown comes from the server's reply, not from the local total.
                    int steps = Integer.parseInt(convertStepsModel.data.v_steps);

                    txtStepCount.setText("" + steps);
                    Log.e("Update ", "currency: " + convertStepsModel.data.v_coin);
                    txtCoins.setText(convertStepsModel.data.v_coin);
                    Preferences.setValue(mContext, "coins", convertStepsModel.data.v_coin);
                    Preferences.setValue(mContext, "steps", convertStepsModel.data.v_steps);
                    // Stored as a string; setBadges reads it back as the badge number.
                    Preferences.setValue(mContext, "coinswoc", String.valueOf(convertStepsModel.data.v_coin_woc));

                    setBadges();
                } else {
                    Toast.makeText(mContext, convertStepsModel.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnFail() {
                progressBarMainScreen.setVisibility(View.GONE);
            }

            @Override
            public void showErrorMessage(String message) {
                progressBarMainScreen.setVisibility(View.GONE);
            }
        });
        apiUpdateSteps.callUpdateStepsApi(action, v_token, v_steps, getActivity(), v_date);

    }

    /**
     * Parses coinswoc as a double and truncates it toward zero, so "12.75" gives a badge of 12.
     * Any value that does not parse is caught and printed, and the badge is left unchanged.
     */
    public void setBadges() {
        try {
            double d = Double.valueOf(Preferences.getValue(getActivity(), "coinswoc"));
            int n = (int) d;
            ShortcutBadger.applyCount(getActivity(), n);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the URI only while a listener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The read, the post and the connectivity check stop with the view, so they keep running
        // while the app is only in the background. A cancelled Timer cannot be rescheduled;
        // onCreateView creates both anew when the view is rebuilt.
        myTimer.cancel();
        updateTimer.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    /**
     * Shows the no-connection overlay while offline and hides it otherwise; called once from
     * onCreateView and then from the handler loop.
     */
    public void InterntConnectionStatus() {
        if (!GeneralUtils.isOnline(mContext)) {
            noInternetConnectionView.setVisibility(View.VISIBLE);
        } else {
            noInternetConnectionView.setVisibility(View.GONE);
        }
    }

    /**
     * Built and connected in buildFitnessClient; each GetStepAsyncTask is given this client for
     * its history read.
     */
    GoogleApiClient mClient;

    /**
     * Asks the server which earlier dates need step totals. An empty list does nothing; otherwise
     * the shared array and counter are reset, and one history read starts per date.
     */
    public void checkPreviousHistory() {
        ApiCheckPreviousSteps apiCheckPreviousSteps = new ApiCheckPreviousSteps(new OnApiComplete() {
            @Override
            public void OnPreExecute() {

            }

            @Override
            public void OnPostExecute(Object object) throws InterruptedException {
                PreviousStepModel previousStepModel = (PreviousStepModel) object;

                List<PreviousDateList> PreviousDateLists = previousStepModel.previousDateLists;
                Log.e("Fit check", "lenth " + PreviousDateLists.size());
                if (PreviousDateLists.size() > 0) {
                    jsonArraySteps = new JSONArray();
                    counter = 0;
                    totalDateLenth = PreviousDateLists.size();
                    for (int i = 0; i < PreviousDateLists.size(); i++) {
                        // If mClient is not connected, no task starts for this date, counter stays
                        // short of totalDateLenth, and no history post is sent.
                        fetchUserGoogleFitData(PreviousDateLists.get(i).date + "");
                    }
                }
            }

            @Override
            public void OnFail() {

            }

            @Override
            public void showErrorMessage(String message) {

            }
        });
        apiCheckPreviousSteps.callGetPreviousSteps("checkprevioussteps", getActivity(), v_token);
    }

    /**
     * Runs on each connection of mClient, so every reconnect asks the server for earlier dates
     * again.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        checkPreviousHistory();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Builds a History API client with the activity-read scope on the default account. connect
     * returns at once, and onConnected follows when the connection is made.
     */
    private void buildFitnessClient() {
        //noinspection ConstantConditions
        mClient = new GoogleApiClient.Builder(mContext)
                .addApi(Fitness.HISTORY_API)

                .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.read"))
                .addConnectionCallbacks(this)
                .useDefaultAccount()
                .build();

        mClient.connect();
        Log.e("Fit", "build fit " + mClient);
    }

    /**
     * Reads one date's step history in the background and adds that date's total to the shared
     * array on the main thread, in onPostExecute.
     */
    public class GetStepAsyncTask extends AsyncTask<Void, Void, Void> {

        DataReadRequest readRequest;
        GoogleApiClient mClient = null;

        String date = "";
        long totalprev;

        GetStepAsyncTask(DataReadRequest readRequest, GoogleApiClient mClient, String date) {
            this.readRequest = readRequest;
            this.mClient = mClient;
            this.date = date;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Blocks the background thread for up to one minute while waiting for the read.
            DataReadResult dataReadResult =
                    Fitness.HistoryApi.readData(mClient, readRequest).await(1, TimeUnit.MINUTES);
            // Sum the step deltas of all activity-segment buckets for this date
            totalprev = 0;
            // totalprev is this task's own total, read in its onPostExecute. A date with no
            // buckets or no step points reports 0.
            if (dataReadResult.getBuckets().size() > 0) {
                for (Bucket bucket : dataReadResult.getBuckets()) {
                    List<DataSet> dataSets = bucket.getDataSets();

                    for (DataSet dataSet : dataSets) {
                        // Only the step-delta data sets count, so the calories aggregates in the
                        // same buckets are skipped; each set adds only its first point. For
                        // example, buckets holding 1200 and 800 give totalprev 2000.
                        if (dataSet.getDataType().getName().equals("com.google.step_count.delta") && dataSet.getDataPoints().size() > 0) {
                            totalprev = totalprev + dataSet.getDataPoints().get(0).getValue(Field.FIELD_STEPS).asInt();
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Bumped once per finished task; the check below sends the combined post when the last
            // date is done.
            counter++;
            Log.e("Fit", "Date = " + date + " Steps total is = " + totalprev);

            Log.e("Fit ", "count " + counter + " list size " + totalDateLenth);
            try {
                jsonObjectSteps = new JSONObject();
                // Each entry maps one date string to its step count as a string, for example a
                // date key with the value "2000".
                jsonObjectSteps.put("" + date, "" + totalprev);
                jsonArraySteps.put(jsonObjectSteps);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (counter == totalDateLenth) {
                Log.e("Fit ", "array :" + jsonArraySteps);
                ApiUpdateStepsHistory("updateprevioussteps", v_token, jsonArraySteps + "");
            }

        }
    }

    public void fetchUserGoogleFitData(String date) {
        // Overwritten on every call; each task gets its own date through the constructor, so later
        // calls do not change earlier tasks.
        stepDates = date;
        Log.e("Fit", "Dates = " + stepDates);
        if (mClient != null && mClient.isConnected() && mClient.hasConnectedApi(Fitness.HISTORY_API)) {
            Date dateobj = null;
            try {
                dateobj = originalFormat.parse(date);
            } catch (Exception ex) {
            }
            Calendar cal = Calendar.getInstance();

            try {
                // A date that failed to parse leaves dateobj null, setTime throws, and the current
                // day is read instead, still labelled with the original date string.
                cal.setTime(dateobj);
            } catch (Exception e) {
                cal.setTime(new Date());
            }

            // Passes Calendar's zero-based month straight through to queryDateFitnessData.
            DataReadRequest readRequest = queryDateFitnessData(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
            new GetStepAsyncTask(readRequest, mClient, stepDates).execute();
            Log.e("HistoryAPI", "Connected");

        } else {
            Log.e("HistoryAPI", "Not connected");
        }
    }

    private DataReadRequest queryDateFitnessData(int year, int month, int date) {

        // The range runs from local midnight to 23:59:59.999 of the given day. month is Calendar's
        // zero-based value, passed back unchanged.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, date);

        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);

        long endTime = calendar.getTimeInMillis();

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long startTime = calendar.getTimeInMillis();

        // Reads step deltas from the derived estimated-steps stream of Google Play services.
        DataSource ESTIMATED_STEP_DELTAS = new DataSource.Builder()
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setType(DataSource.TYPE_DERIVED)
                .setStreamName("estimated_steps")
                .setAppPackageName("com.google.android.gms")
                .build();

        // Aggregates calories and estimated steps into one bucket per activity segment of at least
        // 1 ms, across that day's range.
        return new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
                .aggregate(ESTIMATED_STEP_DELTAS, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .bucketByActivitySegment(1, TimeUnit.MILLISECONDS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
    }


    /**
     * Posts the whole JSON array of earlier days in one request. A successful reply is only
     * logged, so the display and stored values stay as they are; logout and error replies are
     * handled as in ApiUpdateSteps.
     */
    void ApiUpdateStepsHistory(String action, String v_token, String v_steps) {

        Log.e(TAG, "ApiUpdateSteps: " + v_steps);

        ApiUpdateSteps apiUpdateSteps = new ApiUpdateSteps(new OnApiComplete() {
            @Override
            public void OnPreExecute() {

            }

            @Override
            public void OnPostExecute(Object object) {
                progressBarMainScreen.setVisibility(View.GONE);
                ConvertStepsModel convertStepsModel = (ConvertStepsModel) object;
                if (convertStepsModel.logout.equals("1")) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    getActivity().finishAffinity();
                }
                if (convertStepsModel.code.equals("1")) {
                    Log.e(TAG, String.format("OnPostExecute: " + convertStepsModel.data));


                } else {
                    Toast.makeText(mContext, convertStepsModel.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnFail() {
                progressBarMainScreen.setVisibility(View.GONE);
            }

            @Override
            public void showErrorMessage(String message) {
                progressBarMainScreen.setVisibility(View.GONE);
            }
        });
        apiUpdateSteps.callUpdateStepsApiHistory(action, v_token, v_steps, getActivity());

    }


    /**
     * Interaction callback for the activity that contains this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the URI passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
