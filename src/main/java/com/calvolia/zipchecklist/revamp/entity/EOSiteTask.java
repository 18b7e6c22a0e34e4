/*
 * Holds one checklist task's data in public fields and derives what the screens show from it:
 * localized "by … @ time" lines, dates, icons, colors, the frequency letter, the read-only state
 * and the temperature range check. Date and timestamp fields arrive as strings and are parsed into
 * transient caches on first use by their getters. The temperature check runs getTemperatureRange,
 * then getTemperatureFrom and getTemperatureUpTo, then isTempOutOfRange, calcTempOutOfRange and
 * getActualStrAnswer. updateEOSiteTask refreshes this object from a newer instance.
 * setLastTaskCompleted and shareTask start a server update and an e-mail share.
 */
package com.calvolia.zipchecklist.revamp.entity;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.foundation.FNDate;
import com.android.foundation.FNTimestamp;
import com.android.foundation.FNTransient;
import com.android.foundation.entity.FNView;
import com.android.foundation.factory.FNResponseUtilFactory;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.component.FNMultiOptionSwitch;
import com.android.foundation.util.FNDateUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNTimeUtil;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.cloud.entity.EOFile;
import com.calvolia.cloud.entity.EOFileDetail;
import com.calvolia.foundation.HWEntityObject;
import com.calvolia.foundation.bean.BNEComposeEmail;
import com.calvolia.foundation.entity.EOCommentDetail;
import com.calvolia.foundation.entity.EOCustUser;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.foundation.util.HWUtil;
import com.calvolia.zipchecklist.activities.R;
import com.calvolia.zipchecklist.revamp.bean.BNETaskData;
import com.calvolia.zipchecklist.revamp.enums.TaskType;
import com.calvolia.zipchecklist.revamp.helper.ZCLEnums;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class EOSiteTask extends HWEntityObject {
    /**
     * Filled by getacknowledgedAtTiemStamp on first call; once set it is not rebuilt if
     * acknowledgedAt later changes.
     */
    @FNTransient
    private transient FNTimestamp acknowledgedAtTiemStamp;
    public String acknowledgedAt;
    public EOAssignedTask acknowledgedByMap;
    public String answerType;
    public EOAssignedTask assignToMap;
    public boolean boolAnswer;
    public String busiDate;
    public String chkCtgryName;
    public String chkListName;
    public String completedAt;
    @FNTransient
    private transient FNDate completedAtFNDate;
    public long completedBy;
    public EOCustUser completedByMap;
    public String correctiveAckAt;
    @FNTransient
    private transient FNTimestamp correctiveAckAtTiemStamp;
    public boolean correctiveAcknowledged;
    public String correctiveAction;
    public String correctiveAt;
    public boolean correctiveStatus;
    @FNTransient
    private transient FNTimestamp correctiveTiemStamp;
    public String crctActionDesc;
    public EOCustUser createdByMap;
    public long custCorrectiveAction;
    public ArrayList<EOCommentDetail> eoTkCommentDetailArray = new ArrayList<>();
    public ArrayList<EOFileDetail> eoTkFileDetailArray = new ArrayList<>();
    public String eoCustTaskSetup_description;
    public String eoCustTaskSetup_description2;
    public String eoCustTaskSetup_expDescription;
    public long eoCustTkMinorCtgry;
    public float floatAnswer;
    @FNTransient
    private transient FNDate fnBusiDate;
    public boolean followUpAcknowledged;
    public String followUpAt;
    public String followUpDesc;
    @FNTransient
    private transient FNTimestamp followUpTiemStamp;
    public EOAssignedTask followedByMap;
    public String freqTypeIID;
    public int intAnswer;
    public boolean isActiveCrctTask;
    public boolean isAuthorized;
    public boolean isCompleted;
    public boolean isCritical;
    public boolean isDaily;
    public boolean isEditable;
    public boolean isFollowUp;
    public boolean isMandatory;
    public boolean isMonthly;
    public boolean isWeekly;

    public int noOfAttachment;
    public int noOfComments;
    public Integer objLogoDetail;
    public String objUrl;
    public String taskDescription;
    /**
     * Read only through correctiveActionAddedBy under the key "title"; it starts empty, so that
     * method returns "" until the map is filled.
     */
    public HashMap<String, Object> correctiveByMap = new HashMap<>();
    /**
     * taskType compares this case-insensitively with the lower-cased answer type, so "temprature"
     * in any letter case maps to TaskType.TEMPERATURE.
     */
    private String TEMPRATURE = "TEMPRATURE";

    /**
     * Parses followUpAt on the first call and reuses the result; if the parse yields null, the
     * next call parses again.
     */
    public FNTimestamp getFollowUpTiemStamp() {
        if (followUpTiemStamp == null) {
            followUpTiemStamp = FNTimeUtil.getTimestamp(followUpAt);
        }
        return followUpTiemStamp;
    }

    public FNTimestamp getCorrectiveTimeStamp() {
        if (correctiveTiemStamp == null) {
            correctiveTiemStamp = FNTimeUtil.getTimestamp(correctiveAt);
        }
        return correctiveTiemStamp;
    }

    /**
     * Returns "" for an empty map; otherwise String.valueOf of the "title" entry, so a map without
     * that key gives the text "null".
     */
    public String correctiveActionAddedBy() {
        return isEmpty(correctiveByMap) ? "" : String.valueOf(correctiveByMap.get("title"));
    }

    /**
     * Builds "<localized label> <title> @ <row-formatted time>" from the cached acknowledgement
     * timestamp, or "" when no acknowledger is set.
     */
    public String getTaskAcknowldgedBy() {

        return acknowledgedByMap != null ? FNStringUtil.getStringForID(R.string.task_acknowledged_by) + " " + acknowledgedByMap.title + " @ " + getacknowledgedAtTiemStamp().toRowFormat() : "";

    }

    /**
     * Same shape as getTaskAcknowldgedBy but with ": " after the label, using followUpAt's cached
     * timestamp.
     */
    public String getTaskFollowedBy() {

        return followedByMap != null ? FNStringUtil.getStringForID(R.string.followUpSetBy) + ": " + followedByMap.title + " @ " + getFollowUpTiemStamp().toRowFormat() : "";

    }

    /**
     * Returns null while completedAt is null; updateEOSiteTask clears the cache so a copied
     * completedAt is parsed again.
     */
    public FNDate getCompletedAt() {

        if (completedAtFNDate == null && completedAt != null) {
            completedAtFNDate = FNDateUtil.getDate(completedAt);
        }

        return completedAtFNDate;
    }

    public FNDate getBusiDate() {

        if (fnBusiDate == null && busiDate != null) {
            fnBusiDate = FNDateUtil.getDate(busiDate);
        }

        return fnBusiDate;
    }

    /**
     * Needs busiDate to be set, because getBusiDate returns null when it is missing; monthly tasks
     * show the short month name and all others the mail format.
     */
    public String getFormatedDate() {
        return isMonthly ? getBusiDate().shortMonthName() : getBusiDate().toMailFormat();
    }

    /**
     * Returns the range as "from~to". It falls back to "0~0" when the value is empty or lacks a
     * part, so index 1 always exists for the split callers and both bounds parse. "5~" also falls
     * back, since split drops trailing empty strings, and so does "~41".
     */
    public String getTemperatureRange() {

        return isValidTemp() ? eoCustTaskSetup_description2 : "0~0";

    }

    /**
     * For example "2~8" splits into "2" and "8" and passes, while "abc" gives a single part and
     * makes getTemperatureRange return "0~0".
     */
    private boolean isValidTemp() {
        return isNonEmptyStr(eoCustTaskSetup_description2) && eoCustTaskSetup_description2.split("~").length > 1 && isNonEmptyStr(eoCustTaskSetup_description2.split("~")[0]);
    }

    /**
     * Each call splits the range again; index 0 is the lower bound.
     */
    public String getTemperatureFrom() {

        return getTemperatureRange().split("~")[0];

    }

    public String getTemperatureUpTo() {

        return getTemperatureRange().split("~")[1];

    }

    /**
     * Both bounds must be numeric text: isValidTemp only checks that the parts exist, so a range
     * such as "a~b" makes Float.parseFloat throw NumberFormatException.
     */
    public boolean isTempOutOfRange() {

        float from = Float.parseFloat(getTemperatureFrom());
        float upTo = Float.parseFloat(getTemperatureUpTo());

        return calcTempOutOfRange(from, upTo);

    }

    /**
     * Both bounds are inclusive, and a task that is not completed is never out of range. Example:
     * range "2~8", completed, Fahrenheit display, floatAnswer 10.4 gives answer "10", and 10 > 8
     * returns true. An answer of exactly 8 counts as in range.
     */
    private boolean calcTempOutOfRange(float from, float upTo) {

        String temperatureInStr = getActualStrAnswer();
        temperatureInStr = isNonEmptyStr(temperatureInStr) ? temperatureInStr : "0";
        float temperature = Float.parseFloat(temperatureInStr);
        return isCompleted && !(temperature >= from && temperature <= upTo);

    }

    /**
     * The user's temperature format is read before the completion check, so
     * currentUser().defaultFormat must exist even for incomplete tasks. Example: floatAnswer 98.6
     * gives "37" in Celsius, from (98.6 − 32) × 5 / 9 = 37.0, and "99" otherwise.
     */
    public String getActualStrAnswer() {

        String temparatureFormat = currentUser().defaultFormat.tempFormat;

        if (!isCompleted)
            return "";

        // Conversion needs both isAuthorized and a "C" format in any case; TEMPERATURE answers are
        // only rounded, never converted.
        boolean isCelcius = isAuthorized && temparatureFormat.equalsIgnoreCase("C");

        // thermometer answers are stored in Fahrenheit and converted for Celsius display
        return (isCelcius && taskType() == TaskType.THERMOMETER) ? String.valueOf(Math.round((double) ((floatAnswer - 32.0f) * 5.0f / 9.0f))) : String.valueOf(Math.round(floatAnswer));
    }

    /**
     * Posts {"isLastTaskCompleted": true} to the "EOSiteTask_updateTask" action URL, with this
     * task's primaryKey as the headerID query parameter. On success it reloads the fragment's back
     * screen; failure, cancel and dialog dismiss do nothing.
     */
    private void setLastTaskCompleted(View view, final FNFragment fnFragment) {

        FNResponseUtilFactory.util().addToMap("EOSiteTask_updateTask", "");

        HashMap<String, Object> param = new HashMap<>();
        param.put("isLastTaskCompleted", true);


        FNHttpRequest request = FNHttpUtil.initPostRequest("EOSiteTask_updateTask", new FNView(view), application().actionURLs("EOSiteTask_updateTask"));
        request.addToQueryParamHash("headerID", primaryKey);
        request.setRequest(param);
        request.setResultEntityType(EOSiteTask.class);

        FNHttpUtil.doRequest(new IHttpCallback() {

            @Override
            public WeakReference<Fragment> currentFragmentRef() {
                return new WeakReference<Fragment>(fnFragment);
            }

            @Override
            public void onHttpSuccess(IHTTPReq httpReq, FNHttpResponse httpRes) {
                fnFragment.reloadBackScreen();

            }

            @Override
            public void onHttpMsgDlgDismiss(IHTTPReq httpReq, FNHttpResponse httpRes) {


            }

            @Override
            public void onHttpFailure(IHTTPReq httpReq, FNHttpResponse httpRes) {

            }

            @Override
            public void onHttpCancelled(IHTTPReq httpReq) {

            }
        }, request);
    }


    /**
     * Same as the two-argument form with the flag set to true.
     */
    public void updateEOSiteTask(EOSiteTask eoTemp) {
        updateEOSiteTask(eoTemp, true);
    }

    /**
     * Copies fields from eoTemp. The comment and file lists are shared by reference, not copied.
     * The two FNDate caches and taskType are reset; the timestamp caches keep earlier values.
     */
    public void updateEOSiteTask(EOSiteTask eoTemp, boolean makeInstanceInEoTemp) {
        // Only the assigned fields are taken. Others, such as acknowledgedAt, followUpAt,
        // correctiveAt, chkCtgryName, isEditable and the isDaily, isWeekly and isMonthly flags,
        // keep their current values.
        EOSiteTask eoTempReferance = eoTemp;
        completedAt = eoTempReferance.completedAt;
        isFollowUp = eoTempReferance.isFollowUp;
        completedByMap = eoTempReferance.completedByMap;
        eoCustTkMinorCtgry = eoTempReferance.eoCustTkMinorCtgry;
        busiDate = eoTempReferance.busiDate;
        eoTkCommentDetailArray = eoTempReferance.eoTkCommentDetailArray;
        taskDescription = eoTempReferance.taskDescription;
        eoCustTaskSetup_description2 = eoTempReferance.eoCustTaskSetup_description2;
        noOfComments = eoTempReferance.noOfComments;
        createdByMap = eoTempReferance.createdByMap;
        eoTkFileDetailArray = eoTempReferance.eoTkFileDetailArray;
        isCritical = eoTempReferance.isCritical;
        completedBy = eoTempReferance.completedBy;
        isCompleted = eoTempReferance.isCompleted;
        boolAnswer = eoTempReferance.boolAnswer;
        intAnswer = eoTempReferance.intAnswer;
        floatAnswer = eoTempReferance.floatAnswer;
        custCorrectiveAction = eoTempReferance.custCorrectiveAction;
        correctiveStatus = eoTempReferance.correctiveStatus;
        fnBusiDate = null;
        completedAtFNDate = null;
        // Cleared so getTaskType reads the newly copied freqTypeIID.
        taskType = null;
        followUpDesc = eoTempReferance.followUpDesc;
        followUpAcknowledged = eoTempReferance.followUpAcknowledged;
        correctiveAction = eoTempReferance.correctiveAction;
        assignToMap = eoTempReferance.assignToMap;
        freqTypeIID = eoTempReferance.freqTypeIID;
        chkListName = eoTempReferance.chkListName;
        answerType = eoTempReferance.answerType;
        followedByMap = eoTempReferance.followedByMap;
        acknowledgedByMap = eoTempReferance.acknowledgedByMap;
        objUrl = eoTempReferance.objUrl;
        isAuthorized = eoTempReferance.isAuthorized;
        correctiveAcknowledged = eoTempReferance.correctiveAcknowledged;

    }


    /**
     * Joins the current user's title and the localized "shared a task" text with one space.
     */
    public String shareSubject() {

        String currentUser = currentUser().getTitle();
        String shared_a_task = FNStringUtil.getStringForID(R.string.shared_a_task);

        return currentUser + " " + shared_a_task;
    }

    /**
     * Returns a new list holding each detail's eoFile in order; an empty detail list gives an
     * empty list.
     */
    public ArrayList<EOFile> eoFileArray() {

        ArrayList<EOFile> eoFileFileArray = new ArrayList<>();

        for (EOFileDetail eoFileDetail : eoTkFileDetailArray) {
            eoFileFileArray.add(eoFileDetail.eoFile);
        }

        return eoFileFileArray;
    }


    // a String argument is treated as a search term matched against the task's texts
    @Override
    public boolean equals(Object object) {

        // The term is lower-cased once. Because && binds tighter than ||, the map checks guard the
        // title lookups. taskDescription and chkCtgryName must be non-null here. An empty string
        // matches every task, since contains("") is true.
        if (object instanceof String) {

            String stringObject = ((String) object).toLowerCase();

            return taskDescription.toLowerCase().contains(stringObject)
                    || chkCtgryName.toLowerCase().contains(stringObject)
                    || correctiveActionAddedBy().toLowerCase().contains(stringObject)
                    || !isEmpty(acknowledgedByMap) && acknowledgedByMap.title.toLowerCase().contains(stringObject)
                    || !isEmpty(followedByMap) && followedByMap.title.toLowerCase().contains(stringObject);

        }

        // Any non-String argument uses HWEntityObject's equality.
        return super.equals(object);

    }


    /**
     * Cache for getTaskType; updateEOSiteTask clears it.
     */
    private ZCLEnums taskType;

    /**
     * An empty freqTypeIID gives DAILY without caching. Otherwise the id is lower-cased with
     * Locale.US and looked up once. An unknown id yields null, which is not cached, so it is
     * looked up again on each call and DAILY is returned.
     */
    public ZCLEnums getTaskType() {

        if (isEmptyStr(freqTypeIID)) {

            return ZCLEnums.DAILY;

        } else {

            if (taskType != null)
                return taskType;

            taskType = ZCLEnums.fromID(freqTypeIID.toLowerCase(Locale.US));

        }

        return taskType == null ? ZCLEnums.DAILY : taskType;

    }

    public String getTemparatureFormart() {
        return currentUser().defaultFormat.tempFormat;
    }

    /**
     * Example: range "2~8" with format "C" gives "2°C to 8°C"; the bounds are shown as stored,
     * with no conversion.
     */
    public String getTemratureRange() {

        String format = getTemparatureFormart();

        return getTemperatureFrom() + "°" + format + " to " + getTemperatureUpTo() + "°" + format;

    }

    public int commentCount() {
        return eoTkCommentDetailArray != null ? eoTkCommentDetailArray.size() : 0;
    }

    public boolean isAssigned() {
        return assignToMap != null;
    }

    public boolean isTempratureTask() {
        return taskType() == TaskType.THERMOMETER || taskType() == TaskType.TEMPERATURE;
    }

    /**
     * isTempOutOfRange, which parses the range, runs only for completed tasks; incomplete tasks
     * are gray.
     */
    public int tempIndicatorColorCode() {
        return !isCompleted ? R.color.gray : isTempOutOfRange() ? com.calvolia.foundation.R.color.red : R.color.green2;
    }


    /**
     * getAnswerType is lower-cased, so an answerType of "Temprature" becomes "temprature" and
     * matches TEMPRATURE. Any other non-empty value is passed to TaskType.fromID in lower case.
     */
    public TaskType taskType() {

        if (isNonEmptyStr(getAnswerType()) && getAnswerType().equalsIgnoreCase(TEMPRATURE))
            return TaskType.TEMPERATURE;
        else if (!isNonEmptyStr(getAnswerType()) || TaskType.fromID(getAnswerType()) == null) //this maybe invalid answer type if so return TaskType.YES_NO
            return TaskType.YES_NO;
        else
            return TaskType.fromID(getAnswerType());

    }


    /**
     * THERMOMETER and TEMPERATURE share one icon; YES_NO and every other type fall to the default.
     */
    public int getTaskIconDrawable() {

        switch (taskType()) {
            case EQUIPMENT:
                return R.drawable.equipment;
            case TEMPERATURE:
                return R.drawable.temperture;
            case THERMOMETER:
                return R.drawable.temperture;
            default:
                return R.drawable.yes_no;

        }

    }

    /**
     * Ranks DAILY as 1, WEEKLY as 2 and MONTHLY as 3; any other ZCLEnums value ranks 999.
     */
    private int getSortingStatus() {

        switch (getTaskType()) {

            case DAILY:
                return 1;
            case WEEKLY:
                return 2;
            case MONTHLY:
                return 3;
            default:
                return 999;
        }

    }

    /**
     * Returns null rather than "" for an empty description; getHtmlAltaMessage turns that null
     * into an empty body.
     */
    public String getEexpDescription() {

        return isNonEmptyStr(eoCustTaskSetup_expDescription) ? eoCustTaskSetup_expDescription : null;
    }

    /**
     * Example: with no description this gives the XML header followed by
     * "<html><body></body></html>".
     */
    public String getHtmlAltaMessage() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><body>" + (getEexpDescription() == null ? "" : getEexpDescription()) + "</body></html>";
    }

    /**
     * An incomplete task shows NONE; a completed one shows COMPLETE when boolAnswer is true,
     * otherwise INCOMPLETE.
     */
    public FNMultiOptionSwitch.State getState() {

        return isCompleted ? boolAnswer ? FNMultiOptionSwitch.State.COMPLETE : FNMultiOptionSwitch.State.INCOMPLETE : FNMultiOptionSwitch.State.NONE;
    }


    public boolean isCurrentTask() {

        return isEditable;

    }


    /**
     * isMonthly is checked before isWeekly, so a task with both set shows "M"; with neither, "D"
     * is returned without reading isDaily.
     */
    public String getFrequencyTypeText() {

        if (isMonthly) {
            return "M";
        } else if (isWeekly) {
            return "W";
        } else {
            return "D";

        }


    }


    /**
     * Uses the same precedence as getFrequencyTypeText: monthly, then weekly, then the daily
     * color.
     */
    public int getFrequencyTypeColor() {

        if (isMonthly) {
            return com.android.foundation.R.color.voilete3_color;
        } else if (isWeekly) {
            return com.android.foundation.R.color.light_green_color;
        } else {
            return com.android.foundation.R.color.blue_color;

        }

    }

    /**
     * && binds tighter than ||. Read-only applies when the task is not editable, or its corrective
     * action is acknowledged, or a customer corrective action id above 0 is set while this is not
     * an active corrective task.
     */
    public boolean isCorrectiveReadOnly() {

        return !isCurrentTask() || correctiveAcknowledged || custCorrectiveAction > 0 && !isActiveCrctTask;

    }

    public int getCorrectiveNotesDrawable() {
        return isNonEmptyStr(correctiveAction) ? R.drawable.corrective_notes_red : R.drawable.corrective_notes_grey;
    }

    /**
     * Lower-cases with Locale.US so type lookups do not depend on the device locale; null or empty
     * gives "".
     */
    public String getAnswerType() {
        return isNonEmptyStr(answerType) ? answerType.toLowerCase(Locale.US) : "";
    }

    /**
     * Returns silently for a null or empty request and shows an error when it has no users.
     * Otherwise it builds the e-mail bean from this task's key, checklist name, description and
     * frequency, then opens the compose screen titled with the localized "Share" and "Task".
     */
    public void shareTask(HWFragment eoSiteTask, BNETaskData request) {

        if (isEmpty(request))
            return;

        if (isEmpty(request.bneChkecklistUserArray)) {
            FNUIUtil.showErrorIndicator(R.string.no_emp_present);
            return;
        }

        String eventTitle = FNStringUtil.getStringForID(R.string.share) + " " + FNStringUtil.getStringForID(R.string.task);
        BNEComposeEmail bneComposeEmail = new BNEComposeEmail(request.bneChkecklistUserArray, "EOSiteTask_shareTask", request.enableEmailFlag, Long.valueOf(primaryKey), FNStringUtil.getStringForID(R.string.task_shared));
        bneComposeEmail.label2 = FNStringUtil.getStringForID(R.string.checklist);
        bneComposeEmail.label3 = FNStringUtil.getStringForID(R.string.task_desc);
        bneComposeEmail.freqTypeIID = freqTypeIID;
        bneComposeEmail.displayString2 = chkListName;
        bneComposeEmail.displayString3 = eoCustTaskSetup_description;
        bneComposeEmail.setSubject(shareSubject());

        HWUtil.openComposeMailFragment(eoSiteTask, bneComposeEmail, eventTitle);

    }

    /**
     * Parses acknowledgedAt once and reuses it; updateEOSiteTask does not clear this cache.
     */
    public FNTimestamp getacknowledgedAtTiemStamp() {
        if (acknowledgedAtTiemStamp == null) {
            acknowledgedAtTiemStamp = FNTimeUtil.getTimestamp(acknowledgedAt);
        }
        return acknowledgedAtTiemStamp;
    }

    /**
     * Parses correctiveAckAt once and reuses it; a null parse result is retried on the next call.
     */
    public FNTimestamp getcorrectiveAckAtTimeStamp() {
        if (correctiveAckAtTiemStamp == null) {
            correctiveAckAtTiemStamp = FNTimeUtil.getTimestamp(correctiveAckAt);
        }
        return correctiveAckAtTiemStamp;
    }
}
