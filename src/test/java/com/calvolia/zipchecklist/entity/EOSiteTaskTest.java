/*
 * Tests the values EOSiteTask derives from its fields. Tasks are built from single-quoted JSON
 * through FNGson, and the tests call its lookup, range, status and corrective-action methods.
 * Temperature results depend on the current user's temperature format, so those tests first set a
 * user with the wanted format on the HWApplication. Each assertion pairs an input field with the
 * value derived from it.
 */
package com.calvolia.zipchecklist.entity;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.json.FNGson;
import com.android.foundation.sorting.FNListSort;
import com.android.foundation.ui.component.FNMultiOptionSwitch;
import com.android.foundation.ui.model.FNUIEntity;
import com.calvolia.foundation.HWApplication;
import com.calvolia.foundation.entity.EOCurrentUser;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.enums.TaskType;
import com.calvolia.zipchecklist.helper.ZCLEnums;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules a site task of the older screens holds: its kind and frequency looked up from the
 * server's ids, its temperature validity, its status and its corrective actions.
 */
@RunWith(RobolectricTestRunner.class)
public class EOSiteTaskTest {

    /**
     * FNGson reads the lenient single-quoted JSON used throughout; fields left out keep their
     * defaults, and several cases rely on that.
     */
    private static EOSiteTask task(String json) {
        return (EOSiteTask) FNGson.store().fromJson(EOSiteTask.class, json);
    }

    private static void signInWithTempFormat(String format) {
        // Only the format field is set, under the field name as EOCurrentUser reads it.
        EOCurrentUser user = (EOCurrentUser) FNGson.store().fromJson(EOCurrentUser.class,
                "{'defaultFormat': {'temparatureFormart': '" + format + "'}}");
        FNApplicationHelper.application(HWApplication.class).setCurrentUser(user);
    }

    @Test
    public void answerTypeLookupIgnoresCaseAndFallsBackToYesNo() {
        // 'Temprature' maps to TEMPERATURE and 'EQUIPMENT' to the equipment icon whatever the
        // case. An unknown type such as Barcode, or no type at all, falls back to YES_NO.
        assertEquals(TaskType.TEMPERATURE, task("{'answerType': 'Temprature'}").taskType());
        assertEquals(TaskType.THERMOMETER, task("{'answerType': 'Thermometer'}").taskType());
        assertEquals(R.drawable.equipment, task("{'answerType': 'EQUIPMENT'}").getTaskIconDrawable());
        assertEquals(TaskType.YES_NO, task("{'answerType': 'Barcode'}").taskType());
        assertEquals(TaskType.YES_NO, task("{}").taskType());
        assertTrue(task("{'answerType': 'temperature'}").isTempratureTask());
        assertFalse(task("{'answerType': 'yes/no'}").isTempratureTask());
    }

    @Test
    public void frequencyLookupIgnoresCaseAndSortsDailyWeeklyMonthlyThenOthers() {
        // Frequency names match in any case; an unknown one such as Fortnightly, or a missing one,
        // falls back to DAILY.
        assertEquals(ZCLEnums.WEEKLY, task("{'freqTypeIID': 'Weekly'}").getTaskType());
        assertEquals(ZCLEnums.DAILY, task("{'freqTypeIID': 'Fortnightly'}").getTaskType());
        assertEquals(ZCLEnums.DAILY, task("{}").getTaskType());

        List<EOSiteTask> tasks = new ArrayList<>(Arrays.asList(task("{'freqTypeIID': 'Monthly', 'primaryKey': 1}"),
                task("{'freqTypeIID': 'overdue', 'primaryKey': 2}"), task("{'freqTypeIID': 'DAILY', 'primaryKey': 3}"),
                task("{'freqTypeIID': 'weekly', 'primaryKey': 4}")));
        FNListSort.sort(tasks, "getSortingStatus");
        long[] order = new long[tasks.size()];
        for (int i = 0; i < order.length; i++)
            order[i] = tasks.get(i).primaryKey;
        // Sorted by getSortingStatus, daily (3), weekly (4) and monthly (1) come first in that
        // order, and the unknown 'overdue' task (2) comes last.
        assertEquals(Arrays.toString(new long[]{3, 4, 1, 2}), Arrays.toString(order));
    }

    @Test
    public void temperatureIsCheckedRoundedAgainstAValidRangeOnceCompleted() {
        signInWithTempFormat("F");
        // Against the range 35~41, 41.4 rounds to 41 and is in range. 41.6 rounds to 42, which is
        // out of range and shown in red.
        assertFalse(task("{'isCompleted': true, 'description2': '35~41', 'floatAnswer': 41.4}").isTempOutOfRange());
        EOSiteTask tooWarm = task("{'isCompleted': true, 'description2': '35~41', 'floatAnswer': 41.6}");
        assertTrue(tooWarm.isTempOutOfRange());
        assertEquals(com.calvolia.foundation.R.color.red, tooWarm.tempIndicatorColorCode());
        // A task that is not completed is never out of range, even at 90, and its indicator is
        // gray.
        EOSiteTask open = task("{'description2': '35~41', 'floatAnswer': 90}");
        assertFalse(open.isTempOutOfRange());
        assertEquals(R.color.gray, open.tempIndicatorColorCode());

        EOSiteTask noUpperBound = task("{'isCompleted': true, 'description2': '12~', 'floatAnswer': 5}");
        // A range with one bound missing is read as 0~0, so a reading of 5 is out of range.
        assertEquals("0~0", noUpperBound.getTemperatureRange());
        assertTrue(noUpperBound.isTempOutOfRange());
        assertEquals("0~0", task("{'isCompleted': true, 'description2': '~41', 'floatAnswer': 5}").getTemperatureRange());
    }

    @Test
    public void celsiusConversionNeedsAnAuthorizedThermometerTask() {
        signInWithTempFormat("C");
        EOSiteTask task = task("{'isCompleted': true, 'isAuthorized': true, 'answerType': 'thermometer',"
                + " 'description2': '95~105', 'floatAnswer': 212}");
        // With format C, an authorized thermometer answer of 212 is converted as (212 - 32) × 5 /
        // 9 = 100, which lies inside 95~105.
        assertEquals("100", task.getActualStrAnswer());
        assertFalse(task.isTempOutOfRange());
        task.isAuthorized = false;
        // Without authorization the stored 212 is returned unconverted. A task with neither
        // completion nor authorization gives no answer text at all.
        assertEquals("212", task.getActualStrAnswer());
        assertEquals("", task("{'answerType': 'thermometer', 'floatAnswer': 212}").getActualStrAnswer());
    }

    @Test
    public void statusAndCorrectiveReadOnlyFollowTheTaskState() {
        // A task that is not completed stays NONE whatever its answer. Once completed, a true
        // boolAnswer gives COMPLETE and a missing one INCOMPLETE.
        assertEquals(FNMultiOptionSwitch.State.NONE, task("{'boolAnswer': true}").getState());
        assertEquals(FNMultiOptionSwitch.State.COMPLETE, task("{'isCompleted': true, 'boolAnswer': true}").getState());
        assertEquals(FNMultiOptionSwitch.State.INCOMPLETE, task("{'isCompleted': true}").getState());

        // The corrective action is read-only when the task cannot be edited, when it is
        // acknowledged, or when a corrective action is already chosen; only isActiveCrctTask
        // reopens it.
        assertTrue(task("{'isEditable': false}").isCorrectiveReadOnly());
        assertTrue(task("{'isEditable': true, 'correctiveAcknowledged': true}").isCorrectiveReadOnly());
        assertTrue(task("{'isEditable': true, 'custCorrectiveAction': 7}").isCorrectiveReadOnly());
        assertFalse(task("{'isEditable': true, 'custCorrectiveAction': 7, 'isActiveCrctTask': true}").isCorrectiveReadOnly());
    }

    @Test
    public void correctiveActionsOfferActiveEntriesByNameWithTheChosenOneChecked() {
        EOSiteTask task = task("{'custCorrectiveAction': 1, 'custTaskCrctActionArray': ["
                + "{'primaryKey': 1, 'description': 'Reheat', 'isActive': true},"
                + "{'primaryKey': 2, 'description': 'Discard', 'isActive': true},"
                + "{'primaryKey': 3, 'description': 'Call manager', 'isActive': false}]}");
        // The inactive entry is dropped and the rest are ordered by description, so Discard comes
        // before Reheat. The entry whose key equals custCorrectiveAction is the checked one.
        ArrayList<FNUIEntity> actions = task.custTaskCrctActionArray();
        assertEquals(2, actions.size());
        assertEquals("Discard", actions.get(0).getDetail1());
        assertFalse(actions.get(0).isChecked());
        assertEquals("Reheat", actions.get(1).getDetail1());
        assertTrue(actions.get(1).isChecked());
        assertEquals(1, task.getCorrectiveAction().primaryKey);
        assertTrue(task.willCmpltWithoutCorrectiveAction());
    }

    @Test
    public void aMergedServerCopyBringsItsAcknowledgementAndFollowUpTimes() {
        EOSiteTask task = task("{'followedByMap': {'title': 'Maria Lopez'}, 'followUpAt': '2026-12-14 08:00:00'}");
        // Reading the follower before the merge means the check also covers any value derived from
        // the older copy.
        task.getTaskFollowedBy();
        String server = "{'followedByMap': {'title': 'Maria Lopez'}, 'followUpAt': '2026-12-15 17:45:00',"
                + " 'acknowledgedByMap': {'title': 'James Carter'}, 'acknowledgedAt': '2026-12-15 18:10:00'}";
        // After the merge, the task must give the same follow-up and acknowledgement text as a
        // task built straight from the server's copy.
        task.updateEOSiteTask(task(server), false);
        assertEquals(task(server).getTaskFollowedBy(), task.getTaskFollowedBy());
        assertEquals(task(server).getTaskAcknowldgedBy(), task.getTaskAcknowldgedBy());
    }
}
