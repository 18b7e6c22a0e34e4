/*
 * Follow-up variant of the date-range task list. It shows follow-up tasks from the response,
 * judges acknowledgement by followUpAcknowledged, and lists the pending ones.
 */
package com.calvolia.zipchecklist.ui.fragments;

import com.android.foundation.util.FNStringUtil;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.entity.EOSiteTask;

import java.util.ArrayList;

public class FollowedTaskFragment extends DateRangeTaskFragment {

	@Override
	public boolean isValidTask(EOSiteTask task) {
		return task.isFollowUp;
	}

	@Override
	public String getHeaderTxt() {
		return FNStringUtil.getStringForID(R.string.MENU_FOLLOWED);
	}

	@Override
	public boolean isAcknowledged(EOSiteTask task) {
		return task.followUpAcknowledged;
	}

	@Override
	public boolean isCorrectiveAction() {
		return false;
	}

	@Override
	public ArrayList<EOSiteTask> getList() {
		// Reads bneTaskDetail, so it may only run after a server response has set it.
		return bneTaskDetail.bneSiteTask.followUpTasks;
	}

	@Override
	protected boolean isShowAcknowledgeData() {
		return false;
	}
}
