/*
 * Site-level view of a checklist category that turns its schedule fields, task counters and site
 * tasks into display values. setTimeOrDay picks the daily time, weekday or monthly phrase by
 * frequency ID. The completion counters feed getPercentCompletedTask, which getProgressColor turns
 * into a color. getTime writes endTime when eoCustChkSetup is set, which changes what getEndTime
 * returns afterwards.
 */
package com.calvolia.zipchecklist.revamp.entity;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNDate;
import com.android.foundation.FNTransient;
import com.android.foundation.util.FNDateUtil;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNTimeUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;
import com.calvolia.foundation.HWEntityObject;
import com.calvolia.zipchecklist.activities.R;
import com.calvolia.zipchecklist.revamp.bean.BNESiteTaskSetup;
import com.calvolia.zipchecklist.revamp.enums.TaskFrequency;
import com.calvolia.zipchecklist.revamp.helper.ZCLEnums;

import java.util.ArrayList;
import java.util.Locale;

public class EOSiteCategory extends HWEntityObject {

    public String description;
    public EOCustChkCtgry eoCustChkSetup;
    public long eoCustChkSetupPK;
    public int numMandTask;
    public int numTasks;
    public int numCrtcTask;
    public int mandTasksCmpleted;
    public int ttlTasksCmpleted;
    public int numTasksCompleted;
    public int numTasksDelayed;
    public int numCrtcTaskNotCompleted;
    public Number endTime;
    public boolean canAdd;
    public boolean canDelete;
    public String dailyTimeArray;
    public int dayOfWeek;
    public int dayOfMonth;
    public String freqTypeIID;
    public boolean isFixedDateInMonth;
    public boolean isOnDemand;
    public int weekOfMonth;
    public ZCEmpMain logedInEmpMain;
    public EOSiteTask eoSiteTask;
    public ArrayList<EOSiteTask> eoSiteTaskArray = new ArrayList<>();

    @FNTransient
    public transient ArrayList<BNESiteTaskSetup> bneSiteTaskSetupArray;
    @FNTransient
    public transient boolean isExpanded = false;
    @FNTransient
    public transient Boolean isChecked = false;

    /**
     * Copies the given frequency ID onto each task currently in eoSiteTaskArray, and tasks added
     * afterwards keep their own value.
     */
    public void init(String freqTypeIID) {
        for (EOSiteTask siteTask : eoSiteTaskArray) {
            siteTask.freqTypeIID = freqTypeIID;
        }
    }
  public String getPercentCompletedTask(){
      // Both counters must be nonzero, or the literal "0.00" is returned; e.g. 3 completed of 4
      // gives 75.0 before formatNumber formats it.
      if (numTasks != 0 && ttlTasksCmpleted != 0) {
          return FNUtil.formatNumber(FNObjectUtil.stringValue(ttlTasksCmpleted * 100.0f / numTasks), false, false);
      }
      return "0.00";
  }

    public int getTimeIndex(){
        return Math.max(FNObjectUtil.intValue(dailyTimeArray), 0);
    }
    public boolean isOvernight(){
        return FNObjectUtil.intValue(dailyTimeArray) >= 1440;
    }
    public String getTime(){
        if (eoCustChkSetup !=null) {
            // With a setup present, endTime is replaced by the dailyTimeArray minutes clamped at
            // 0, a side effect that getEndTime later sees.
            endTime = getTimeIndex();
        }
        // Null or -1 shows as 0 minutes; e.g. 90 is passed on as 90 minutes to getTimeStrFromMnts.
        int timeInMinute = (endTime != null && endTime.intValue() != -1) ? endTime.intValue() : 0;
        return FNTimeUtil.getTimeStrFromMnts(timeInMinute);
    }

    // An endTime of -1 means no end time.
    public Number getEndTime(){
        return (endTime != null && endTime.intValue() != -1) ? endTime : null ;
    }

    @Override
    public boolean equals(Object object) {
        // Case-insensitive substring match on description, lowercased with Locale.US so the result
        // does not vary with the device locale; e.g. "open" matches "Opening Checks".
        if (object instanceof String) {
            String str = ((String)object).toLowerCase(Locale.US);
            return description.toLowerCase(Locale.US).contains(str);
        }
        return super.equals(object);
    }
 
    public String setTimeOrDay(String type, FNDate fixedDate) {
        // An unknown frequency ID returns an empty string here, since switching on a null enum
        // would throw.
        if(TaskFrequency.fromID(type) == null){
            return "";
        }

        switch (TaskFrequency.fromID(type)) {
            case DAILY:
                return getTime();
            case WEEKLY:
                // dayOfWeek is shifted by the application's week-start offset before the day is
                // named.
                return FNDateUtil.dayNameByWeekNumber(dayOfWeek + FNApplicationHelper.application().weekStartOffset());
            case MONTHLY:
                // Fixed dates treat dayOfMonth as zero-based, so 20 reads as 21 plus the st suffix
                // and fixedDate's short month name, while other dates name the weekOfMonth ordinal
                // and the day dayOfWeek past this week's start.
                if (isFixedDateInMonth)
                    return (dayOfMonth + 1) + daySuffix(dayOfMonth + 1) + " " + fixedDate.shortMonthName();
                else
                    return weekSuffix(weekOfMonth) + " of " + currentDate().startOfWeek().offSetDay(dayOfWeek).shortDayName();
            default:
                return "";
        }
    }

    private String daySuffix(int day) {
        // 11, 12 and 13 fall through to the th suffix, as do all other days not listed.
        if (day == 1 || day == 21 || day == 31)
            return FNStringUtil.getStringForID(R.string.st);
        else if (day == 2 || day == 22)
            return FNStringUtil.getStringForID(R.string.nd);
        else if (day == 3 || day == 23)
            return FNStringUtil.getStringForID(R.string.rd);
        else
            return FNStringUtil.getStringForID(R.string.th);
    }

    private String weekSuffix(int week) {
        // Week indexes are zero-based, with 0 to 3 mapped to ordinal strings and any other value
        // to the last-week string.
        switch(week) {
            case 0:
                return FNStringUtil.getStringForID(R.string.fast);
            case 1:
                return FNStringUtil.getStringForID(R.string.second);
            case 2:
                return FNStringUtil.getStringForID(R.string.third);
            case 3:
                return FNStringUtil.getStringForID(R.string.fouth);
            default:
                return FNStringUtil.getStringForID(R.string.last);
        }
    }

    public int getColorCode(String enumID) {
        // enumID must be non-null because it is lowercased first, and an unrecognized ID gives
        // blue. These are resource IDs, not resolved colors.
        ZCLEnums status = ZCLEnums.fromID(enumID.toLowerCase(Locale.US));
        if (status == null)   return com.android.foundation.R.color.blue_color;
        switch (status) {
            case DAILY:
                return R.color.daily;
            case WEEKLY:
                return R.color.weekly;
            case MONTHLY:
                return R.color.monthly;
            case OVERDUE:
                return com.calvolia.foundation.R.color.red;
            case COMPLETED:
                return R.color.green2;
            case DELAY:
                return com.android.foundation.R.color.violet2_color;
            default:
                return R.color.blackMedium;
        }
    }

   public int getProgressColor () {
    // Unlike getColorCode, this returns a resolved color: a parsed percent of 0 gives red, 100
    // gives green and anything else orange.
    int percent = FNObjectUtil.intValue(getPercentCompletedTask());
    if (percent == 0)      return FNUIUtil.getColor(R.color.red_color);
    if (percent == 100)    return FNUIUtil.getColor(com.calvolia.foundation.R.color.green_color);
    return FNUIUtil.getColor(R.color.orange_color);
    }
}
