/*
 * Supplies the tab fragments and their titles to a ViewPager by position. getCount limits the
 * positions the pager asks for to 0 and 1, so only the all-files tab and the recent tab are
 * created. The branches for position 2 and the defaults are not reached through the pager.
 */
package com.jalrodor.pdfreader.pdfeditor.managepdf.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalrodor.pdfreader.pdfeditor.managepdf.R;

public class PagerAdapter extends FragmentPagerAdapter {
    private Context mContext;

    public PagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new AllPDFFragment();
            case 1:
                return RecentPDFFragment.newInstance();
            case 2:
                return new FavoritePDFFragment();
            default:
                return null;
        }
    }
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return mContext.getResources().getString(R.string.tab_all_calls_title);
            case 1:
                return mContext.getResources().getString(R.string.tab_recent_title);
            case 2:
                return mContext.getResources().getString(R.string.tab_outgoing_calls_title);
            default:
                return "";
        }
    }
    @Override
    public int getCount() {
        return 2;
    }
}
