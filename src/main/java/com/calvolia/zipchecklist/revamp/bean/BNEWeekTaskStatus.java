/*
 * Holds task counts for all tasks, escalation tasks and exception tasks: totals and completed
 * counts as doubles, remaining counts as ints.
 */
package com.calvolia.zipchecklist.revamp.bean;

import com.calvolia.foundation.HWObject;

public class BNEWeekTaskStatus extends HWObject {

    public double numTasks;
    public double numTasksCompleted;
    public double numEscalationTasks, numEscalationTasksCompleted;
    public int numEscalationTasksRemaning;
    public double numExcepTasks, numExcepTasksCompleted;
    public int numExcepTasksRemaning;
    public int numTaskRemaining;
}
