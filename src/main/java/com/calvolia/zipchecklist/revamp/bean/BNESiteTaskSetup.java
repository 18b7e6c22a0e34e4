/*
 * Holds one checklist task as loaded data and derives its answer state from it: completion,
 * temperature range checks, indicator colors, list-task options and display strings. Temperature
 * tasks run in one of two modes, chosen by isMultiValueSetup. One mode uses a single floatAnswer.
 * The other uses up to five string readings, tempAnswer1 to tempAnswer5, of which the first
 * noOfTempToBeTaken are expected. Edits to multi readings go through lastUpdatedMultiTempKey,
 * which must name a reading field before canMarkComplete and updatedTempAnswerKeyValues read it.
 * The derived methods build on each other: isCompleted feeds isTempOutOfRange, which feeds
 * fieldIndicatorColorCode.
 */
package com.calvolia.zipchecklist.revamp.bean;

import com.android.foundation.FNDate;
import com.android.foundation.FNTimestamp;
import com.android.foundation.FNTransient;
import com.android.foundation.json.FNGson;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNDateUtil;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNTimeUtil;
import com.calvolia.cloud.entity.EOFile;
import com.calvolia.foundation.HWEntityObject;
import com.calvolia.foundation.entity.EOCommentDetail;
import com.calvolia.foundation.entity.EOCustUser;
import com.calvolia.zipchecklist.activities.R;
import com.calvolia.zipchecklist.revamp.entity.EOChkTaskEscalation;
import com.calvolia.zipchecklist.revamp.entity.EOCustCorrectiveAction;
import com.calvolia.zipchecklist.revamp.entity.TaskItemList;
import com.calvolia.zipchecklist.revamp.entity.ZCEmpMain;
import com.calvolia.zipchecklist.revamp.enums.TaskType;
import com.calvolia.zipchecklist.revamp.helper.ZCLEnums;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BNESiteTaskSetup extends HWEntityObject {

    public long eoSiteDayChklistPK;
    public long eoChkSiteTaskPK;
    public long eoCustChkTaskSetupPK;
    public long eoCustCorrectiveAction;


    public String description;
    public String expDescription;
    public String taskTypeIID;
    public boolean boolAnswer;
    public String strAnswer;
    public float floatAnswer;
    public float intAnswer;
    public String checkListTypeIID;

    public boolean isNumberTask;
    public boolean isYesNoTask;
    public boolean isTextTask;
    public boolean isListTask;
    public boolean isTempTask;
    public boolean isOnDemand;
    public boolean isPictureReqd;
    public boolean isExceptionEnabled;
    public String completedAt;
    public EOCustUser completedByMap;
    public ZCEmpMain assignToMap;
    public String listTask;
    public String textDesc;
    public float minTemp;
    public float maxTemp;
    public boolean isCurrencyTask;
    public ArrayList<BNEChkTaskFile> eoChkTaskFileDetailArray = new ArrayList<>();
    public ArrayList<EOCommentDetail> eoChkTaskCommentDetailArray = new ArrayList<>();
    public ArrayList<EOCustCorrectiveAction> eoCustChkTaskCrctActionArray = new ArrayList<>();
    public EOChkTaskEscalation eoChkTaskEscalation;
    /**
     * Cache for fnCompletedAt(). A null parse result is not kept, so the next call parses
     * completedAt again.
     */
    @FNTransient
    private transient FNTimestamp fnCompletedAt;
    /**
     * Cache for busiDate(). It stays null while busiDate is empty, and busiDate() then returns
     * null.
     */
    @FNTransient
    private transient FNDate fnBusiDate;

    public String formattedCompletedAt;
    /**
     * Parses completedAt on first use and reuses the result after that, so a later change to
     * completedAt is not picked up.
     */
    public FNTimestamp fnCompletedAt() {
        if (fnCompletedAt == null) {
            fnCompletedAt = FNTimeUtil.getTimestamp(completedAt);
        }
        return fnCompletedAt;
    }

    public String cdnImgUrl;
    /**
     * Completion flag for single-value tasks. isCompleted() ignores it when isMultiValueSetup is
     * set and counts the filled readings instead.
     */
    private boolean isCompleted;

    private String busiDate;
    /**
     * Same lazy parse as fnCompletedAt(), but skipped for an empty string. isHistoricalTask treats
     * the resulting null as a past date.
     */
    public FNDate busiDate() {
        if (fnBusiDate == null && isNonEmptyStr(busiDate)) {
            fnBusiDate = FNDateUtil.getDate(busiDate);
        }
        return fnBusiDate;
    }

    /**
     * Number of reading slots expected, counted from tempAnswer1. recordedMultiTemp indexes a
     * five-element array with it, so it must not exceed 5.
     */
    public int noOfTempToBeTaken;

    public String tempDesc1, tempDesc2, tempDesc3, tempDesc4, tempDesc5;
    public String tempAnswer1, tempAnswer2, tempAnswer3, tempAnswer4, tempAnswer5;

    public boolean isMultiValueSetup;


    @FNTransient
    public transient Boolean isPictureReqEditText = false;

    @FNTransient
    public transient Boolean isChecked = false;

    /**
     * In multi mode, any filled slot among all five is checked, whatever noOfTempToBeTaken is, and
     * empty slots never count. A single-value task reports false until it is completed, so an
     * unanswered floatAnswer of 0 is not flagged.
     */
    public boolean isTempOutOfRange() {

        if (isMultiValueSetup) {

            if (isTempOutOfRange(tempAnswer1) || isTempOutOfRange(tempAnswer2) || isTempOutOfRange(tempAnswer3) || isTempOutOfRange(tempAnswer4) || isTempOutOfRange(tempAnswer5))
                return true;
            else return false;
        } else {
            if (!isCompleted()) return false;
            return isTempOutOfRange(floatAnswer);
        }
    }


    /**
     * An empty string is never out of range. Other text is converted by FNObjectUtil.floatValue
     * and then range-checked.
     */
    public boolean isTempOutOfRange(String tempStr) {
        return isNonEmptyStr(tempStr) && isTempOutOfRange(FNObjectUtil.floatValue(tempStr));
    }

    /**
     * Both bounds are inclusive: with minTemp 0 and maxTemp 5, readings 0 and 5 pass, while 5.1
     * and -0.5 are out of range.
     */
    public boolean isTempOutOfRange(float temp) {
        return minTemp > temp || maxTemp < temp;
    }

    /**
     * Comparing against a String does a case-insensitive substring match on textDesc in the US
     * locale, so textDesc must be non-null then. Any other argument uses the inherited equals.
     */
    @Override
    public boolean equals(Object object) {

        if (object instanceof String) {
            String searchTerm = ((String) object).toLowerCase(Locale.US);
            return this.textDesc.toLowerCase(Locale.US).contains(searchTerm) || this.textDesc.toLowerCase(Locale.US).contains(searchTerm);
        }
        return super.equals(object);
    }

    /**
     * listTask holds a JSON object keyed "0", "1" and so on. Each value is mapped to a
     * TaskItemList whose primaryKey becomes its index. If a key in that sequence is missing, or
     * the text is not valid JSON, the JSONException is printed and the items parsed so far are
     * returned. For example, {"0":{..},"2":{..}} has length 2, so key "1" is looked up, the lookup
     * fails, and one item comes back.
     */
    public ArrayList<TaskItemList> getListTaskAllItems() {
        ArrayList<TaskItemList> taskItemLists = new ArrayList<>();
        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(listTask);

            for (int i = 0; i < jsonObject.length(); i++) {
                Object value = jsonObject.get(FNObjectUtil.stringValue(i));
                TaskItemList taskItemList = (TaskItemList) FNGson.store().fromJson(TaskItemList.class, value);
                taskItemList.primaryKey = i;
                taskItemLists.add(taskItemList);


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return taskItemLists;
    }

    /**
     * Returns a color resource id. Currency tasks get the theme color when done. Temperature tasks
     * get red when out of range and green2 when in range. Both get gray while incomplete, and any
     * other task type gets 0.
     */
    public int fieldIndicatorColorCode() {


        if (isCurrencyTask) {
            return isCompleted() ? R.color.appTheamColor : R.color.gray;
        } else if (isTempTask) {
            if (isCompleted()) {
                if (isTempOutOfRange() == true) {
                    return com.calvolia.foundation.R.color.red;
                } else {
                    return R.color.green2;
                }
            } else {
                return R.color.gray;
            }
        }
        return 0;
    }

    /**
     * Per-reading variant for multi mode, where an empty reading is shown gray rather than as in
     * range.
     */
    public int multiTempIndicatorColorCode(String tempStr) {
        if (isEmptyStr(tempStr)) return R.color.gray;
        return isTempOutOfRange(tempStr) ? com.calvolia.foundation.R.color.red : R.color.green2;
    }

    public boolean isCompleted() {
        // Multi mode needs exactly noOfTempToBeTaken filled slots. With 3 expected and only
        // tempAnswer1 and tempAnswer2 filled, 2 is not 3, so the task is incomplete.
        if (isMultiValueSetup) return noOfCompletedMultiTemps() == noOfTempToBeTaken;
        return isCompleted;
    }

    /**
     * Field key of the reading being changed, such as "tempAnswer2". It is read through
     * valueForKey, so it must match a field name.
     */
    @FNTransient
    public transient String lastUpdatedMultiTempKey;

    /**
     * Unwraps each attached file entry in list order into a new list on every call.
     */
    public ArrayList<EOFile> eoFileArray() {
        ArrayList<EOFile> eoFiles = new ArrayList<>();


        for (BNEChkTaskFile bneChkTaskFile : eoChkTaskFileDetailArray) {
            eoFiles.add(bneChkTaskFile.eoFile);
        }

        return eoFiles;
    }

    /**
     * Builds one option per list item and checks the one whose name equals strAnswer. The primary
     * key keeps the item's position in listTask.
     */
    public ArrayList<FNUIEntity> getOptionList() {
        ArrayList<FNUIEntity> options = new ArrayList<>();
        ArrayList<TaskItemList> taskItemLists = getListTaskAllItems();
        for (TaskItemList taskItemList : taskItemLists) {
            FNUIEntity eoNode = new FNUIEntity();
            eoNode.setDetail1(taskItemList.name);
                    eoNode.setChecked(taskItemList.name.equals(strAnswer));
            eoNode.setPrimaryKey(taskItemList.primaryKey);
            options.add(eoNode);
        }
        return options;
    }

    /**
     * Any tempFormat other than "C", compared case-insensitively, gets the Fahrenheit sign.
     */
    public String getTempFormat() {
        String format = currentUser().defaultFormat.tempFormat;
        return format.equalsIgnoreCase("C") ? "\u2103" : "\u2109";
    }

    public String getActualStrAnswer() {

        String format = currentUser().defaultFormat.tempFormat;
        // An unfinished task shows an empty string rather than whatever floatAnswer holds.
        if (!isCompleted) return "";
        else {
            // Only thermometer tasks shown to Celsius users are converted: 212 becomes (180 × 5) /
            // 9 = 100. Everything else is floatAnswer rounded, so 36.6 shows as 37.
            if (format.equalsIgnoreCase("C") && TaskType.THERMOMETER.isEqual(taskTypeIID)) {
                // Stored thermometer readings are in Fahrenheit; convert for Celsius users
                return String.valueOf(Math.round((double) (((floatAnswer - 32) * 5f) / (9))));
            } else {
                return String.valueOf(Math.round(floatAnswer));
            }
        }

    }

    /**
     * Counts all five slots, not only the first noOfTempToBeTaken.
     */
    public int noOfCompletedMultiTemps() {
        int count = 0;
        if (isNonEmptyStr(tempAnswer1)) count++;
        if (isNonEmptyStr(tempAnswer2)) count++;
        if (isNonEmptyStr(tempAnswer3)) count++;
        if (isNonEmptyStr(tempAnswer4)) count++;
        if (isNonEmptyStr(tempAnswer5)) count++;

        return count;
    }

    /**
     * A single-value task can complete once key is non-empty. In multi mode the remaining count is
     * adjusted for the pending change unless both the stored value at lastUpdatedMultiTempKey and
     * key are non-empty. An empty key adds one and a non-empty key removes one. For example, with
     * 3 expected and 2 filled, a non-empty key for an empty slot gives 1 - 1 = 0, so the result is
     * true.
     */
    public boolean canMarkComplete(String key) {
        if (!isMultiValueSetup) {
            return isNonEmptyStr(key);
        } else {
            int noOfRem = noOfTempToBeTaken - noOfCompletedMultiTemps();

            Object val = isNonEmpty(this.lastUpdatedMultiTempKey) ? valueForKey(lastUpdatedMultiTempKey) : null;
            if (!(isNonEmpty(val) && isNonEmpty(key))) {
                if (isEmptyStr(key)) noOfRem++;
                else noOfRem--;
            }

            return noOfRem <= 0;

        }

    }


    /**
     * In multi mode this returns a newline followed by "description: value" lines with the unit
     * sign, only for expected readings outside minTemp..maxTemp, with a newline added only while a
     * later expected slot remains. Otherwise it returns a space, floatAnswer and the unit sign.
     */
    public String recordedMultiTemp() {
        String tempAfterUpdate = "";
        float temp = 0;
        String[] tempDesc = new String[]{tempDesc1, tempDesc2, tempDesc3, tempDesc4, tempDesc5};
        String[] tempAnswers = new String[]{tempAnswer1, tempAnswer2, tempAnswer3, tempAnswer4, tempAnswer5};


        if (isMultiValueSetup && noOfTempToBeTaken > 0) {
            tempAfterUpdate = "\n";
            for (int index = 0; index < noOfTempToBeTaken; index++) {
                if (isNonEmpty(tempAnswers[index]))
                    temp = Float.parseFloat(tempAnswers[index]);
                String text = "";
                if (minTemp <= temp && maxTemp >= temp) {

                } else {
                    text = tempDesc[index] + ": " + tempAnswers[index] + getTempFormat();
                    tempAfterUpdate = tempAfterUpdate.concat(text);
                    if (index + 1 < noOfTempToBeTaken) {
                        tempAfterUpdate = tempAfterUpdate.concat("\n");
                    }
                }
            }
        } else {
            String text = " " + floatAnswer + getTempFormat();
            tempAfterUpdate = tempAfterUpdate.concat(text);
        }

        return tempAfterUpdate;
    }

    /**
     * Returns noOfTempToBeTaken pairs of field key and value, substituting value for the slot
     * named by lastUpdatedMultiTempKey. For example, with 2 expected and key "tempAnswer2", the
     * result is [["tempAnswer1", stored], ["tempAnswer2", value]]. Stored nulls become "".
     */
    public String[][] updatedTempAnswerKeyValues(String value) {
        String[][] keyValues = new String[noOfTempToBeTaken][2];

        for (int i = 0; i < noOfTempToBeTaken; i++) {
            String valueKey = "tempAnswer" + (i + 1);
            keyValues[i][0] = valueKey;
            keyValues[i][1] = valueKey.equals(lastUpdatedMultiTempKey) ? value : nonEmptyStringValueForKey(valueKey);

        }

        return keyValues;
    }

    private String nonEmptyStringValueForKey(String key) {
        String str = stringValueForKey(key);
        return str == null ? "" : str;
    }

    /**
     * A task is historical when its busiDate is before today, or before the start of the current
     * week or month for weekly or monthly checklists. A missing busiDate counts as historical. For
     * example, a weekly task dated inside the current week is not historical, while a daily task
     * dated yesterday is.
     */
    public boolean isHistoricalTask() {
        FNDate fnDate = currentDate();
        if (isNonEmptyStr(checkListTypeIID)) {
            // The type ID is lower-cased before lookup. Unknown or other types keep today as the
            // cutoff.
            ZCLEnums zclEnums = ZCLEnums.fromID(checkListTypeIID.toLowerCase(Locale.US));
            if (zclEnums != null) {
                switch (zclEnums) {
                    case WEEKLY:
                        fnDate = currentDate().startOfWeek();
                        break;
                    case MONTHLY:
                        fnDate = currentDate().startOfMonth();
                        break;
                }
            }
        }
        if (busiDate() == null) {
            return true;
        }
        return busiDate().before(fnDate);
    }
}
