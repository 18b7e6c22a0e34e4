/*
 * Parses checklist tasks from JSON, as the server sends them, and checks the answers, colours and
 * flags the task bean derives for the task screens. Temperature checks depend on completion and,
 * for multi-value tasks, on the tempAnswer slots. Readings and unit signs depend on the signed-in
 * user's temperature format, and the historical check depends on the week start offset. Both of
 * those live in shared application state, which a test sets before building its tasks.
 */
package com.calvolia.zipchecklist.revamp.bean;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.json.FNGson;
import com.android.foundation.ui.model.FNUIEntity;
import com.calvolia.foundation.HWApplication;
import com.calvolia.foundation.entity.EOCurrentUser;
import com.calvolia.zipchecklist.activities.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules a checklist task (as the server sends it) holds for the task screens: temperature
 * ranges, multi-value readings, completion, list options and history.
 */
@RunWith(RobolectricTestRunner.class)
public class BNESiteTaskSetupTest {

    /**
     * Each call parses a fresh task, so a field changed in one test never reaches another task.
     */
    private static BNESiteTaskSetup task(String json) {
        return (BNESiteTaskSetup) FNGson.store().fromJson(BNESiteTaskSetup.class, json);
    }

    /**
     * Replaces the signed-in user with one whose default format carries only the given temperature
     * format, which the answer and unit methods below read.
     */
    private static void signInWithTempFormat(String format) {
        EOCurrentUser user = (EOCurrentUser) FNGson.store().fromJson(EOCurrentUser.class,
                "{'primaryKey': 1, 'defaultFormat': {'temparatureFormart': '" + format + "'}}");
        FNApplicationHelper.application(HWApplication.class).setCurrentUser(user);
    }

    @Test
    public void singleReadingIsOutOfRangeOnlyOnceCompletedAndBoundsAreInclusive() {
        BNESiteTaskSetup open = task("{'isTempTask': true, 'minTemp': 35, 'maxTemp': 41, 'floatAnswer': 50}");
        // Bounds are inclusive: 41 equals maxTemp and counts as in range, while 41.5 and 34.9 fall
        // outside. An empty string is never out of range. The no-argument form is false for a task
        // not yet completed, even though its floatAnswer of 50 is above 41, so the indicator stays
        // gray.
        assertFalse(open.isTempOutOfRange(41f));
        assertTrue(open.isTempOutOfRange(41.5f));
        assertTrue(open.isTempOutOfRange(34.9f));
        assertFalse(open.isTempOutOfRange(""));
        assertFalse(open.isTempOutOfRange());
        assertEquals(R.color.gray, open.fieldIndicatorColorCode());

        BNESiteTaskSetup done = task("{'isTempTask': true, 'isCompleted': true, 'minTemp': 35, 'maxTemp': 41, 'floatAnswer': 50}");
        // Once the task is completed, the stored floatAnswer is checked: 50 is out of range and
        // shows red, while 38 is inside and shows green2.
        assertTrue(done.isTempOutOfRange());
        assertEquals(com.calvolia.foundation.R.color.red, done.fieldIndicatorColorCode());
        done.floatAnswer = 38;
        assertEquals(R.color.green2, done.fieldIndicatorColorCode());
    }

    @Test
    public void multiValueTaskCompletesWithItsSlotsAndChecksEverySlot() {
        BNESiteTaskSetup task = task("{'isTempTask': true, 'isMultiValueSetup': true, 'isCompleted': true,"
                + " 'noOfTempToBeTaken': 2, 'minTemp': 35, 'maxTemp': 41, 'tempAnswer1': '38'}");
        // For a multi-value task the completed flag from the server is not enough. Completion
        // needs noOfTempToBeTaken filled slots, so 1 of 2 reads false and the second answer makes
        // it true.
        assertFalse(task.isCompleted());
        assertFalse(task.isTempOutOfRange());
        task.tempAnswer2 = "40";
        assertTrue(task.isCompleted());
        // A reading in slot 5, beyond the 2 slots to be taken, still makes the task out of range,
        // so every slot is checked, not just the first noOfTempToBeTaken.
        task.tempAnswer5 = "99";
        assertTrue(task.isTempOutOfRange());
        // Colour of one reading: empty is gray, 99 is red because it is above 41, and 38 is
        // green2.
        assertEquals(R.color.gray, task.multiTempIndicatorColorCode(""));
        assertEquals(com.calvolia.foundation.R.color.red, task.multiTempIndicatorColorCode("99"));
        assertEquals(R.color.green2, task.multiTempIndicatorColorCode("38"));
    }

    @Test
    public void canMarkCompleteCountsThePendingEditOfASlot() {
        // Without multi values, any non-empty pending answer allows completion and an empty one
        // does not.
        assertFalse(task("{}").canMarkComplete(""));
        assertTrue(task("{}").canMarkComplete("yes"));

        BNESiteTaskSetup task = task("{'isMultiValueSetup': true, 'noOfTempToBeTaken': 3, 'tempAnswer1': '38', 'tempAnswer2': '39'}");
        // The pending value fills the slot named by lastUpdatedMultiTempKey. Aimed at tempAnswer3
        // it completes 3 of 3. The same value aimed at the already filled tempAnswer1 leaves slot
        // 3 empty, so completion is refused. An empty pending value never completes.
        task.lastUpdatedMultiTempKey = "tempAnswer3";
        assertTrue(task.canMarkComplete("40"));
        task.lastUpdatedMultiTempKey = "tempAnswer1";
        assertFalse(task.canMarkComplete("40"));
        assertFalse(task.canMarkComplete(""));
    }

    @Test
    public void updatedKeyValuesPutThePendingValueInItsSlot() {
        BNESiteTaskSetup task = task("{'isMultiValueSetup': true, 'noOfTempToBeTaken': 3, 'tempAnswer1': '36'}");
        task.lastUpdatedMultiTempKey = "tempAnswer2";
        // Returns one key/value pair per slot up to noOfTempToBeTaken, in slot order. The pending
        // value replaces the slot named by lastUpdatedMultiTempKey, and unfilled slots come back
        // as empty strings.
        assertArrayEquals(new String[][]{{"tempAnswer1", "36"}, {"tempAnswer2", "38"}, {"tempAnswer3", ""}},
                task.updatedTempAnswerKeyValues("38"));
    }

    @Test
    public void celsiusUsersSeeThermometerReadingsConverted() {
        signInWithTempFormat("c");
        // For a Celsius user, a Thermometer answer is converted, so 98.6 becomes 37, while a
        // Temperature task keeps its value rounded to 99. An uncompleted task shows no answer. The
        // format letter matches in lower case here and in upper case below.
        assertEquals("37", task("{'isCompleted': true, 'taskTypeIID': 'Thermometer', 'floatAnswer': 98.6}").getActualStrAnswer());
        assertEquals("99", task("{'isCompleted': true, 'taskTypeIID': 'Temperature', 'floatAnswer': 98.6}").getActualStrAnswer());
        assertEquals("", task("{'taskTypeIID': 'Thermometer', 'floatAnswer': 98.6}").getActualStrAnswer());
        assertEquals("\u2103", task("{}").getTempFormat());

        signInWithTempFormat("F");
        // A Fahrenheit user sees the stored value unconverted, rounded to 99, with the Fahrenheit
        // sign.
        assertEquals("99", task("{'isCompleted': true, 'taskTypeIID': 'Thermometer', 'floatAnswer': 98.6}").getActualStrAnswer());
        assertEquals("\u2109", task("{}").getTempFormat());
    }

    @Test
    public void recordedReadingsListOnlyThoseOutOfRange() {
        signInWithTempFormat("F");
        BNESiteTaskSetup task = task("{'isMultiValueSetup': true, 'noOfTempToBeTaken': 3, 'minTemp': 35, 'maxTemp': 41,"
                + " 'tempDesc1': 'Fridge', 'tempDesc2': 'Freezer', 'tempDesc3': 'Hot hold',"
                + " 'tempAnswer1': '38', 'tempAnswer2': '50', 'tempAnswer3': '30'}");
        // Only out-of-range slots are listed, each on its own line as description, colon, value
        // and unit. 38 is inside 35 to 41 and is left out; 50 and 30 are listed. A task without
        // multi values shows its floatAnswer as a float with a leading space.
        assertEquals("\nFreezer: 50\u2109\nHot hold: 30\u2109", task.recordedMultiTemp());
        assertEquals(" 50.0\u2109", task("{'floatAnswer': 50}").recordedMultiTemp());
    }

    @Test
    public void listTaskOptionsAreKeyedByPositionAndTheAnswerIsChecked() {
        // listTask is itself a JSON string keyed by position. Each key becomes the option's
        // primaryKey and each name its first detail, and the option whose name equals strAnswer is
        // checked.
        BNESiteTaskSetup task = task("{'strAnswer': 'Dirty',"
                + " 'listTask': '{\"0\": {\"name\": \"Clean\"}, \"1\": {\"name\": \"Dirty\"}}'}");
        ArrayList<FNUIEntity> options = task.getOptionList();
        assertEquals(2, options.size());
        assertEquals("Clean", options.get(0).getDetail1());
        assertEquals(Long.valueOf(1), options.get(1).primaryKey);
        assertFalse(options.get(0).isChecked());
        assertTrue(options.get(1).isChecked());

        // Text that is not JSON gives an empty list rather than an exception.
        assertTrue(task("{'listTask': 'not json'}").getListTaskAllItems().isEmpty());
    }

    @Test
    public void taskIsHistoricalBeforeTheStartOfItsPeriod() {
        JsonObject settings = new JsonObject();
        settings.addProperty("weekStartOffset", 1);
        FNApplicationHelper.application().storeSettings(settings);
        // With an offset of 1 the test takes the week to start on Monday. The boundaries below are
        // therefore today, this week's Monday and the first of this month, and the day before each
        // counts as historical.
        LocalDate today = LocalDate.now();
        LocalDate monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));

        assertFalse(historical("Daily", today));
        assertTrue(historical("Daily", today.minusDays(1)));
        assertFalse(historical("Weekly", monday));
        assertTrue(historical("Weekly", monday.minusDays(1)));
        assertFalse(historical("Monthly", today.withDayOfMonth(1)));
        assertTrue(historical("Monthly", today.withDayOfMonth(1).minusDays(1)));
        // A task with no busiDate counts as historical.
        assertTrue(task("{'checkListTypeIID': 'Daily'}").isHistoricalTask());
    }

    /**
     * LocalDate prints as yyyy-MM-dd, which is the form the busiDate is given in.
     */
    private static boolean historical(String type, LocalDate busiDate) {
        return task("{'checkListTypeIID': '" + type + "', 'busiDate': '" + busiDate + "'}").isHistoricalTask();
    }
}
