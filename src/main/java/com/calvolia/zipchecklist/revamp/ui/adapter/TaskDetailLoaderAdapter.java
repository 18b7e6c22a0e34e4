/*
 * Pages through task details: one TaskDetailFragment for each task setup, followed by a closing
 * TaskDetailLastPage. Each detail page receives its task, the user and role lists, its position
 * and the task count as bundle arguments. Pages the pager creates are kept in a cache keyed by
 * position so the host can reach the live fragment. Every page is reported as changed, so
 * replacing a task rebuilds the pages.
 */
package com.calvolia.zipchecklist.revamp.ui.adapter;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.util.FNObjectUtil;
import com.calvolia.foundation.entity.EOCustUser;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.zipchecklist.revamp.bean.BNESiteTaskSetup;
import com.calvolia.zipchecklist.revamp.entity.EOCustRole;
import com.calvolia.zipchecklist.revamp.ui.fragments.TaskDetailFragment;
import com.calvolia.zipchecklist.revamp.ui.fragments.TaskDetailLastPage;

import java.util.ArrayList;

public class TaskDetailLoaderAdapter extends FragmentStatePagerAdapter {

    private ArrayList<EOCustUser> eoCustUserArray;
    private ArrayList<EOCustRole> eoCustRoleArray;
    private ArrayList<BNESiteTaskSetup> eoSiteArray;
    boolean isFromHistoricalPage;
    private boolean isTaskDetails;
    /**
     * Holds only the fragments currently attached by the pager: entries are added in
     * instantiateItem and removed in destroyItem, so off-screen pages have no entry.
     */
    private SparseArray<HWFragment> fragmentCache = new SparseArray<>();

    public TaskDetailLoaderAdapter(FragmentManager fragmentManager, ArrayList<BNESiteTaskSetup> siteSetup, boolean isHist, ArrayList<EOCustUser> custUser, ArrayList<EOCustRole> custRole, boolean isTaskDetails) {
        super(fragmentManager);
        eoSiteArray = siteSetup;
        isFromHistoricalPage = isHist;
        eoCustUserArray = custUser;
        eoCustRoleArray = custRole;
        this.isTaskDetails = isTaskDetails;

        notifyDataSetChanged();
    }

    /**
     * Changes the caller's own list, which the constructor stores without copying, then refreshes
     * the pages. currentIndex must lie within the list or remove throws.
     */
    public void updateCurrentObject(int currentIndex, BNESiteTaskSetup bneSiteTaskSetup){
        eoSiteArray.remove(currentIndex);
        eoSiteArray.add(currentIndex,bneSiteTaskSetup);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return getFragmentAt(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Cached after the superclass either restores a saved fragment or builds one through
        // getItem.
        HWFragment hwFragment = (HWFragment) super.instantiateItem(container, position);
        fragmentCache.put(position, hwFragment);
        return hwFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentCache.remove(position);
        super.destroyItem(container, position, object);
    }

    private FNFragment getFragmentAt(int position) {

        // With three tasks getCount is 4, so positions 0 to 2 are detail pages and position 3 is
        // the closing page.
        FNFragment fragment = null;
        // The extra last position shows the closing page
        if(position == getCount()-1) {
            fragment = new TaskDetailLastPage();
        } else {
            fragment = new TaskDetailFragment();
            Bundle args = new Bundle();

            args.putParcelableArrayList("eoCustRoleArray", eoCustRoleArray);
            args.putParcelableArrayList("eoCustUserArray", eoCustUserArray);
            args.putBoolean("isHistorical",isFromHistoricalPage);
            args.putParcelable("bneSiteTaskSetup",eoSiteArray.get(position));
            args.putInt("position",position);
            // total leaves out the closing page, so it equals the task count.
            args.putInt("total", eoSiteArray.size());
            args.putBoolean("isTaskDetails", isTaskDetails);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public int getCount() {

        // One slot past the tasks holds the closing page; a null or empty list gives no pages at
        // all, not a lone closing page.
        if (FNObjectUtil.isNonEmpty(eoSiteArray))
            return eoSiteArray.size() + 1;

        return 0;
    }

    /**
     * Gives null for any position that is not currently instantiated.
     */
    public HWFragment cachedFragmentAt(int position) {
        return fragmentCache.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged discard and recreate every page, which is how
        // the task replaced in updateCurrentObject reaches its fragment.
        return POSITION_NONE;
    }
}
