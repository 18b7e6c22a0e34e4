/*
 * Carries an employee's dashboard statistics, read through Gson from the Daily, Weekly and Monthly
 * keys, and turns each period's BNETaskByRole sums into a completion percentage with
 * FNObjectUtil.toPercentage; follow-up and corrective counts come from bneTaskDetail.
 */
package com.calvolia.zipchecklist.bean;

import com.android.foundation.util.FNObjectUtil;
import com.google.gson.annotations.SerializedName;
import com.calvolia.foundation.HWObject;

/**
 * 
 * This class contains dashboard statistics data for employee
 * 
 */
public class BNEDashboard extends HWObject {

    @SerializedName("Daily")
    public BNETaskByRole   daily;
    @SerializedName("Weekly")
    public BNETaskByRole   weekly;
    @SerializedName("Monthly")
    public BNETaskByRole   monthly;
    public int             numOfUnReadMsgs;
    public Integer         activeEmpCountForSelectedSite;
    public BNETaskDetail   bneTaskDetail;

    /**
     * daily, weekly and monthly are used without a null check, so each period must be present
     * before its percentage is requested.
     */
    public int getDailyPercentage() {
        return FNObjectUtil.toPercentage(daily.getCmpletedTask(), daily.getTotalTask());
    }

    public int getWeeklyPercentage() {
        return FNObjectUtil.toPercentage(weekly.getCmpletedTask(), weekly.getTotalTask());
    }

    public int getMonthlyPercentage() {
        return FNObjectUtil.toPercentage(monthly.getCmpletedTask(), monthly.getTotalTask());
    }

    /**
     * A missing detail reads as zero rather than failing.
     */
    public int followupTaskTaskCount() {
        return (bneTaskDetail != null) ? bneTaskDetail.followupCount() : 0;
    }

    public int correctiveTaskTaskCount() {
        return (bneTaskDetail != null) ? bneTaskDetail.correctiveTaskCount() : 0;
    }
}
