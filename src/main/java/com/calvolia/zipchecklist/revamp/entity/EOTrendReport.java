/*
 * Holds one date's trend figures as floats and hands them to callers as rounded ints.
 * totalFollowUpUnackTasksCount treats totalFlwUpUnAckTask as a percentage of totalFlwUpTask.
 */
package com.calvolia.zipchecklist.revamp.entity;

import com.calvolia.foundation.HWObject;

public class EOTrendReport extends HWObject {
	public String busiDate;
	public float totalCrctTask;
	public float totalDelayed;
	public float totalDelayedCompleted;
	public float totalTask;
	public float totalFlwUpTask;
	public float totalFlwUpUnAckTask;
	public float noOfFollowUpUnAck;
	public float totalFlwUpAckTask;
	public float totalCompleted;
	public float dueTask;

	public int getTotalCrctTask() {
		return Math.round(totalCrctTask);
	}
	public int getTotalDelayed() {
		return Math.round(totalDelayed);
	}
	public int getTotalTask() {
		return Math.round(totalTask);
	}
	public int getTotalFlwUpUnAckTask() {
		return Math.round(totalFlwUpUnAckTask);
	}

	public int getTotalFlwUpTask() {
		return Math.round(totalFlwUpTask);
	}

	public int getTotalCompleted() {
		return Math.round(totalCompleted);
	}

	public int getDueTask() {
		return Math.round(dueTask);
	}

	/**
	 * Example: a value of 25 with 8 follow-up tasks gives 0.25 × 8 = 2.0, which rounds to 2;
	 * Math.round rounds halves up, so 2.5 becomes 3.
	 */
	public int totalFollowUpUnackTasksCount() {
		return Math.round((totalFlwUpUnAckTask / 100.f)*totalFlwUpTask);
	}
}
