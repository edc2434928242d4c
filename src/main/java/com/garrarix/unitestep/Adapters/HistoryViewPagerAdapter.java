/*
 * Supplies the four history tabs to a ViewPager. getItem and getPageTitle map positions 0 to 3 in
 * the same order: steps, summary (CouponsHistoryFragment), referral and spent. A new fragment
 * instance is created whenever getItem is called.
 */
package com.garrarix.unitestep.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garrarix.unitestep.Fragments.CoinSpentFragment;
import com.garrarix.unitestep.Fragments.CouponsHistoryFragment;
import com.garrarix.unitestep.Fragments.ReferralFragment;
import com.garrarix.unitestep.Fragments.StepsHistoryFragment;

public class HistoryViewPagerAdapter extends FragmentPagerAdapter {

    public HistoryViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0–3 yield null; getCount returning 4 keeps the pager inside that
        // range.
        return position == 0 ? new StepsHistoryFragment() :
                position == 1 ? new CouponsHistoryFragment():
                        position==2 ?new ReferralFragment():
                                position==3 ?new CoinSpentFragment():null;
    }

    @Override
    public int getCount() {
        // Adding or removing a tab means changing this count and both position chains together.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "STEP" :
                position == 1 ? "SUMMARY" :
                        position == 2 ? "REFERRAL" :
                                 position == 3 ? "  SPENT" : null;
    }
}
