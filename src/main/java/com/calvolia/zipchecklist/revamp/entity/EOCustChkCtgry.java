/*
 * Checklist category setup holding schedule fields (frequency ID, day of week or month, daily
 * time) plus setup-guide files, where the frequency checks resolve freqTypeIID to a TaskFrequency
 * once and reuse it.
 */
package com.calvolia.zipchecklist.revamp.entity;

import com.android.foundation.util.FNObjectUtil;
import com.calvolia.foundation.HWEntityObject;
import com.calvolia.zipchecklist.revamp.bean.BNEChkTaskFile;
import com.calvolia.zipchecklist.revamp.enums.TaskFrequency;

import java.util.ArrayList;

public class EOCustChkCtgry extends HWEntityObject {

    public static String defaultImgURL = "avatar.png";

    public String id;
    public String objUrl;
    public String  textDesc;
    public boolean isOnDemand;
    public boolean isActive = true;
    public boolean isRecurInDay;
    public String freqTypeIID;
    public int dayOfMonth;
    public String dailyTimeArray;
    public int dayOfWeek;
    public String helpNotes;
    public Long objLogoDetail;
    TaskFrequency taskFrequency;

    public ArrayList<BNEChkTaskFile> eoCustChkSetupGuideArray = new ArrayList<>();

    /**
     * Counts as overnight when dailyTimeArray parses to 1440 or more, the same test EOSiteCategory
     * applies.
     */
    public boolean isOvernight(){
        return FNObjectUtil.intValue(dailyTimeArray) >= 1440;
    }
    public boolean isDaily() {
        return frequency() == TaskFrequency.DAILY;
    }
    public boolean isWeekly() {
        return frequency() == TaskFrequency.WEEKLY ;
    }
    public boolean isMonthly() {
        return frequency() == TaskFrequency.MONTHLY;
    }
    /**
     * Resolved on first use and cached, so a later change to freqTypeIID is ignored, while a null
     * result from fromID is retried on each call and leaves isDaily, isWeekly and isMonthly false.
     */
    private TaskFrequency frequency() {
        if (taskFrequency == null) {
            taskFrequency = TaskFrequency.fromID(freqTypeIID);
        }
        return  taskFrequency;
    }
    // A placeholder avatar image counts as no image.
    public String objUrl() {
        if (isNonEmptyStr(objUrl) && objUrl.endsWith("avtar.png")){
            return null;
        }
        return objUrl;
    }

}
