/*
 * Checklist screen that shows only today's categories, or an empty list when no task data is
 * loaded.
 */
package com.calvolia.zipchecklist.revamp.ui.fragments;

import com.calvolia.zipchecklist.revamp.entity.EOSiteCategory;

import java.util.ArrayList;

public class TodayChecklistFragment extends ChecklistFragment {

    @Override
    public ArrayList<EOSiteCategory> getCategories() {
        return isEmpty(bneTasksData) ? new ArrayList<>() : bneTasksData.todayCheckList();
    }
    @Override
    public boolean onBackPressed() {
        // Crew users send the app to the background instead of leaving this screen.
        if (currentUser().isCrew()) {
            moveTaskToBack();
            return false;
        }
        return super.onBackPressed();
    }
}
