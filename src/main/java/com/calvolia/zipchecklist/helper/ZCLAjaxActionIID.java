/*
 * Holds action identifiers as string constants, each shaped as a prefix and an action name joined
 * by an underscore, so callers name an action by constant instead of repeating its text.
 * ZCLResponseUtil registers one of them, ADD_COMMENT.
 */
package com.calvolia.zipchecklist.helper;

public interface ZCLAjaxActionIID {
	/**
	 * Interface fields are implicitly public static final, and these compile-time constant strings
	 * are inlined into callers, so callers need recompiling after a value changes.
	 */
	String TREND_REPORT = "EOSiteMain_checklistTrendReport";
	String TASK_UPDATE = "EOSiteTask_updateTask";
	String EOSITETASK_ACKFollowUp_TASK = "EOSiteTask_ackFollowUp";
	String DASHBOARD_DATA = "RIBRedBookBean_dashBoardData";
	String ALL_SITE_TASKS = "EOSiteMain_getAllSiteTasks";
	String FILTERED_TASK = "EOSiteMain_getFilteredSiteTask";
	String SITE_TASK_UPDATE = "EOSiteTask_updateObject";
    String UPDATE_CORCT_TASK_MOB = "EOSiteTask_updateCrctTaskMob";
    String UPDATE_FOLLOWUP = "EOSiteTask_updateFollowUp";
    String UPDATE_CORRECTIVE_TASK = "EOSiteTask_updateCorrectiveTask";
	String SITE_UPDATE_MULTI = "EOSiteTask_updateMultipleObjects";
	String SHARE_TASK = "EOSiteTask_shareTask";
	String TASKS_FOR_DATE_RANGE = "RIBRedBookBean_getTasksForDateRange";
	String ASSIGN_TASK = "RIBRedBookBean_assignTasks";
	String ALLCORRECTIVE_ACKNOWLEDGE = "RIBRedBookBean_ackCorrectiveActions";
	String ALLFOLLOWUP_ACKNOWLEDGE = "RIBRedBookBean_ackFollowUps";
	String DELETE_TRAVLE_LIST = "EOSiteDayChklist_deleteObject";
	String CREATE_ON_DEMAND_CHECKLIST = "EOCustCatChkList_createOnDemandChecklist";
	String UPDATE_CORRECTIVEack_TASK = "EOSiteTask_ackCorrectiveTask";
    String EntityData = "FNPageLoadBean_entityData";
    String  CHECKLIST_FOR_CATEGORY= "EOSiteMain_getChklistForCat";
    String ADD_COMMENT= "EOSiteTask_addComment";
	String ADD_NOTES = "EOSiteMain_addChkNotes";
	String SAVE_INDUSTRY = "RIBCheckListWizBean_saveTasks";
	String GET_INDUSTRY = "RIBCheckListWizBean_eoIndustries";


}
