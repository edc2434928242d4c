/*
 * Shows a list of coin-spending records fetched from the server for the user whose access token is
 * stored in Preferences. onCreate reads the token and the optional arguments, then onCreateView
 * inflates the layout, builds a progress dialog, finds the error panel and the list, and starts
 * the request. getCoinSpentData shows the dialog before the call. When a response arrives, it
 * either fills the RecyclerView through a CoinSpentAdapter or reveals the error panel. The token
 * has to be read in onCreate, before onCreateView runs, because the request sends whatever v_token
 * holds at that moment.
 */
package com.garrarix.unitestep.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrarix.unitestep.APICalls.ApiGetCommonData;
import com.garrarix.unitestep.Adapters.CoinSpentAdapter;
import com.garrarix.unitestep.ApiModels.CoinSpentListModel;
import com.garrarix.unitestep.R;
import com.garrarix.unitestep.Retorfit.OnApiComplete;
import com.garrarix.unitestep.Utils.Preferences;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CoinSpentFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CoinSpentFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    ProgressDialog mDialog;
    RelativeLayout relative_error;
    TextView tv_error_msg;
    RecyclerView recyclerView;
    CoinSpentAdapter coinSpentAdapter;
    /**
     * Holds the access token that onCreate reads from Preferences, and getCoinSpentData sends it
     * with the request, so its value only counts after onCreate has run.
     */
    String v_token = "";

    public CoinSpentFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CoinSpentFragment.
     */
    public static CoinSpentFragment newInstance(String param1, String param2) {
        // Arguments go in a Bundle rather than through a constructor so they survive the system
        // recreating the fragment with the empty constructor.
        CoinSpentFragment fragment = new CoinSpentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, before onCreateView calls getCoinSpentData, so the request carries the stored
        // token.
        v_token = Preferences.getValue(getContext(), "access_token");
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_blank, container, false);
        mDialog = new ProgressDialog(getContext());
        mDialog.setMessage("Please wait...");
        relative_error = view.findViewById(R.id.coint_error_msg);
        // Stays hidden until a response reports an error code or an empty list.
        relative_error.setVisibility(View.GONE);
        tv_error_msg = view.findViewById(R.id.tv_error_message);
        recyclerView = view.findViewById(R.id.recyclerview);
        // Called on every view creation, so when this fragment comes back from the back stack, the
        // data is requested again.
        getCoinSpentData();

        return view;
    }

    public void getCoinSpentData() {
        // ApiGetCommonData calls OnPreExecute before the request and OnPostExecute with the parsed
        // response, which this callback casts to CoinSpentListModel.
        new ApiGetCommonData(new OnApiComplete() {
            @Override
            public void OnPreExecute() {
                mDialog.show();
            }

            @Override
            public void OnPostExecute(Object response) throws InterruptedException {
                CoinSpentListModel coinSpentListModel = (CoinSpentListModel) response;
                // A code of "1" marks success, and any other code puts the server's msg into the
                // error panel. On success, an empty list reveals the same panel without changing
                // its text.
                if (coinSpentListModel.code.equals("1")) {
                    if (coinSpentListModel.coinSpentDatList.size() > 0) {
                        mDialog.dismiss();
                        // To create linear layout manager
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        // To setLatout manager on Recylerview
                        recyclerView.setLayoutManager(layoutManager);
                        // The adapter gets the response's list directly, so the RecyclerView shows
                        // exactly the records of this response.
                        coinSpentAdapter = new CoinSpentAdapter(getActivity(), coinSpentListModel.coinSpentDatList);
                        recyclerView.setAdapter(coinSpentAdapter);

                    } else {
                        mDialog.dismiss();
                        relative_error.setVisibility(View.VISIBLE);
                    }

                } else {
                    try {
                        mDialog.dismiss();
                        relative_error.setVisibility(View.VISIBLE);
                        // Joining with "" turns a null msg into the text "null" instead of passing
                        // null to setText.
                        tv_error_msg.setText("" + coinSpentListModel.msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnFail() {

            }

            @Override
            public void showErrorMessage(String errorString) {

            }
        }).callGetCoinSpentData("coinspentsummary", getActivity(), v_token);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

}
