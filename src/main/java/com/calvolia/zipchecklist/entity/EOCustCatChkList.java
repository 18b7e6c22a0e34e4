/*
 * Checklist entry within a customer category, carrying task counts, notes and its tasks, and
 * formatting its schedule for display. setTimeOrDay picks the label by frequency: a clock time
 * from getTime for daily, a weekday name for weekly, or an ordinal day with a month for monthly.
 * Description and notes each have a customer-level override field that wins over the base field,
 * under different rules. equals also accepts a String, so the entry can be matched against a
 * search text.
 */
package com.calvolia.zipchecklist.entity;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.util.FNDateUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNTimeUtil;
import com.calvolia.foundation.HWEntityObject;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.enums.TaskFrequency;

import java.util.ArrayList;
import java.util.Locale;

public class EOCustCatChkList extends HWEntityObject {
    public String description;
    public int dayOfWeek,displayOrder,dayOfMonth,numTasksRemaining;
    public boolean isOnDemand;
    public int eoCustChkList;
    public Number endTime;
    public EOSiteTask eoSiteTask;
    public int numTasks,numTasksCompleted,numTasksDelayed;
    public int ttlTasksCmpleted;
    public ZCEmpMain logedInEmpMain;

    public  int numMandTask,numMandTaskCompleted,numMandTaskNotCompleted;
    public  int numCrtcTask,numCrtcTaskCompleted,numCrtcTaskNotCompleted;
    public int numCrctAction,numFollowup,numFollowupAck;

    public String notes;
    public boolean isEditable;




    public String eoCustChkList_description;
    public String eoCustChkList_notes;

    public EOCustChkCtgry eoCustChkCtgry;

    public String chkStatus;

    public ArrayList<EOSiteTask> eoSiteTaskArray     = new ArrayList<EOSiteTask>();

    public ArrayList<EOSiteDayChklist> eoSiteDayChklistArray = new ArrayList<EOSiteDayChklist>();

    /**
     * Overwrites the frequency id on every task in eoSiteTaskArray with the given value; an empty
     * list leaves nothing changed.
     */
    public void init(String taskFreqIID) {
        for (EOSiteTask eoSiteTask : eoSiteTaskArray) {
            eoSiteTask.freqTypeIID = taskFreqIID;
        }
    }


    /*********************************** FOR UI ************************************/
    public String getTime() {

        // When endTime is missing or -1, this falls back to the category's time index and stores
        // it in endTime, so later calls reuse it; with no category, endTime stays as it is and the
        // time shows as minute 0.
        if (getEndTime() == null) {
            if (eoCustChkCtgry != null)  {
                endTime = eoCustChkCtgry.getTimeIndex();
            }
        }

        int timeMnt = 0;

        // -1 is treated as unset here too, which covers the case where no category supplied a
        // value.
        if (endTime != null && endTime.intValue() != -1) {
            timeMnt = endTime.intValue();
        }

        return FNTimeUtil.getTimeStrFromMnts(timeMnt);
    }

    public Number getEndTime() {
        // Both null and -1 mean no end time, and callers get null for either.
        if (endTime == null || endTime.intValue() == -1) {
            return null;
        }

        return endTime;
    }

    @Override
    public boolean equals(Object o) {
        // A String argument is a case-insensitive substring test on getDescription, e.g.
        // description "Close Kitchen" equals "kitchen"; any other argument uses the inherited
        // equality.
        if(o  instanceof  String) {
            String text =((String)o).toLowerCase(Locale.US);
            return getDescription().toLowerCase(Locale.US).contains( text )|| getDescription().toLowerCase(Locale.US).contains( text) ;
        }
        else {
            return super.equals(o);
        }
    }

    public String setTimeOrDay(String frequency) {

        TaskFrequency typeFrequency = TaskFrequency.fromID(frequency);

        // An unknown frequency id yields an empty label instead of reaching the switch.
        if (typeFrequency == null) {
            return "";
        }

        switch (TaskFrequency.fromID(frequency)) {


        case DAILY:

            return getTime();


        case WEEKLY:
            // dayOfWeek is shifted by the application's week-start offset before the name lookup.
            return FNDateUtil.dayNameByWeekNumber(dayOfWeek + FNApplicationHelper.application().weekStartOffset());

        case MONTHLY:
            // Days in the current month decide the shown day: when that count exceeds dayOfMonth
            // it shows dayOfMonth + 1, so dayOfMonth 4 in a 30-day month shows 5th, while
            // dayOfMonth 31 in a 30-day month shows 31 unchanged.
            int noOfDaysInMonth = currentDate().endOfMonth().dayOfMonth();
            if (noOfDaysInMonth > dayOfMonth) {
                return getNumberWithOrdinal(dayOfMonth + 1);
            } else {
                return getNumberWithOrdinal(dayOfMonth);
            }

        }
        return "";

    }

    private String getNumberWithOrdinal(int number) {
        // 11, 12 and 13 take the th suffix and the of_the_month string; other numbers pick st, nd,
        // rd or th from the last digit, so 21 gets st and 22 gets nd, then the current short month
        // name is appended.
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

            return "" + number  + numStr + " " + currentDate().shortMonthName();
        }
    }

    public  String getDescription() {

        // The override wins whenever it is non-null, even if it is empty.
        return    (eoCustChkList_description==null?description:eoCustChkList_description);
    }

    public String getChecklistNotes() {
        // Unlike the description, notes fall back to the base field when the override is null or
        // rejected by isNonEmptyStr.
        if (isNonEmptyStr(eoCustChkList_notes)) {
            return eoCustChkList_notes;
        } else {
            return notes;
        }
    }

    public void updatedNotes(String updatedNotes) {
        // Only the override field changes; the base notes stay intact and show again if the
        // override is later emptied.
        eoCustChkList_notes = updatedNotes;
    }
}
