/*
 * Holds one business date's checklist trend figures as floats and hands them out as rounded int
 * counts. Two figures, totalFailedCrct and totalFlwUpUnAckTask, are also read as percentages and
 * turned back into task counts.
 */
package com.calvolia.zipchecklist.entity;

import com.calvolia.foundation.HWObject;

public class EOTrendReport extends HWObject {
	public String busiDate;
	public float dueTask;
	public float noOfFollowUpUnAck;
	public float totalCompleted;
	public float totalCorrectiveTask;
	public float totalCrctTask;
	public float totalCrctTaskCompleted;
	public float totalCrctTaskNotCompleted;
	public float totalDelayed;
	public float totalDelayedCompleted;
	public float totalFailedCrct;
	public float totalFlwUpAckTask;
	public float totalFlwUpTask;
	public float totalFlwUpUnAckTask;
	public float totalTask;

	/**
	 * Reads totalFailedCrct as a percent of totalCrctTask: 25 percent of 8 tasks gives 0.25 * 8 =
	 * 2, and Math.round takes a result like 2.5 up to 3.
	 */
	public int totalFailedCrctTasks() {
		return Math.round(totalFailedCrct / 100 * totalCrctTask);
	}

	/**
	 * Same percent-to-count step for unacknowledged follow-ups, for example 50 percent of 5
	 * follow-ups gives 2.5, rounded to 3.
	 */
	public int totalFollowUpUnackTasksCount() {
		return Math.round(totalFlwUpUnAckTask / 100 * totalFlwUpTask);
	}

	public int getTotalFailedCrct() {
		return Math.round(totalFailedCrct);
	}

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

	public int getTotalCorrectiveTask() { return Math.round(totalCorrectiveTask); }
}
