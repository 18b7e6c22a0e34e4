/*
 * Checklist screen listing only upcoming checklists from the loaded task data, or an empty list
 * before that data arrives.
 */
package com.calvolia.zipchecklist.revamp.ui.fragments;

import com.calvolia.zipchecklist.revamp.entity.EOSiteCategory;

import java.util.ArrayList;

public class UpcomingCheckListFragment extends ChecklistFragment {

    @Override
    public ArrayList<EOSiteCategory> getCategories() {
        return isEmpty(bneTasksData) ? new ArrayList<EOSiteCategory>() : bneTasksData.upComingCheckList();
    }
}
