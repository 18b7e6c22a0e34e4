/*
 * Builds the dashboard, checklist category and trend report beans from JSON through the app's Gson
 * store, then checks the figures and labels those beans compute. Each test parses its own input,
 * so the beans share no state. Two tests first write application-wide state: the week start offset
 * in the stored settings, and the signed-in user whose date format the trend report reads. The
 * Robolectric runner supplies the Android resources that the colour and string lookups resolve.
 */
package com.calvolia.zipchecklist.revamp;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNDate;
import com.android.foundation.json.FNGson;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNDateUtil;
import com.android.foundation.util.FNStringUtil;
import com.calvolia.foundation.HWApplication;
import com.calvolia.foundation.entity.EOCurrentUser;
import com.calvolia.zipchecklist.activities.R;
import com.calvolia.zipchecklist.revamp.bean.BNEDashboard;
import com.calvolia.zipchecklist.revamp.bean.BNEReport;
import com.calvolia.zipchecklist.revamp.entity.EOSiteCategory;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The figures the dashboard, checklist and trend report screens show, computed by their beans
 * from what the server sends.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardChecklistRulesTest {

    /**
     * Parses with the shared Gson store and casts to the requested type, so a parse that yields
     * another class fails here with a ClassCastException rather than at a later assertion.
     */
    private static <T> T from(Class<T> cls, String json) {
        return cls.cast(FNGson.store().fromJson(cls, json));
    }

    @Test
    public void dashboardStatusPicksTheCounterPairByIndex() {
        // Each index picks a completed-over-total pair: 0 is tasks, 1 is escalations, 2 is
        // exceptions. The exception pair has no completed count in the JSON, so it reads 0/5.
        // Index 3 matches no pair and gives 0/0, as does the absent today detail.
        BNEDashboard dashboard = from(BNEDashboard.class, "{'currentWeekTaskDetail': {'numTasks': 4, 'numTasksCompleted': 3,"
                + " 'numEscalationTasks': 2, 'numEscalationTasksCompleted': 1, 'numExcepTasks': 5}}");
        assertEquals("3/4", dashboard.getTaskSatus(0));
        assertEquals("1/2", dashboard.getTaskSatus(1));
        assertEquals("0/5", dashboard.getTaskSatus(2));
        assertEquals("0/0", dashboard.getTaskSatus(3));
        assertEquals("0/0", dashboard.getTodayTaskSatus(0));
    }

    @Test
    public void dashboardPercentageIsZeroWhenNothingIsDone() {
        // Percent completed of the today detail: 3 of 4 gives 75.0. The escalation pair has 0
        // tasks and yields 0.0 rather than a division result. Index 3 picks nothing, and the week
        // detail is absent, so all three read 0.0.
        BNEDashboard dashboard = from(BNEDashboard.class, "{'todayTaskDetail': {'numTasks': 4, 'numTasksCompleted': 3,"
                + " 'numEscalationTasks': 0}}");
        assertEquals(75.0, dashboard.getCurrTodayTaskCompl(0), 0.001);
        assertEquals(0.0, dashboard.getCurrTodayTaskCompl(1), 0.0);
        assertEquals(0.0, dashboard.getCurrTodayTaskCompl(3), 0.0);
        assertEquals(0.0, dashboard.getCurrTaskCompl(0), 0.0);
    }

    @Test
    public void checklistProgressIsAPercentWithTwoDecimals() {
        // Completed over total, as a percent with two decimals: 3 of 8 is 37.50. A missing
        // completed count gives 0.00, and so does a missing total, so a zero total never divides.
        assertEquals("37.50", from(EOSiteCategory.class, "{'numTasks': 8, 'ttlTasksCmpleted': 3}").getPercentCompletedTask());
        assertEquals("0.00", from(EOSiteCategory.class, "{'numTasks': 8}").getPercentCompletedTask());
        assertEquals("0.00", from(EOSiteCategory.class, "{'ttlTasksCmpleted': 3}").getPercentCompletedTask());
    }

    @Test
    public void checklistColourFollowsItsFrequencyOrStatus() {
        // The colour comes from the string alone, whether it is a frequency name or a status; any
        // string not known falls back to the blue colour.
        EOSiteCategory category = new EOSiteCategory();
        assertEquals(R.color.weekly, category.getColorCode("Weekly"));
        assertEquals(com.calvolia.foundation.R.color.red, category.getColorCode("OVERDUE"));
        assertEquals(R.color.blackMedium, category.getColorCode("Yearly"));
        assertEquals(com.android.foundation.R.color.blue_color, category.getColorCode("unknown"));
    }

    @Test
    public void checklistTimeOrDayFollowsItsFrequency() {
        JsonObject settings = new JsonObject();
        // The offset goes into the shared application settings before any call, so every weekday
        // result below is read against an offset of 1.
        settings.addProperty("weekStartOffset", 1);
        FNApplicationHelper.application().storeSettings(settings);
        FNDate december = FNDateUtil.getDate("2026-12-05");

        EOSiteCategory category = from(EOSiteCategory.class, "{'dailyTimeArray': '1470', 'dayOfWeek': 2, 'dayOfMonth': 20,"
                + " 'isFixedDateInMonth': true, 'weekOfMonth': 1, 'eoCustChkSetup': {}}");
        // The same category is both overnight and shown for Daily as a time of 12:30 AM, both
        // taken from its dailyTimeArray.
        assertTrue(category.isOvernight());
        assertEquals("12:30 AM", category.setTimeOrDay("Daily", december));
        assertEquals("Wednesday", category.setTimeOrDay("Weekly", december));
        // In both monthly cases the shown day is one past dayOfMonth: 20 shows as 21 and 10 as 11.
        // The ordinal suffix string follows the shown number, and the month, Dec, comes from the
        // passed date.
        assertEquals("21" + FNStringUtil.getStringForID(R.string.st) + " Dec", category.setTimeOrDay("Monthly", december));
        category.dayOfMonth = 10;
        assertEquals("11" + FNStringUtil.getStringForID(R.string.th) + " Dec", category.setTimeOrDay("Monthly", december));
        category.isFixedDateInMonth = false;
        // With isFixedDateInMonth off, the monthly text switches to a week-of-month word plus a
        // short weekday, built from weekOfMonth 1 and dayOfWeek 2.
        assertEquals(FNStringUtil.getStringForID(R.string.second) + " of Wed", category.setTimeOrDay("Monthly", december));
        // The frequency match is case-sensitive: lowercase daily matches nothing and gives an
        // empty string.
        assertEquals("", category.setTimeOrDay("daily", december));
    }

    @Test
    public void trendReportTotalsFillTheItemsOfTheAsset() {
        EOCurrentUser user = from(EOCurrentUser.class, "{'userDateFormat': 'dd.MM.yyyy'}");
        // The trend labels read the signed-in user's date format, so the user is set before init.
        // With day-first dd.MM.yyyy, the labels come out as day/month.
        FNApplicationHelper.application(HWApplication.class).setCurrentUser(user);
        BNEReport report = from(BNEReport.class, "{'trendRowArray': ["
                + "{'busiDate': '2026-12-01', 'totalTask': 4, 'totalCompleted': 3, 'totalFlwUpTask': 4, 'totalFlwUpUnAckTask': 50, 'totalCrctTask': 1},"
                + "{'busiDate': '2026-12-02', 'totalTask': 6, 'totalCompleted': 6, 'totalFlwUpTask': 4, 'totalCrctTask': 2}]}");
        report.init();
        // busiDates begins with one empty label ahead of the one label per trend row.
        assertEquals(Arrays.asList("", "01/12", "02/12"), report.busiDates);
        FNUIEntity completion = report.trendItemList.get(0);
        // Totals are summed over both rows: tasks 4 + 6 = 10 and completed 3 + 6 = 9.
        assertEquals(Arrays.asList("10", "9", "text_color"), Arrays.asList(completion.getDetail3(), completion.getDetail4(), completion.getDetail5()));
        FNUIEntity followUps = report.trendItemList.get(1);
        // Follow-up tasks total 4 + 4 = 8. The percent beside them carries red_color here, while
        // the next report, which has no follow-ups, shows 0% with text_color.
        assertEquals(Arrays.asList("8", "25%", "red_color"), Arrays.asList(followUps.getDetail3(), followUps.getDetail4(), followUps.getDetail5()));
        FNUIEntity corrective = report.trendItemList.get(2);
        // Corrective tasks total 1 + 2 = 3.
        assertEquals(Arrays.asList("3", "3.0"), Arrays.asList(corrective.getDetail3(), corrective.getDetail4()));

        user = from(EOCurrentUser.class, "{'userDateFormat': 'MM/dd/yyyy'}");
        FNApplicationHelper.application(HWApplication.class).setCurrentUser(user);
        report = from(BNEReport.class, "{'trendRowArray': [{'busiDate': '2026-12-01', 'totalTask': 4}]}");
        report.init();
        // A month-first user format flips the label to month/day.
        assertEquals("12/01", report.busiDates.get(1));
        assertEquals(Arrays.asList("0%", "text_color"), Arrays.asList(report.trendItemList.get(1).getDetail4(), report.trendItemList.get(1).getDetail5()));

        report = from(BNEReport.class, "{}");
        report.init();
        // With no trend rows, busiDates stays null while init still builds the trend items.
        // Callers must therefore null-check the labels, but not the item list.
        assertNull(report.busiDates);
        assertFalse(report.trendItemList.isEmpty());
    }
}
