/*
 * Displays the FAQ page in a WebView, titles the activity toolbar "FAQ" and shows the drawer icon.
 * A progress dialog opens with the page load and is closed by a Handler after a fixed 3000 ms, not
 * when the page finishes loading. onDestroyView removes any pending callback and dismisses the
 * dialog.
 */
package com.garrarix.unitestep.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garrarix.unitestep.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class FaqFragment extends Fragment {

    ImageView imgDrawer, imgDrawerHome;
    TextView actionBarTitle;
    ProgressDialog mProgress;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment.
     */
    Handler handler=new Handler();
    WebView mWebView;


    public FaqFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View _View = inflater.inflate(R.layout.fragment_faq, container, false);
        imgDrawer = getActivity().findViewById(R.id.img_drawer);
        imgDrawerHome = getActivity().findViewById(R.id.img_drawer_home);
        actionBarTitle = getActivity().findViewById(R.id.txt_action_bar_title);
        imgDrawer.setVisibility(View.VISIBLE);
        imgDrawerHome.setVisibility(View.GONE);
        actionBarTitle.setVisibility(View.VISIBLE);
        actionBarTitle.setText("FAQ");

        mProgress = new ProgressDialog(getContext());
        mProgress.setMessage("Please wait...");
        mProgress.show();
        mWebView = _View.findViewById(R.id.webview);
        mWebView.loadUrl("https://partner.example/faqs.php");
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Just set webView client
        mWebView.setWebViewClient(new WebViewClient());
        // onDestroyView drops the runnable if the fragment leaves within 3000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mProgress.dismiss();
            }
        },3000);


        return _View;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        // Dismissed here as well, because removing the callbacks cancels the delayed dismiss when
        // the fragment leaves before 3000 ms.
        mProgress.dismiss();
    }

}
