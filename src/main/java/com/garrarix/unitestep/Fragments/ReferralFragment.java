/*
 * Loads the signed-in user's referral summary from the server and lists it with a grand total, and
 * opens a share sheet for an invite link. onCreate reads the stored access token and the column
 * count. onCreateView then builds the views and the progress dialog and starts getReferralData,
 * whose callback fills the list and the total. The share button calls shareToSpecifiApp, which
 * builds a referral id from the saved login data and hands it to Branch to make the link. The
 * progress dialog must exist before getReferralData runs, because the request's OnPreExecute shows
 * it at once.
 */
package com.garrarix.unitestep.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garrarix.unitestep.APICalls.ApiGetCommonData;
import com.garrarix.unitestep.Adapters.RefferalRecyclerViewAdapter;
import com.garrarix.unitestep.ApiModels.LoginUserAPIModel;
import com.garrarix.unitestep.ApiModels.ReferralListModel;
import com.garrarix.unitestep.R;
import com.garrarix.unitestep.Retorfit.OnApiComplete;
import com.garrarix.unitestep.Utils.Preferences;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.SharingHelper;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

public class ReferralFragment extends Fragment {

    /**
     * Key under which newInstance stores the column count and onCreate reads it back.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Stays 1 when the fragment was created without arguments.
     */
    private int mColumnCount = 1;
    RecyclerView recyclerView;
    RefferalRecyclerViewAdapter refferalRecyclerViewAdapter;
    TextView tv_grand_total, text_invite;
    ProgressDialog mDialog;
    /**
     * Stays empty until onCreate loads it from preferences; it is sent as the auth value of the
     * referral request.
     */
    String v_token = "";
    LinearLayout img_share_link;
    Animation animBlink;

    /**
     * Keeps the column count in the arguments Bundle, which the framework keeps when it re-creates
     * the fragment.
     */
    public static ReferralFragment newInstance(int columnCount) {
        ReferralFragment fragment = new ReferralFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read here, before onCreateView, so the token is already set when getReferralData sends
        // it.
        v_token = Preferences.getValue(getContext(), "access_token");


        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);
        tv_grand_total = view.findViewById(R.id.tv_grand_total);
        // Created before getReferralData is called below, since the request's OnPreExecute shows
        // this dialog.
        mDialog = new ProgressDialog(getContext());
        mDialog.setMessage("Please wait...");
        recyclerView = view.findViewById(R.id.recyclerview);
        // Runs each time the view is created, so the list is fetched again, for example when the
        // fragment comes back from the back stack.
        getReferralData();

        img_share_link = view.findViewById(R.id.img_share_link);
        img_share_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToSpecifiApp();
            }
        });

        text_invite = view.findViewById(R.id.text_invite);
        animBlink = AnimationUtils.loadAnimation(getActivity(),
                R.anim.text_blink);
        text_invite.startAnimation(animBlink);
        return view;
    }


    /**
     * Requests "referralsummary" with the saved token; the callback, not this method, shows the
     * spinner and then fills the list or shows the server's message.
     */
    public void getReferralData(){
        new ApiGetCommonData(new OnApiComplete() {
            @Override
            public void OnPreExecute() {
                mDialog.show();
            }

            @Override
            public void OnPostExecute(Object data) throws InterruptedException {
                ReferralListModel referralListData = (ReferralListModel) data;
                // An expired session's reply carries no list.
                Log.e("Referral", "listsize = "+(referralListData.referralDataList == null ? 0 : referralListData.referralDataList.size()));
                // Only code "1" counts as success; any other code shows the server's msg text as a
                // toast.
                if (referralListData.code.equals("1")) {
                    // Dismissed before the size check, so an empty list still clears the spinner.
                    mDialog.dismiss();
                    // On an empty list the adapter and the total keep whatever they showed before.
                    if (referralListData.referralDataList.size() > 0) {
                        // A new layout manager and adapter are set on every successful reply.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(layoutManager);
                        refferalRecyclerViewAdapter = new RefferalRecyclerViewAdapter(getActivity(),
                                referralListData.referralDataList);
                        recyclerView.setAdapter(refferalRecyclerViewAdapter);
                        tv_grand_total.setText(referralListData.grand_total);
                    }
                } else {
                    // The try keeps an exception from the dismiss or the toast, such as one thrown
                    // after the fragment has left its activity, inside this callback.
                    try {
                        mDialog.dismiss();
                        Toast.makeText(getContext(), referralListData.msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            @Override
            public void OnFail() {
                try {
                    mDialog.dismiss();
                    Toast.makeText(getContext(), getResources().getString(R.string.onFail), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showErrorMessage(String message) {
            }
        }).callGetRefferalData("referralsummary", getActivity(), v_token);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Builds the referral id from the JSON login record that is saved under "userinfo" and
     * attaches it as custom "userId" metadata on a Branch object. It then opens the share sheet,
     * where Branch makes the link.
     */
    public void shareToSpecifiApp()
    {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("unitesteps_sh", Context.MODE_PRIVATE);
        String userInfoJson = sharedPreferences.getString("userinfo","");
        LoginUserAPIModel loginUserAPIModel = new Gson().fromJson(userInfoJson, LoginUserAPIModel.class);
        // The id is the referral_id string resource with the user id appended; with a prefix P and
        // user id 42 it becomes "P42".
        String referalId = getActivity().getString(R.string.referral_id) + loginUserAPIModel.data.id;

        BranchUniversalObject buo = new BranchUniversalObject()
                .setContentMetadata(new ContentMetadata().addCustomMetadata("userId", referalId));
        // Channel and feature tags that are attached to the link Branch generates.
        LinkProperties lp = new LinkProperties()
                .setChannel("facebook")
                .setFeature("sharing");
        // Subject and body come from string resources, and the preferred apps show in the order
        // added. The copy and more options use built-in platform icons.
        ShareSheetStyle ss = new ShareSheetStyle(getContext(), getString(R.string.invite_subject), getString(R.string.invite_body))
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
        // Only onLinkShareResponse does anything; the other listener methods are left empty.
        buo.showShareSheet(getActivity(), lp, ss, new Branch.BranchLinkShareListener() {
            @Override
            public void onShareLinkDialogLaunched() {
            }
            @Override
            public void onShareLinkDialogDismissed() {
            }
            @Override
            public void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError error) {
                // Shows the returned link, or the error when no link was made.
                Toast.makeText(getContext(), error == null ? "sharedLink :" + sharedLink : error.toString(), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onChannelSelected(String channelName) {
            }
        });
    }
}
