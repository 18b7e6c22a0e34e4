/*
 * Customer checklist category holding schedule settings and a logo URL, with helpers that classify
 * its frequency and expose its end time in minutes.
 */
package com.calvolia.zipchecklist.entity;

import com.calvolia.foundation.HWEntityObject;
import com.calvolia.zipchecklist.enums.TaskFrequency;

public class EOCustChkCtgry extends HWEntityObject {

    public static String defaultImgURL = "avatar.png";

    public String   	description,    	freqTypeIID;

    public int dayOfWeek;

    public String id;

    public  int        	 recurInterval;
    public   int 	         recurStartTime;
    public   int 	         recurEndTime;
    public   boolean   	isActive = true;
    public   boolean   	isRecurInDay;
    public   int 	         dayOfMonth;
    public   int 	         endTime;
    public   boolean   	isOnDemand;

    public   int 	         eoChkDepartment;

    public  Long objLogoDetail;
    public String objUrl;

    // Placeholder avatar images are reported as no image
    public String objUrl() {
        // The test is a suffix match, so any path ending in the default file name counts as the
        // placeholder.
        if (isNonEmptyStr(objUrl)  && objUrl.endsWith(defaultImgURL)) {
            return null;
        } else {
            return objUrl;
        }

    }

    public boolean isOvernight(){
        // 1440 minutes is a full day, so an end time at or past it falls on the next day.
        return endTime >= 1440;
    }

    public boolean isDaily() {

        return frequency() == TaskFrequency.DAILY;

    }

    public boolean isWeekly() {
        return frequency() == TaskFrequency.WEEKLY;
    }

    public boolean isMonthly() {

        return frequency() == TaskFrequency.MONTHLY;
    }

    TaskFrequency taskFrequency;

    private TaskFrequency frequency() {
        // The parsed frequency is cached on first use; a later change to freqTypeIID is not picked
        // up, and a null result is parsed again on each call.
        if (taskFrequency == null) {
            taskFrequency = TaskFrequency.fromID(freqTypeIID);
        }
        return taskFrequency;
    }




    public int getTimeIndex() {

        int  mins = endTime;

        // Negative end times, such as -1, are reported as 0.
        if (mins < 0) {
            mins = 0;
        }

        return mins;

    }


}
