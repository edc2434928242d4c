/*
 * Builds the history screen from a ViewPager of HistoryViewPagerAdapter pages with a TabLayout
 * bound to it.
 */
package com.garrarix.unitestep.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garrarix.unitestep.Adapters.HistoryViewPagerAdapter;
import com.garrarix.unitestep.R;
import com.google.android.material.tabs.TabLayout;

/**
 * The history tabs. The "History" argument picks the tab shown first: "Steps" the steps chart,
 * "Summary" the daily summary, "Coupon" the coins spent.
 */
public class HistoryFragment extends Fragment {

    public HistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Besides inflating the layout, this method writes the host activity's
        // txt_action_bar_title with "HISTORY". The host must therefore provide that view, as
        // MainActivity does.
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        ((TextView) getActivity().findViewById(R.id.txt_action_bar_title)).setText("HISTORY");
        ViewPager viewPager = view.findViewById(R.id.history_view_pager);
        TabLayout tabLayout = view.findViewById(R.id.history_tabs);
        viewPager.setAdapter(new HistoryViewPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        // No arguments, or any other value including "Steps", leave the pager on page 0. "Summary"
        // selects page 1 and "Coupon" page 3, and these positions must follow the adapter's page
        // order.
        String history = getArguments() == null ? null : getArguments().getString("History");
        if ("Summary".equals(history)) {
            viewPager.setCurrentItem(1);
        } else if ("Coupon".equals(history)) {
            viewPager.setCurrentItem(3);
        }
        return view;
    }
}
