/*
 * Acts as the home screen. It restyles the activity's toolbar, shows today's date and the locally
 * stored user's name, and wires six tiles to actions. Five tiles replace the activity's main
 * content with a HistoryFragment, StoreFragment or SettingsFragment through changeFragment, after
 * saving the chosen title under "old_fragment" in Preferences. HistoryFragment receives a
 * "History" argument of "Steps", "Summary" or "Coupon" depending on the tile. The sixth tile opens
 * a Branch share sheet whose link carries a referral id built from the saved login JSON. Each
 * click handler must set fragment and strActionBarName before calling changeFragment, which reads
 * both.
 */
package com.garrarix.unitestep.Fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.garrarix.unitestep.ApiModels.LoginUserAPIModel;
import com.garrarix.unitestep.Data.UniteStepsDbHelper;
import com.garrarix.unitestep.Data.UniteStepsLocalData;
import com.garrarix.unitestep.R;
import com.garrarix.unitestep.Utils.Preferences;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.SharingHelper;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DashboardFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DashboardFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    private FragmentManager fragmentManager;
    /**
     * fragment holds the screen chosen by the last tile click, and it is what changeFragment puts
     * into MainContent.
     */
    private Fragment fragment, oldFragment;
    /**
     * Each click handler sets strActionBarName, and changeFragment turns it into the toolbar title
     * and copies it to oldStrActionBarName.
     */
    private String strActionBarName = "", oldStrActionBarName = "";
    private RelativeLayout rellayDollars, rellaySteps, rellayPartnersStore, rellayHistory, rellayVoucher, rellaySettings;
    private ImageView imgDrawer, imgDrawerHome;
    private TextView actionBarTitle, dashboardUniteStepsUserName, dashboardUniteStepsUserLastActive;
    private RelativeLayout rellayToolbar;
    private UniteStepsDbHelper mDbHelper;
    private SQLiteDatabase sqLiteDatabase;
    private ContentValues contentValues;
    private UniteStepsLocalData uniteStepsLocalData;
    private Date date;

    public DashboardFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment DashboardFragment.
     */
    public static DashboardFragment newInstance(String param1, String param2) {
        DashboardFragment fragment = new DashboardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        // These views belong to the activity layout, so this fragment changes the shared toolbar
        // by hiding the home icon and making the background transparent.
        rellayToolbar = getActivity().findViewById(R.id.toolbar);
        imgDrawer = getActivity().findViewById(R.id.img_drawer);
        imgDrawerHome = getActivity().findViewById(R.id.img_drawer_home);
        actionBarTitle = getActivity().findViewById(R.id.txt_action_bar_title);
        imgDrawerHome.setVisibility(View.GONE);
        rellayToolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));

        dashboardUniteStepsUserLastActive = view.findViewById(R.id.dashboard_unite_steps_user_last_active);

        imgDrawerHome = getActivity().findViewById(R.id.img_drawer_home);
        imgDrawer = getActivity().findViewById(R.id.img_drawer);
        actionBarTitle = getActivity().findViewById(R.id.txt_action_bar_title);
        // Cleared because changeFragment leaves its own title on the toolbar, and it would
        // otherwise still show when Back rebuilds this screen.
        actionBarTitle.setText("");
        imgDrawerHome.setVisibility(View.GONE);
        date = Calendar.getInstance().getTime();
        // The pattern "d MMM" gives the day without a leading zero and a short month name, so 5
        // March shows as "Today, 5 Mar". The month text follows the default locale.
        SimpleDateFormat inputFormat = new SimpleDateFormat("d MMM");
        String outputText = inputFormat.format(date);
        dashboardUniteStepsUserLastActive.setText("Today, "+outputText);
        // Uses the activity's fragment manager so the replacement happens in the activity's
        // MainContent container rather than inside this fragment.
        fragmentManager = getActivity().getSupportFragmentManager();

        rellayDollars = view.findViewById(R.id.rellay_img_dollar);
        rellaySteps = view.findViewById(R.id.rellay_img_steps);
        rellayPartnersStore = view.findViewById(R.id.rellay_img_partners_store);
        rellayHistory = view.findViewById(R.id.rellay_img_history);
        rellayVoucher = view.findViewById(R.id.rellay_img_vouchers);
        rellaySettings = view.findViewById(R.id.rellay_img_settings);
        dashboardUniteStepsUserName = view.findViewById(R.id.dashboard_unite_steps_user_name);

        rellayDollars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToSpecifiApp();
            }
        });

        rellaySteps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value "Steps" is what sets this tile apart from the History and Voucher
                // tiles, which open the same fragment class with "Summary" and "Coupon".
                Bundle bundle = new Bundle();
                bundle.putString("History", "Steps");
                fragment = new HistoryFragment();
                fragment.setArguments(bundle);

                strActionBarName = "HISTORY";
                // Saved under "old_fragment" before changeFragment runs, and the value is the same
                // title that changeFragment puts on the toolbar.
                Preferences.setValue(getActivity(), "old_fragment", strActionBarName);
                changeFragment();

            }
        });


        rellayPartnersStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // StoreFragment gets no arguments, and only the title sets this tile apart.
                fragment = new StoreFragment();

                strActionBarName = "STORE";
                Preferences.setValue(getActivity(), "old_fragment", strActionBarName);
                changeFragment();

            }
        });

        rellayHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Here the title is set before the Bundle, and that order has no effect because
                // nothing reads the title until changeFragment.
                strActionBarName = "HISTORY";
                Bundle bundle = new Bundle();
                bundle.putString("History", "Summary");
                fragment = new HistoryFragment();
                fragment.setArguments(bundle);

                Preferences.setValue(getActivity(), "old_fragment", strActionBarName);
                changeFragment();
            }
        });

        rellayVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("History", "Coupon");
                fragment = new HistoryFragment();
                fragment.setArguments(bundle);
                strActionBarName = "HISTORY";
                Preferences.setValue(getActivity(), "old_fragment", strActionBarName);
                changeFragment();
            }
        });

        rellaySettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment = new SettingsFragment();

                strActionBarName = "SETTINGS";
                Preferences.setValue(getActivity(), "old_fragment", strActionBarName);
                changeFragment();
            }
        });
        //for local DB
        mDbHelper = new UniteStepsDbHelper(getContext());
        // Opens the local database only to read the user's name. The cursor and the helper are
        // both closed before the method returns.
        sqLiteDatabase = mDbHelper.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from UniteStepsUser", null);
        // With no rows the name view keeps its layout text, and with several rows only the first
        // is used.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // fullName holds first and last name joined by a space, for example "Ann" and
            // "Lee" give "Ann Lee".
            String fullName = cursor.getString(cursor.getColumnIndexOrThrow("first_name")) + " " + cursor.getString(cursor.getColumnIndexOrThrow("last_name"));
            dashboardUniteStepsUserName.setText(fullName);
        }
        cursor.close();
        mDbHelper.close();
        return view;

    }

    public void shareToSpecifiApp(){
        String strUserInfo = "";
        SharedPreferences sharedPreferencesgetData = getActivity().getSharedPreferences("unitesteps_sh", Context.MODE_PRIVATE);
        strUserInfo = sharedPreferencesgetData.getString("userinfo", "");
        Gson gson = new Gson();
        // The login response kept as JSON under "userinfo" in the "unitesteps_sh" preferences is
        // parsed back into LoginUserAPIModel to reach the user's id.
        LoginUserAPIModel loginUserAPIModel = gson.fromJson(strUserInfo, LoginUserAPIModel.class);
        // The referral_id string resource is joined directly with the id, so an id of 42 gives the
        // resource text followed by "42".
        String str_useid  = getActivity().getString(R.string.referral_id)+loginUserAPIModel.data.id;
        // The referral id travels in the Branch link as custom metadata under the key "userId".
        BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                .setContentMetadata(new ContentMetadata().
                        addCustomMetadata("userId", str_useid));


        // Tags the generated link with channel "facebook" and feature "sharing".
        LinkProperties linkProperties = new LinkProperties()
                .setChannel("facebook")
                .setFeature("sharing");

        // Subject and body come from string resources. The preferred options are listed first in
        // the sheet, the rest sit behind "Show more", and a copy-link entry reports "Added to
        // clipboard".
        ShareSheetStyle shareSheetStyle = new ShareSheetStyle(getContext(), getString(R.string.invite_subject),getString(R.string.invite_body))
                .setCopyUrlStyle(getResources().getDrawable(android.R.drawable.ic_menu_send), "Copy", "Added to clipboard")
                .setMoreOptionStyle(getResources().getDrawable(android.R.drawable.ic_menu_search), "Show more")
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.EMAIL)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.MESSAGE)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.WHATS_APP)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.INSTAGRAM)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.TWITTER)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK_MESSENGER)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.HANGOUT)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.SNAPCHAT)
                .setAsFullWidthStyle(true)
                .setSharingTitle("Share With");

        // showShareSheet builds the link and opens the sheet. Of the listener's callbacks only
        // onLinkShareResponse acts, showing the link or the error as a toast.
        branchUniversalObject.showShareSheet(getActivity(), linkProperties, shareSheetStyle, new Branch.BranchLinkShareListener() {
            @Override
            public void onShareLinkDialogLaunched() {

            }
            @Override
            public void onShareLinkDialogDismissed() {

            }
            @Override
            public void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError error) {
                // When sharing fails, sharedLink can be null, so the error is shown instead.
                Toast.makeText(getContext(), error == null ? "sharedLink :"+sharedLink : error.toString(), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onChannelSelected(String channelName) {

            }
        });
    }

    private void changeFragment() {
        oldStrActionBarName = strActionBarName;
        // replace removes whatever is in MainContent, this fragment included, and
        // addToBackStack("fragBack") lets Back restore the dashboard, which rebuilds its view in
        // onCreateView. The first animation pair plays on this change and the second when the back
        // stack is popped.
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.trans_right_in, android.R.anim.fade_out, R.anim.trans_left_in, android.R.anim.fade_out)
                .replace(R.id.MainContent, fragment)
                .addToBackStack("fragBack")
                .commit();

        // commit() only schedules the transaction, so these toolbar changes apply before the new
        // fragment's onCreateView runs, and that fragment can still change them.
        actionBarTitle.setText(strActionBarName);
        rellayToolbar.setVisibility(View.VISIBLE);
    }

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
        // Cleared so the fragment keeps no listener reference after it leaves the activity.
        mListener = null;
    }

    /**
     * Allows an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);


    }

}
