/*
 * Fetches the user's daily coupon summary and shows it in a ListView with a grand total.
 * onCreateView inflates the layout and reads the access token. It then calls getCouponListApiCall
 * only when GeneralUtils.isOnline reports a connection, and otherwise shows an offline message in
 * place of the list. The request's callbacks share mDialog, the list view and the error text.
 * Success binds a CouponHistoryAdapter and sets the total, a non-success code shows a toast, a
 * failure shows a toast, and an error string goes into the error text.
 */
package com.garrarix.unitestep.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garrarix.unitestep.APICalls.ApiGetCoupan;
import com.garrarix.unitestep.Adapters.CouponHistoryAdapter;
import com.garrarix.unitestep.ApiModels.GetCoupanModel;
import com.garrarix.unitestep.ApiModels.GetSummaryData;
import com.garrarix.unitestep.R;
import com.garrarix.unitestep.Retorfit.OnApiComplete;
import com.garrarix.unitestep.Utils.GeneralUtils;
import com.garrarix.unitestep.Utils.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CouponsHistoryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CouponsHistoryFragment extends Fragment {


    private RelativeLayout rellayToolbar;
    private ImageView imgDrawerHome;
    private TextView actionBarTitle;
    /**
     * Replaced by the response's data list on success, so the empty list created in onCreateView
     * only stands until a response arrives.
     */
    private List<GetSummaryData> mCouponHistoryList;
    private ListView lvCouponHistory;
    private TextView txtCouponErrorMessage, tv_grand_total;
    private ProgressDialog mDialog;
    private String v_token;
    private CouponHistoryAdapter couponHistoryAdapter;

    public CouponsHistoryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment CouponsHistoryFragment.
     */
    public static CouponsHistoryFragment newInstance() {
        // Sets an empty argument Bundle so getArguments() returns non-null for fragments made this
        // way.
        CouponsHistoryFragment fragment = new CouponsHistoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_coupons_history, container, false);
        mDialog = new ProgressDialog(getContext());
        mDialog.setMessage("Please wait...");
        lvCouponHistory = view.findViewById(R.id.history_coupon_list);
        mCouponHistoryList = new ArrayList<>();
        // Read here rather than in onCreate. It must be set before getCouponListApiCall, which
        // sends it as the request's token.
        v_token = Preferences.getValue(getContext(), "access_token");
        txtCouponErrorMessage = view.findViewById(R.id.txt_coupon_error_message);
        tv_grand_total = view.findViewById(R.id.tv_grand_total);
        txtCouponErrorMessage.setVisibility(View.GONE);
        // With no connection the request is never made, so the list stays empty and only the
        // message shows.
        if (GeneralUtils.isOnline(getContext()))
            getCouponListApiCall();
        else {
            txtCouponErrorMessage.setVisibility(View.VISIBLE);
            txtCouponErrorMessage.setText("Please check internet connection");
        }

        lvCouponHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Looked up on the hosting activity rather than this fragment's view, because the toolbar
        // belongs to the activity's layout.
        rellayToolbar = getActivity().findViewById(R.id.toolbar);

        return view;
    }

    private void getCouponListApiCall() {
        // OnPreExecute does nothing here, while each of the other callbacks calls
        // mDialog.dismiss().
        new ApiGetCoupan(new OnApiComplete() {
            @Override
            public void OnPreExecute() {
            }

            @Override
            public void OnPostExecute(Object response) {
                // Dismissed first so the dialog closes whatever the response code is.
                mDialog.dismiss();
                GetCoupanModel getCoupanModel = (GetCoupanModel) response;
                // Code "1" means success: the list is rebound, the error text hidden and the total
                // text taken as-is from grand_total.
                if (getCoupanModel.code.equals("1")) {
                    mCouponHistoryList = getCoupanModel.data;
                    couponHistoryAdapter = new CouponHistoryAdapter(getContext(),
                            mCouponHistoryList);
                    lvCouponHistory.setAdapter(couponHistoryAdapter);
                    txtCouponErrorMessage.setVisibility(View.GONE);
                    tv_grand_total.setText(getCoupanModel.grand_total);
                } else {
                    try {
                        // On a non-success code the current list and total are left as they were,
                        // and only the server's msg is shown as a toast.
                        Toast.makeText(getContext(), getCoupanModel.msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void OnFail() {
                try {
                    // getResources throws when the fragment is no longer attached to a context,
                    // and the try/catch keeps that from escaping the callback.
                    Toast.makeText(getContext(), getResources().getString(R.string.onFail), Toast.LENGTH_SHORT).show();
                    mDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void showErrorMessage(String errorString) {
                try {
                    // The error string replaces the text of the same view that shows the offline
                    // message.
                    txtCouponErrorMessage.setVisibility(View.VISIBLE);
                    txtCouponErrorMessage.setText(errorString);
                    mDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).callGetCoupanApi("dailysummary1.7", v_token, getActivity());
    }

}
