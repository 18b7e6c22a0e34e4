/*
 * Holds dashboard data for four periods (current week, today, yesterday, previous week) along with
 * user, role, employee and task lists, and turns each period's counts into text and percentages.
 * Callers pick a category by index: 0 for all tasks, 1 for escalation tasks and 2 for exception
 * tasks. The same index also selects one of three switch flags. An index outside 0–2 falls back to
 * "0/0", 0 or false, and so does an empty period detail.
 */
package com.calvolia.zipchecklist.revamp.bean;

import com.android.foundation.util.FNObjectUtil;
import com.calvolia.foundation.HWObject;
import com.calvolia.foundation.entity.EOCustUser;
import com.calvolia.zipchecklist.revamp.entity.EOCustRole;
import com.calvolia.zipchecklist.revamp.entity.ZCEmpMain;

import java.util.ArrayList;

public class BNEDashboard extends HWObject {
  /**
   * The list fields start as empty lists, so readers can iterate them without a null check unless
   * they are replaced.
   */
  public ArrayList<EOCustUser> eoCustUserArray = new ArrayList<>();
  public ArrayList<BNESiteTaskSetup> exceptionTaskArray = new ArrayList<>();
  public BNEWeekTaskStatus currentWeekTaskDetail;
  public BNEWeekTaskStatus todayTaskDetail;
  public BNEWeekTaskStatus yesterdayTaskDetail;
  public BNEWeekTaskStatus prevWeekTaskDetail;
  public boolean switchTextFlag;
  public boolean switchTextFlag2;
  public boolean switchTextFlag3;
  public int exceptionTaskCount;
  public int numOfUnReadMsgs;
  public ArrayList<EOCustRole> eoCustRoleArray = new ArrayList<>();
  public ArrayList<ZCEmpMain> eoEmpMainArrayForAssign = new ArrayList<>();
  public ArrayList<BNESiteTaskSetup> escalatedTaskArray = new ArrayList<>();


  /**
   * Builds "completed/total" for the current week, casting each count to int before turning it
   * into text; for example 3 completed of 5 gives "3/5".
   */
  public String getTaskSatus(int status) {
    // When the inherited isEmpty check reports the week detail empty, the text is "0/0" and no
    // counts are read.
    if (isEmpty(currentWeekTaskDetail)) return "0/0";
    switch (status) {
      case 0:
        return FNObjectUtil.stringValue((int) currentWeekTaskDetail.numTasksCompleted) +
                '/' + FNObjectUtil.stringValue((int) currentWeekTaskDetail.numTasks);
      case 1:
        return FNObjectUtil.stringValue((int) currentWeekTaskDetail.numEscalationTasksCompleted) +
                '/' + FNObjectUtil.stringValue((int) currentWeekTaskDetail.numEscalationTasks);
      case 2:
        return FNObjectUtil.stringValue((int) currentWeekTaskDetail.numExcepTasksCompleted) +
                '/' + FNObjectUtil.stringValue((int) currentWeekTaskDetail.numExcepTasks);
    }
    return "0/0";

  }
  /**
   * Same formatting and fallbacks as getTaskSatus, but over today's counts.
   */
  public String getTodayTaskSatus(int status) {
    if (isEmpty(todayTaskDetail)) return "0/0";
    switch (status) {
      case 0:
        return FNObjectUtil.stringValue((int) todayTaskDetail.numTasksCompleted) +
                '/' + FNObjectUtil.stringValue((int) todayTaskDetail.numTasks);
      case 1:
        return FNObjectUtil.stringValue((int) todayTaskDetail.numEscalationTasksCompleted) +
                '/' + FNObjectUtil.stringValue((int) todayTaskDetail.numEscalationTasks);
      case 2:
        return FNObjectUtil.stringValue((int) todayTaskDetail.numExcepTasksCompleted) +
                '/' + FNObjectUtil.stringValue((int) todayTaskDetail.numExcepTasks);
    }
    return "0/0";

  }

  /**
   * Percentage of today's tasks done in the chosen category: 3 completed of 4 gives 3 * 100.0 / 4
   * = 75.0, and a completed count of zero returns 0 without dividing.
   */
  public double getCurrTodayTaskCompl(int position) {
    if (isEmpty(todayTaskDetail)) return 0;
    switch (position) {
      case 0:
        // Multiplying by 100.0 before dividing keeps the arithmetic in floating point, so 1 of 3
        // yields 33.33… rather than a whole-number quotient.
        return todayTaskDetail.numTasksCompleted != 0 ? (todayTaskDetail.numTasksCompleted * 100.0) / todayTaskDetail.numTasks : 0;
      case 1:
        return todayTaskDetail.numEscalationTasksCompleted != 0 ? (todayTaskDetail.numEscalationTasksCompleted * 100.0) / todayTaskDetail.numEscalationTasks : 0;
      case 2:
        return todayTaskDetail.numExcepTasksCompleted != 0 ? (todayTaskDetail.numExcepTasksCompleted * 100.0) / todayTaskDetail.numExcepTasks : 0;
    }

    return 0;
  }

  /**
   * Same percentage rule as getCurrTodayTaskCompl, applied to the current week's counts.
   */
  public double getCurrTaskCompl(int position) {
    if (isEmpty(currentWeekTaskDetail)) return 0;
    switch (position) {
      case 0:
        return currentWeekTaskDetail.numTasksCompleted != 0 ? (currentWeekTaskDetail.numTasksCompleted * 100.0) / currentWeekTaskDetail.numTasks : 0;
      case 1:
        return currentWeekTaskDetail.numEscalationTasksCompleted != 0 ? (currentWeekTaskDetail.numEscalationTasksCompleted * 100.0) / currentWeekTaskDetail.numEscalationTasks : 0;
      case 2:
        return currentWeekTaskDetail.numExcepTasksCompleted != 0 ? (currentWeekTaskDetail.numExcepTasksCompleted * 100.0) / currentWeekTaskDetail.numExcepTasks : 0;
    }

    return 0;
  }

  /**
   * Same percentage rule, applied to yesterday's counts.
   */
  public double getYesterdayTaskCompl(int position) {
    if (isEmpty(yesterdayTaskDetail)) return 0;
    switch (position) {
      case 0:
        return yesterdayTaskDetail.numTasksCompleted != 0 ? (yesterdayTaskDetail.numTasksCompleted * 100.0) / yesterdayTaskDetail.numTasks : 0;
      case 1:
        return yesterdayTaskDetail.numEscalationTasksCompleted != 0 ? (yesterdayTaskDetail.numEscalationTasksCompleted * 100.0) / yesterdayTaskDetail.numEscalationTasks : 0;
      case 2:
        return yesterdayTaskDetail.numExcepTasksCompleted != 0 ? (yesterdayTaskDetail.numExcepTasksCompleted * 100.0) / yesterdayTaskDetail.numExcepTasks : 0;
    }

    return 0;
  }

  /**
   * Same percentage rule, applied to the previous week's counts.
   */
  public double getPreTaskCompl(int position) {
    if (isEmpty(prevWeekTaskDetail)) return 0;
    switch (position) {
      case 0:
        return prevWeekTaskDetail.numTasksCompleted != 0 ? (prevWeekTaskDetail.numTasksCompleted * 100.0) / prevWeekTaskDetail.numTasks : 0;
      case 1:
        return prevWeekTaskDetail.numEscalationTasksCompleted != 0 ? (prevWeekTaskDetail.numEscalationTasksCompleted * 100.0) / prevWeekTaskDetail.numEscalationTasks : 0;
      case 2:
        return prevWeekTaskDetail.numExcepTasksCompleted != 0 ? (prevWeekTaskDetail.numExcepTasksCompleted * 100.0) / prevWeekTaskDetail.numExcepTasks : 0;
    }

    return 0;
  }

  /**
   * Stores a switch state by category index; any other index changes nothing.
   */
  public void setSwitchFlag(int position, boolean isChecked) {
    switch (position) {
      case 0:
        switchTextFlag = isChecked;
        break;
      case 1:
        switchTextFlag2 = isChecked;
        break;
      case 2:
        switchTextFlag3 = isChecked;
        break;
    }
  }

  /**
   * Reads back the flag that setSwitchFlag stored at the same index.
   */
  public boolean getSwitchFlag(int position) {
    switch (position) {
      case 0:
        return switchTextFlag;
      case 1:
        return switchTextFlag2;
      case 2:
        return switchTextFlag3;
    }

    return false;
  }

}
