/*
 * Category of tasks at a site for a day, with completion counts, add and delete flags, and its
 * tasks. The percent helpers turn counts into rounded percentages. The time and day helpers format
 * the schedule like the customer checklist entry, except that the monthly label uses a date passed
 * in rather than the current date. The description, and with it the String search in equals, comes
 * from the linked customer category.
 */
package com.calvolia.zipchecklist.entity;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNDate;
import com.android.foundation.util.FNDateUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNTimeUtil;
import com.calvolia.foundation.HWEntityObject;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.enums.TaskFrequency;

import java.util.ArrayList;
import java.util.Locale;

public class EOSiteCategoty extends HWEntityObject {


    public String description;
    public int dayOfWeek,displayOrder,dayOfMonth;
    public boolean isOnDemand;
    public int numTasks,ttlTasksCmpleted;

    public int numMandTask;
    public int mandTasksCmpleted;


    public int numCrtcTask;
    public int numCrtcTaskNotCompleted;
    public boolean canAdd,canDelete;



    public int numTasksDelayed;
    public Number endTime;
    public EOSiteTask eoSiteTask;
    public EOCustChkCtgry eoCustChkCtgry;
    public ZCEmpMain logedInEmpMain;


    public ArrayList<EOSiteTask> eoSiteTaskArray = new ArrayList<EOSiteTask>();


    /**
     * Overwrites the frequency id on every task in eoSiteTaskArray.
     */
    public void init(String taskFreqIID) {
        for (EOSiteTask eoSiteTask : eoSiteTaskArray) {
            eoSiteTask.freqTypeIID = taskFreqIID;
        }
    }


    /*********************************** FOR UI ************************************/
    public int getPercentComplitedTask() {
        // Zero tasks gives 0 rather than dividing by zero.
        if (this.numTasks == 0) {
            return 0;
        }
        // Float division then rounding, e.g. 1 of 3 gives 33.33 and rounds to 33, while 2 of 3
        // gives 66.67 and rounds to 67.
        return Math.round((float)(this.ttlTasksCmpleted*100)/this.numTasks );
    }


    public int getNumMandTaskCompletedPercentage () {
        // Same rounding as the overall percentage, applied to mandatory tasks, with 0 when there
        // are none.
        if (numMandTask==0) return 0;
        return Math.round((float)(mandTasksCmpleted*100)/numMandTask);

    }



    public String getTime() {
        // A missing or -1 end time falls back to the category's time index, clamped at 0, and that
        // value is stored back into endTime.
        if (getEndTime() == null) {
            if (eoCustChkCtgry!=null)  endTime = eoCustChkCtgry.getTimeIndex();

        }

        int timeMnt = 0;
        // Still guards null and -1 for when no category could supply a value; minute 0 is then
        // formatted.
        if (endTime != null && endTime.intValue() != -1) {
            timeMnt = endTime.intValue();
        }

        return FNTimeUtil.getTimeStrFromMnts(timeMnt);

    }
    public Number getEndTime() {
        // Both null and -1 mean no end time.
        if (endTime == null || endTime.intValue() == -1) {
            return null;
        }
        return endTime;
    }

    @Override
    public boolean equals(Object o) {
        if(o  instanceof  String) {
            // A String argument is a case-insensitive substring test on the category description;
            // any other argument uses the inherited equality.
            String text =((String)o).toLowerCase(Locale.US);
            return getDescription().toLowerCase(Locale.US).contains( text )|| getDescription().toLowerCase(Locale.US).contains( text) ;
        }
        else {
            return super.equals(o);
        }
    }

    public String setTimeOrDay(String frequency, FNDate fnDate) {
        TaskFrequency taskFrequency = TaskFrequency.fromID(frequency);
        // Unknown frequency ids give an empty label.
        if (taskFrequency == null) {
            return "";
        }
        switch (TaskFrequency.fromID(frequency)) {
        case DAILY:

            return getTime();
        case WEEKLY:
            // dayOfWeek is shifted by the app's week-start offset before the day is named.
            return FNDateUtil.dayNameByWeekNumber(dayOfWeek + FNApplicationHelper.application().weekStartOffset());
        case MONTHLY:
            // Days in fnDate's month decide the shown day: dayOfMonth 4 in a 31-day month shows 5,
            // and dayOfMonth 31 in a 30-day month shows 31.
            int noOfDaysInMonth = fnDate.endOfMonth().dayOfMonth();
            if (noOfDaysInMonth > dayOfMonth) {
                return getNumberWithOrdinal(dayOfMonth  + 1, fnDate);
            } else {
                return getNumberWithOrdinal(dayOfMonth, fnDate);
            }
        default:
            return "";
        }
    }

    private String getNumberWithOrdinal(int number, FNDate date) {
        // 11 to 13 take th and the of_the_month string; other numbers take a suffix by last digit
        // plus the given date's short month name, e.g. 22 gets nd.
        if(number == 11 || number == 12 || number == 13) {
            return "" + number  + FNStringUtil.getStringForID(R.string.th) + FNStringUtil.getStringForID(R.string.of_the_month);
        } else {
            int numDivide = number % 10;
            String numStr;
            switch (numDivide) {
            case 1:
                numStr = FNStringUtil.getStringForID(R.string.st);
                break;
            case 2:
                numStr = FNStringUtil.getStringForID(R.string.nd);
                break;
            case 3:
                numStr = FNStringUtil.getStringForID(R.string.rd);
                break;
            default:
                numStr = FNStringUtil.getStringForID(R.string.th);
                break;
            }

            return "" + number  + numStr + " " + date.shortMonthName();
        }
    }



    public String getDescription() {
        // Without a linked customer category the description is empty, so equals with a String
        // matches only an empty search text.
        if (eoCustChkCtgry!=null) {
            return eoCustChkCtgry.description;
        }
        else {

            return "";
        }
    }


    public String setCalType(String freqTypeIID) {

        TaskFrequency taskFrequency = TaskFrequency.fromID(freqTypeIID);

        // Maps the frequency to its localized label, or to an empty string for an unknown id.
        if (taskFrequency == null) {
            return "";
        }

        switch (TaskFrequency.fromID(freqTypeIID)) {

        case DAILY:
            return FNStringUtil.getStringForID(R.string.DAILY);
        case WEEKLY:
            return FNStringUtil.getStringForID(R.string.WEEKLY);
        case MONTHLY:
            return FNStringUtil.getStringForID(R.string.MONTHLY);
        default:
            return "";
        }

    }


}
