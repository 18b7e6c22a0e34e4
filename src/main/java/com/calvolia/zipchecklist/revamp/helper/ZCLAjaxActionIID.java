/*
 * Collects the action identifiers for server requests, each written as a target name, an
 * underscore and a method name on that target. Some targets are the checklist bean and others are
 * entities such as EOSiteTask or EOSiteDayChecklist. Callers use these constants instead of
 * literals, so the request and any lookup keyed by the action, such as the message table in
 * ZCLResponseUtil, share one spelling.
 */
package com.calvolia.zipchecklist.revamp.helper;

public interface ZCLAjaxActionIID {

    String DASHBOARDDATA = "HWZipChecklistBean_getDashboardData";
    String SITE_UPDATE_MULTI = "EOSiteTask_updateMultipleObjects";
    String TASK_UPDATE = "EOSiteTask_updateTask";
    String ALL_SITE_CHECKLIST = "HWZipChecklistBean_getAllSiteChecklist";
    /**
     * Holds the same string as RE_ASSIGN_TASK, so the two cannot be told apart at runtime, and any
     * lookup keyed by the value treats them as one action.
     */
    String ASSIGN_TASK_AND_UNASSIGN_TASK = "HWZipChecklistBean_assignTasks";
    String UPDATE_TASK_STATUS = "HWZipChecklistBean_updateTaskStatus";
    String LOAD_TASK_ASSIGNMENT_CHECKLIST = "HWZipChecklistBean_getTasksForAssignment";
    String DELETE_ON_DEMAND_CHECKLIST = "EOSiteDayChecklist_deleteObject";
    String HISTORICAL_CHECKLIST = "HWZipChecklistBean_getHistoricalChklists";
    String GET_FILTERED_HISTORICAL_CHECKLIST = "HWZipChecklistBean_getFilterHistoricalChklist";
    String GET_FILTERED_SITE_CHECKLIST = "HWZipChecklistBean_getFilteredSiteChklist";
    String ALL_SITE_CHECKLIST_FOR_CREW = "HWZipChecklistBean_getSiteChklistByRole";
    String ZIP_GET_TASK_LIST = "HWZipChecklistBean_getTasksForChecklist";
    String DASHBOARDDATA_DETAILS = "HWZipChecklistBean_getDashboardDetailForMob";
    String DELETE_ATTACHMENT = "HWZipChecklistBean_deleteEOChkSiteFile";
    String UPLOAD_ATTACHMENT = "HWZipChecklistBean_uploadAttachment";
    String RE_ASSIGN_TASK = "HWZipChecklistBean_assignTasks";
    String LOAD_TASK_ASSIGNMENT = "HWZipChecklistBean_getAssignmentChklists";
    String UPDATE_MULTIPLE_VAL_TASK = "HWZipChecklistBean_updateMultiValTask";
    String CREATE_ONDEMAND_CHECKLIST = "HWZipChecklistBean_createOnDemandChecklist";
    String DASHBOARDDATA_NEW = "HWZipChecklistBean_getDashboardDataForMob";
    String UPDATE_CRCT_TASKWITHTEMP = "HWZipChecklistBean_updateCrctTaskWithTemp";
    String ESCALATES_TASK = "HWZipChecklistBean_updateEscalatesTask";
    String CLOSE_ESCALATION_TASK = "EOChkSiteTask_dismissEscalatedTask";
    String TREND_REPORT = "EOSiteChkGroup_chkTrendReport";
    String SHARE_TASK = "EOSiteTask_shareTask";
    /**
     * ADD_COMMENT targets the task entity while ADD_TASK_COMMEENT targets the checklist bean, so
     * they are separate actions despite their similar names.
     */
    String ADD_COMMENT = "EOSiteTask_addComment";
    String ADD_TASK_COMMEENT = "HWZipChecklistBean_addTaskComment";
}
