/*
 * Supplies pager pages for a list of site tasks, one fragment per task, with an optional extra
 * trailing page when the flag is set. Each task page comes from the task's own getInstance and
 * receives the task, its index and the list size as arguments. The adapter stores the page in the
 * task's loadedFragment field when it is built and clears it again in destroyItem, so a task
 * refers to its page only while the pager keeps that page.
 */
package com.calvolia.zipchecklist.ui.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.android.foundation.ui.base.FNFragment;
import com.calvolia.zipchecklist.entity.EOSiteTask;
import com.calvolia.zipchecklist.ui.fragments.LastIndexFragment;
import com.calvolia.zipchecklist.ui.fragments.TaskDetailFragment;

import java.util.ArrayList;

public class TaskDetailLoaderAdapter extends FragmentStatePagerAdapter {
    private ArrayList<EOSiteTask> eosittArray;
    TaskDetailFragment taskDetailLoader;

    boolean showAddOnlastPage;

    public TaskDetailLoaderAdapter(FragmentManager fm, ArrayList<EOSiteTask> eosittArray, TaskDetailFragment taskDetailLoader) {
        this (fm, eosittArray, taskDetailLoader, false);
    }
    public TaskDetailLoaderAdapter(FragmentManager fm, ArrayList<EOSiteTask> eosittArray, TaskDetailFragment taskDetailLoader, boolean showAddOnlastPage) {
        super(fm);
        this.taskDetailLoader = taskDetailLoader;
        this.eosittArray = eosittArray;
        this.showAddOnlastPage = showAddOnlastPage;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return getFragmentAt(position);
    }

    @Override
    public int getCount() {
        // With the flag set the count is one more than the list size: 3 tasks give 4 pages, with
        // indexes 0 to 2 for tasks and index 3 for the extra page.
        return showAddOnlastPage ? eosittArray.size()+1 : eosittArray.size();
    }

    private FNFragment getFragmentAt(int position){
        // The last index is the extra page only when the flag is on; otherwise every position maps
        // straight to the same list index.
        if (showAddOnlastPage && position == getCount()-1) {
            FNFragment fragment = new LastIndexFragment();
            fragment.setArguments(new Bundle());
            return fragment;
        }else {
            EOSiteTask eost = eosittArray.get(position);
            FNFragment fragment = eost.getInstance();
            eost.loadedFragment = fragment;
            Bundle args = new Bundle();
            args.putParcelable("eoSiteTaskKey", eost);
            args.putInt("position", position);
            args.putInt("total", eosittArray.size());
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Positions past the list, such as the extra page at index size, have no task to clear, so
        // the method stops after the superclass removes the page.
        if(position > eosittArray.size()-1)
            return;

        EOSiteTask eost = eosittArray.get(position);
        eost.loadedFragment = null;
    }

}
