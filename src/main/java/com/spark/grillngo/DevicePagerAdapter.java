/*
 * Pager adapter over a fixed list of prepared views. It adds each view to the pager when its page
 * is needed and removes it when the page is destroyed.
 */
package com.spark.grillngo;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class DevicePagerAdapter extends PagerAdapter {
    ArrayList<View> views = new ArrayList<>();

    public DevicePagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return this.views.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void destroyItem(View view, int i, Object object) {
        ((ViewPager) view).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        // Positions wrap around the list: with three views, position 4 maps to view 1. The list
        // must be non-empty here, or the modulo divides by zero.
        i %= this.views.size();
        View view = this.views.get(i);
        // A view can have only one parent, so it is detached first; adding an attached view would
        // throw.
        if (view.getParent() != null) {
            ((ViewPager) view.getParent()).removeView(view);
        }
        Log.d("tag", "currentPosition == " + i);
        viewGroup.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as changed makes the pager rebuild all pages after
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
