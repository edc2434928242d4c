/*
 * A ViewPager adapter whose pages are content_main layouts: instantiateItem inflates one, adds it
 * to the pager's container and returns it as the page key, and destroyItem removes that same view.
 */
package com.garrarix.unitestep.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.garrarix.unitestep.R;

public class MainContentPagerAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;

    public MainContentPagerAdapter(Context context) {
        mContext = context;
        // The inflater comes from the context's system service and is reused for every page.
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return false;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated with attachToRoot false, so the page is added to container here.
        View itemView = mLayoutInflater.inflate(R.layout.content_main, container, false);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is cast to LinearLayout, so the root of content_main must be a
        // LinearLayout or this cast throws ClassCastException.
        container.removeView((LinearLayout) object);
    }
}
