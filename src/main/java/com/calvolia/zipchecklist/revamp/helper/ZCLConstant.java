/*
 * Holds shared constants: a zero key for unassigned tasks, two entity names and the degree sign.
 */
package com.calvolia.zipchecklist.revamp.helper;

public interface  ZCLConstant {

    long UNASSIGED_TASKPK = 0;
    String EOLog = "EOLog";
    String EOSiteTask = "EOSiteTask";
    String DEGREE = "\u00B0";

}
