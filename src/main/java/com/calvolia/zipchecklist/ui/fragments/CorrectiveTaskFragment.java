/*
 * Configures the date-range task list for corrective actions: tasks come from the detail's
 * corrective list, acknowledgement is read from the corrective flag, and acknowledgement data
 * stays hidden.
 */
package com.calvolia.zipchecklist.ui.fragments;

import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.entity.EOSiteTask;

import java.util.ArrayList;

public class CorrectiveTaskFragment extends DateRangeTaskFragment{


    @Override
    public boolean isValidTask(EOSiteTask eoSiteTask) {
        // A task counts as corrective only when its corrective action value is nonzero, so a zero
        // entry is filtered out.
        return eoSiteTask.custCorrectiveAction!=0;
    }

    @Override
    protected boolean isShowAcknowledgeData() {
        return false;
    }

    @Override
    public String getHeaderTxt() {
        return getString(R.string.MENU_CORRECTIVE_ACTIONS);
    }

    @Override
    public boolean isAcknowledged(EOSiteTask eoSiteTask) {
        return eoSiteTask.correctiveAcknowledged;
    }

    @Override
    public ArrayList<EOSiteTask> getList() {
        return bneTaskDetail.bneSiteTask.crctTasks;
    }

    @Override
    public boolean isCorrectiveAction() {
        return true;
    }


}
