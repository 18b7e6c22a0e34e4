/*
 * Lists the dashboard's unacknowledged follow-up or corrective tasks, with a boolean fragment
 * argument choosing between them. The task detail passed in the arguments is the source of the
 * list until a dashboard response replaces it and the view is redrawn. Each rebuild filters out
 * acknowledged tasks and sorts the rest by sorting status. The footer shows only while at least
 * one task remains.
 */
package com.calvolia.zipchecklist.ui.fragments;

import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.sorting.FNListSort;
import com.android.foundation.util.FNEnum;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.bean.BNEDashboard;
import com.calvolia.zipchecklist.bean.BNETaskDetail;
import com.calvolia.zipchecklist.entity.EOSiteTask;

import java.util.ArrayList;

public class DashBoardTaskList extends DateRangeTaskFragment {
    boolean isCorrectiveAction;

    @Override
    protected void getArgs() {
        super.getArgs();
        bneTaskDetail = (BNETaskDetail) getParcelable("bneTaskDetail");
        isCorrectiveAction = getArgsBoolean("isCorrectiveAction");
    }

    @Override
    public boolean onBackPressed() {
        return reloadBackScreen();
    }

    @Override
    public boolean isValidTask(EOSiteTask eoSiteTask) {
        return false;
    }

    @Override
    protected boolean isShowAcknowledgeData() {
        return false;
    }

    @Override
    protected ArrayList<EOSiteTask> getListObjectArray() {
        // The mode flag picks the source list, and both branches go through getTasks, which drops
        // acknowledged entries.
        if (isCorrectiveAction)
            listData = getTasks(bneTaskDetail.bneSiteTask.crctTasks);
        else
            listData = getTasks(bneTaskDetail.bneSiteTask.followUpTasks);
        // Ordering is keyed on the method named getSortingStatus on each task.
        FNListSort.sort(listData, "getSortingStatus");
        return listData;
    }

    /**
     * Builds a new list and leaves the source unchanged; in corrective mode a task is kept only
     * when its corrective flag is false, otherwise only when its follow-up flag is false. Example:
     * two corrective tasks with one acknowledged give one entry, and an empty source gives an
     * empty list.
     */
    public ArrayList<EOSiteTask> getTasks(ArrayList<EOSiteTask> eoSiteTasks) {
        ArrayList<EOSiteTask> taskList = new ArrayList<>();
        for (EOSiteTask eoSiteTask : eoSiteTasks) {
            if (isCorrectiveAction && !eoSiteTask.correctiveAcknowledged) {
                taskList.add(eoSiteTask);
            } else if (!isCorrectiveAction && !eoSiteTask.followUpAcknowledged) {
                taskList.add(eoSiteTask);
            }
        }
        return taskList;
    }

    @Override
    public String getHeaderTxt() {
        return getString(isCorrectiveAction ? R.string.MENU_CORRECTIVE_ACTIONS : R.string.MENU_FOLLOWED);
    }

    @Override
    public boolean isAcknowledged(EOSiteTask eoSiteTask) {
        return !isCorrectiveAction ?eoSiteTask.followUpAcknowledged
                :eoSiteTask.correctiveAcknowledged;
    }

    @Override
    public ArrayList<EOSiteTask> getList() {
        return null;
    }

    @Override
    public boolean isCorrectiveAction() {
        return isCorrectiveAction;
    }

    @Override
    protected boolean isFromDashboard() {
        return true;
    }

    @Override
    public FNEnum getDateTypeIID() {
        return FNEnum.DAILY;
    }

    @Override
    public FNHttpRequest getRequest() {
        FNHttpRequest fnHttpRequest = FNHttpUtil.initPostRequest("RIBRedBookBean_dashBoardData", new FNView("PAGE_LOAD", "PAGE_LOAD"), application().actionURLs("RIBRedBookBean_dashBoardData"));
        fnHttpRequest.setResultEntityType(BNEDashboard.class);
        return fnHttpRequest;
    }

    @Override
    public void onServerCommunicationComplete(FNHttpResponse httpResponse) {
        // A null result leaves the current detail and view as they are.
        BNEDashboard bneDashboard = (BNEDashboard) httpResponse.resultObject();
        if (bneDashboard != null) {
            bneTaskDetail = bneDashboard.bneTaskDetail;
            dataToView();
        }
    }

    @Override
    protected boolean isFooterVisible() {
        // The filtered list is rebuilt on each call, so the footer follows the current detail.
        return getListObjectArray().size()>0;
    }

}
