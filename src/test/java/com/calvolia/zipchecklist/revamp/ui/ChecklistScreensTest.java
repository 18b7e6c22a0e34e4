/*
 * Drives the checklist screens through a signed-in main activity and the test server's store, then
 * checks both what the list rows show and what the store recorded. The helpers read rows by
 * building each adapter position fresh, tick filter check boxes under a category header, type on
 * the numeric keypad dialog and move the task pager. After every click that saves or changes
 * fragments, settle runs before any assertion. The tests cover today's, upcoming and historical
 * lists with their filters, answering tasks in the summary and in the pager, corrective action
 * dialogs, the explanation page and sharing a task with other users.
 */
package com.calvolia.zipchecklist.revamp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.ui.activities.FNMainActivity;
import com.android.foundation.ui.fragment.FilterPageFragment;
import com.calvolia.foundation.entity.EOCustUser;
import com.calvolia.foundation.ui.fragment.HWComposeMailFragment;
import com.calvolia.zipchecklist.ZCLAppTest;
import com.calvolia.zipchecklist.revamp.bean.BNESiteTaskSetup;
import com.calvolia.zipchecklist.revamp.bean.BNETaskData;
import com.calvolia.zipchecklist.revamp.entity.EOSiteTask;
import com.calvolia.zipchecklist.activities.R;
import com.calvolia.zipchecklist.revamp.ui.adapter.TaskDetailLoaderAdapter;
import com.calvolia.zipchecklist.revamp.ui.component.ZCLTaskComponent;
import com.calvolia.zipchecklist.revamp.ui.fragments.CommentEscalateFragment;
import com.calvolia.zipchecklist.revamp.ui.fragments.EscalateTaskFragment;
import com.calvolia.zipchecklist.revamp.ui.fragments.TaskExplanationAndNotes;
import com.calvolia.zipchecklist.revamp.ui.fragments.HistoricalChecklist;
import com.calvolia.zipchecklist.revamp.ui.fragments.TaskDetailFragment;
import com.calvolia.zipchecklist.revamp.ui.fragments.TaskSummaryFragment;
import com.calvolia.zipchecklist.revamp.ui.fragments.UpcomingCheckListFragment;
import com.calvolia.zipchecklist.revamp.ui.fragments.TodayChecklistFragment;

import com.calvolia.zipchecklist.server.ZCLStore;
import com.calvolia.zipchecklist.server.ZCLStore.TaskRec;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The newer checklist screens as a user drives them: the checklist lists with their filter, the task summary with
 * its answers, the task pager and sharing a task.
 */
public class ChecklistScreensTest extends ZCLAppTest {

    /**
     * Every id read through this must name a TextView in the row, or the cast fails.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The rows the list shows, each as "name|percent|tag|pending". */
    private static List<String> checklistRows(ListView list) {
        // Each row is built by the adapter with no view to reuse, so it reflects the current item
        // rather than a recycled view. The last column is the text of the delayed status view.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.task_name) + "|" + text(row, R.id.task_percentage) + "|" + text(row, R.id.fnTag) + "|" + text(row, R.id.delayed_status_view));
        }
        return rows;
    }

    /** Ticks the filter page's check box with the label in the category. */
    private static void tick(FNMainActivity main, String category, String label) {
        // Children are read in order. Any child that is not a CheckBox is a category header and
        // resets whether the following boxes belong to the wanted category, so the same label
        // under another header is never ticked. Every child must be a TextView, which a CheckBox
        // is.
        ViewGroup container = main.findViewById(com.android.foundation.R.id.fnFilterContainer);
        boolean inCategory = false;
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView child = (TextView) container.getChildAt(i);
            if (!(child instanceof CheckBox))
                inCategory = category.contentEquals(child.getText());
            else if (inCategory && label.contentEquals(child.getText())) {
                // A click toggles the box, so ticking the same label twice turns it back off.
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no filter item " + label);
    }

    @Test
    public void todaysChecklistsFilterAndOpenTheSummary() {
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        TodayChecklistFragment today = openMenu(main, "MENU_CHECKLIST");
        // The expected rows come from the store for this user: 42.86% is 3 of the 7 Opening
        // Checklist tasks.
        assertEquals(List.of("Opening Checklist|42.86%|D|7", "Closing Checklist|0.00%|D|3", "Delivery Receiving|0.00%|D|2"), checklistRows(today.getListView()));

        // A reload answered without data keeps the list and its filter working.
        today.onServerCommunicationComplete(new FNHttpResponse());
        // The filter page replaces the page fragment. Its submit button applies the ticked options
        // and returns to the list.
        main.findViewById(R.id.filter).performClick();
        assertTrue(main.getPageFragment() instanceof FilterPageFragment);
        tick(main, "Status", "Completed");
        main.findViewById(com.android.foundation.R.id.submitButton).performClick();
        settle();
        // An applied filter turns the icon into the green drawable, checked through the resource
        // the drawable was created from.
        assertEquals(R.drawable.filter_green, shadowOf(((ImageView) main.findViewById(R.id.filter)).getDrawable()).getCreatedFromResId());
        // Under the Completed filter only finished tasks count, so the checklist shows 100.00%
        // over its 3 completed tasks and the other checklists drop out.
        assertEquals(List.of("Opening Checklist|100.00%|D|3"), checklistRows(today.getListView()));

        row(today.getListView(), R.id.task_name, "Opening Checklist").performClick();
        settle();
        assertTrue(main.getPageFragment() instanceof TaskSummaryFragment);
    }

    /** Today's record of the Opening Checklist's task setup. */
    private TaskRec record(long setupId) {
        // Looks the record up again on every call, so each assertion reads what the store holds at
        // that moment.
        ZCLStore store = server.store();
        return store.task(store.setup(setupId), store.instance(store.checklist(1), store.today()));
    }

    /** The list row whose task or checklist heading is the text. */
    private static View row(ListView list, int headingId, String heading) {
        // Throws when no row matches, so a wrong heading fails here rather than as a click on
        // null.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (heading.equals(text(row, headingId)))
                return row;
        }
        throw new AssertionError("no row " + heading);
    }

    /** Clears the numeric dialog in front, types the digits and presses Done. */
    private static void keypad(String digits) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.backFromSearch).performLongClick();
        int[] keys = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};
        // A minus maps to its own key, and every other character is used as a digit to index the
        // key array, so any other character falls outside it.
        for (char c : digits.toCharArray())
            dialog.findViewById(c == '-' ? R.id.buttonMinus : keys[c - '0']).performClick();
        // Done saves the value, and settle lets the save and any dialog it opens finish before the
        // caller asserts.
        dialog.findViewById(R.id.submitButton).performClick();
        settle();
    }

    /** Opens the checklist from today's list; the task screen starts as the pager. */
    private TaskSummaryFragment openOpeningChecklist(FNMainActivity main) {
        TodayChecklistFragment today = openMenu(main, "MENU_CHECKLIST");
        row(today.getListView(), R.id.task_name, "Opening Checklist").performClick();
        settle();
        // The cast holds only while the summary fragment is the page in front after settle.
        return (TaskSummaryFragment) main.getPageFragment();
    }

    @Test
    public void summaryAnswersAreSavedInPlace() {
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        TaskSummaryFragment summary = openOpeningChecklist(main);
        // The switch turns the summary from the pager into the list of seven task rows.
        main.findViewById(R.id.zcl_switch).performClick();
        settle();
        ListView list = summary.getListView();
        assertEquals(7, list.getAdapter().getCount());

        row(list, R.id.task_heading, "Sanitizer test strips on hand").findViewById(R.id.number_text).performClick();
        // Typing 15 saves the integer answer to the store at once and marks the task completed,
        // and the row shows the new value without a reload.
        keypad("15");
        assertEquals(15, record(3).intAnswer);
        assertTrue(record(3).isCompleted);
        assertEquals("15", text(row(list, R.id.task_heading, "Sanitizer test strips on hand"), R.id.number_text));

        row(list, R.id.task_heading, "Walk-in cooler temperature").findViewById(R.id.clickable).performClick();
        // 45 is outside the cooler's range, so saving opens the corrective action dialog. The
        // second action is ticked and a comment entered, and the store then records action id 2
        // along with the reading.
        keypad("45");
        Dialog corrective = ShadowDialog.getLatestDialog();
        ListView actions = corrective.findViewById(com.calvolia.zipchecklist.R.id.popupList);
        actions.getAdapter().getView(1, null, actions).findViewById(R.id.checkbox_row).performClick();
        ((TextView) corrective.findViewById(R.id.et_comment)).setText("Door left open");
        corrective.findViewById(R.id.submitButton).performClick();
        settle();
        assertEquals(45f, record(1).floatAnswer, 0f);
        assertEquals(2, record(1).crctActionId);
        row(list, R.id.task_heading, "Walk-in cooler temperature").findViewById(R.id.clickable).performClick();
        // A lone minus is not a number: the stored 45 stays and no message dialog appears.
        keypad("-");
        assertEquals(45f, record(1).floatAnswer, 0f);
        assertNull(dialogMessage());

        View sinks = row(list, R.id.task_heading, "Hand sinks stocked with soap and towels");
        ((ViewGroup) sinks.findViewById(R.id.bool_switch)).getChildAt(0).performClick();
        corrective = ShadowDialog.getLatestDialog();
        actions = corrective.findViewById(com.calvolia.zipchecklist.R.id.popupList);
        actions.getAdapter().getView(0, null, actions).findViewById(R.id.checkbox_row).performClick();
        ((TextView) corrective.findViewById(R.id.et_comment)).setText("Soap ran out");
        corrective.findViewById(R.id.submitButton).performClick();
        settle();
        assertFalse(record(2).boolAnswer);
        assertEquals(4, record(2).crctActionId);

        // Tapping the text opens a note dialog whose comment becomes both the task's string answer
        // and the row's text.
        row(list, R.id.task_heading, "Shift notes").findViewById(R.id.text).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        ((TextView) note.findViewById(R.id.commentMsg)).setText("Quiet morning");
        note.findViewById(R.id.submitButton).performClick();
        settle();
        assertEquals("Quiet morning", record(6).strAnswer);
        assertEquals("Quiet morning", text(row(list, R.id.task_heading, "Shift notes"), R.id.text));

        // Going back rebuilds today's list from the saved answers: 71.43% is 5 of 7 tasks, up from
        // 3 of 7.
        main.getOnBackPressedDispatcher().onBackPressed();
        settle();
        TodayChecklistFragment today = (TodayChecklistFragment) main.getPageFragment();
        assertTrue(checklistRows(today.getListView()).contains("Opening Checklist|71.43%|D|7"));
    }

    /** The detail page at the position, once the pager shows it. */
    private static View page(FNMainActivity main, int position) {
        ViewPager pager = main.findViewById(R.id.task_pager);
        // Moving to the position and settling makes the adapter create that page's fragment, which
        // cachedFragmentAt then returns.
        pager.setCurrentItem(position);
        settle();
        return ((TaskDetailLoaderAdapter) pager.getAdapter()).cachedFragmentAt(position).getView();
    }

    @Test
    public void pagerShowsOnePagePerTaskAndSubmitsOnTheLastPage() throws ReflectiveOperationException {
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        TaskSummaryFragment summary = openOpeningChecklist(main);
        ViewPager pager = main.findViewById(R.id.task_pager);
        // Eight pages for seven tasks: the extra last page carries the submit button, and the task
        // pages number themselves out of 7.
        assertEquals(8, pager.getAdapter().getCount());
        View first = page(main, 0);
        assertEquals("Walk-in cooler temperature", text(first, R.id.text_description));
        ViewGroup tile = first.findViewById(R.id.fnswape);
        // The position text is the third child of the tile's first child, so a layout change there
        // breaks this lookup.
        assertEquals("1 of 7", ((TextView) ((ViewGroup) tile.getChildAt(0)).getChildAt(2)).getText().toString());

        // Escalate and comments each replace the page fragment, and back returns to the pager. The
        // page is fetched again because the earlier view may be gone.
        first.findViewById(R.id.escalatedBtn).performClick();
        settle();
        assertTrue(main.getPageFragment() instanceof EscalateTaskFragment);
        main.getOnBackPressedDispatcher().onBackPressed();
        settle();
        page(main, 0).findViewById(R.id.comments_tile).performClick();
        settle();
        assertTrue(main.getPageFragment() instanceof CommentEscalateFragment);
        main.getOnBackPressedDispatcher().onBackPressed();
        settle();

        page(main, 2).findViewById(R.id.number_text).performClick();
        // Saving an answer on a page moves the pager to the next page, here from 2 to 3.
        keypad("12");
        assertEquals(12, record(3).intAnswer);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.task_pager)).getCurrentItem());

        // Pages whose views are gone leave no listener on the pager.
        page(main, 7);
        page(main, 3);
        assertEquals(summary.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof TaskDetailFragment && f.getView() != null).count(),
                pageListeners(main.findViewById(R.id.task_pager)));
        // Submitting on the last page shows the summary list again, with the answer entered on
        // page 2.
        page(main, 7).findViewById(R.id.submitButton).performClick();
        settle();
        assertEquals(View.VISIBLE, summary.getListView().getVisibility());
        assertEquals("12", text(row(summary.getListView(), R.id.task_heading, "Sanitizer test strips on hand"), R.id.number_text));
    }

    /** How many page listeners the pager holds. */
    private static long pageListeners(ViewPager pager) throws ReflectiveOperationException {
        // Reads the pager's private listener list by reflection, so the count depends on that
        // field name in ViewPager.
        java.lang.reflect.Field field = ViewPager.class.getDeclaredField("mOnPageChangeListeners");
        field.setAccessible(true);
        return ((List<?>) field.get(pager)).size();
    }

    @Test
    public void readingsOfSeveralTemperaturesPreselectTheirOwnCorrectiveAction() {
        // A corrective action id of 2 is stored on the cooler record before sign-in, so the
        // screens load it along with the rest of the data.
        record(1).crctActionId = 2;
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        TaskSummaryFragment summary = openOpeningChecklist(main);
        main.findViewById(R.id.zcl_switch).performClick();
        settle();
        ListView list = summary.getListView();
        row(list, R.id.task_heading, "Walk-in cooler temperature").findViewById(R.id.clickable).performClick();
        // The cooler answer is entered first so that a corrective action set on another task is in
        // play. The reading of 100 in the first hot holding slot then opens its own dialog, and
        // its second action must not be preselected from the cooler's id 2.
        keypad("36");
        ViewGroup readings = row(list, R.id.task_heading, "Hot holding temperatures").findViewById(R.id.multiple_temperature_layout);
        readings.getChildAt(0).findViewById(R.id.clickable).performClick();
        keypad("100");
        ListView actions = ShadowDialog.getLatestDialog().findViewById(com.calvolia.zipchecklist.R.id.popupList);
        assertFalse(((CompoundButton) actions.getAdapter().getView(1, null, actions).findViewById(R.id.radioBtn)).isChecked());

        // The summary's own component shows a row per reading too.
        ZCLTaskComponent component = new ZCLTaskComponent(main);
        // Item 6 of the summary adapter is the hot holding task. A component built on it with
        // false shows 2 reading rows.
        component.setComponent((BNESiteTaskSetup) list.getAdapter().getItem(6), false);
        assertEquals(2, ((ViewGroup) component.findViewById(R.id.temperature_readings)).getChildCount());
    }

    @Test
    public void explanationShowsTheTasksHeaderAndDescription() {
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        openOpeningChecklist(main);
        page(main, 0);
        // The guide tile is read from the activity once page 0 is shown, and it opens the
        // explanation for that page's task, the cooler.
        main.findViewById(R.id.guide_tile).performClick();
        settle();
        TaskExplanationAndNotes notes = (TaskExplanationAndNotes) main.getPageFragment();
        assertEquals("Walk-in cooler temperature", text(notes.getView(), R.id.chkListType));
        assertEquals("Read the probe in the middle shelf.", text(notes.getView(), R.id.description));
    }

    @Test
    public void crewSeesTheirOwnTasksAndUpcomingListsTheRest() {
        // A crew user lands straight on today's list, sees only the tasks assigned to them (4 and
        // 1), and has the filter button hidden.
        FNMainActivity crew = signIn("james@maincafe.test", "Checklist#2");
        TodayChecklistFragment today = (TodayChecklistFragment) crew.getPageFragment();
        assertEquals(List.of("Opening Checklist|75.00%|D|4", "Closing Checklist|0.00%|D|1"), checklistRows(today.getListView()));
        assertEquals(View.GONE, crew.findViewById(R.id.filter).getVisibility());

        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        UpcomingCheckListFragment upcoming = openMenu(main, "MENU_UPCOMING_CHECKLIST");
        ZCLStore store = server.store();
        List<String> expected = new ArrayList<>();
        // The expected upcoming rows come from the store's own due check for today, so the test
        // holds on any day: a checklist due today is left out here.
        if (!store.isDueOn(store.checklist(3), store.today()))
            expected.add("Weekly Deep Clean|W");
        if (!store.isDueOn(store.checklist(4), store.today()))
            expected.add("Monthly Equipment Check|M");
        List<String> shown = new ArrayList<>();
        for (String row : checklistRows(upcoming.getListView()))
            shown.add(row.split("\\|")[0] + "|" + row.split("\\|")[2]);
        assertEquals(expected, shown);
    }

    @Test
    public void historicalListsAPastDayAndFiltersIt() {
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        HistoricalChecklist history = openMenu(main, "MENU_HISTORICAL_CHECKLIST");
        // Each tap steps the shown day back one day, so two taps land two days back.
        main.findViewById(R.id.datePrevious).performClick();
        settle();
        main.findViewById(R.id.datePrevious).performClick();
        settle();
        // Uses containsAll because other checklists may also be listed for that day.
        assertTrue(checklistRows(history.getListView()).containsAll(List.of("Opening Checklist|28.57%|D|7", "Closing Checklist|66.67%|D|3")));

        main.findViewById(R.id.filter).performClick();
        tick(main, "Status", "Completed");
        main.findViewById(com.android.foundation.R.id.submitButton).performClick();
        settle();
        // Under the Completed filter each checklist shows 100.00% over its finished tasks only, 2
        // for each.
        assertEquals(List.of("Opening Checklist|100.00%|D|2", "Closing Checklist|100.00%|D|2"), checklistRows(history.getListView()));
        assertEquals(R.drawable.filter_green, shadowOf(((ImageView) main.findViewById(R.id.filter)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sharingATaskSendsItToTheChosenUser() {
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        TodayChecklistFragment today = openMenu(main, "MENU_CHECKLIST");
        EOSiteTask task = new EOSiteTask();
        task.primaryKey = record(1).id;
        // With no users in the task data, sharing shows a toast and opens no mail page.
        task.shareTask(today, new BNETaskData());
        assertEquals(main.getString(R.string.no_emp_present), ShadowToast.getTextOfLatestToast());

        BNETaskData data = new BNETaskData();
        // Users 103 and 104 are copied from the store with their titles, which the compose page
        // lists and the row lookup matches.
        for (long pk : new long[]{103, 104}) {
            EOCustUser user = new EOCustUser();
            user.primaryKey = pk;
            user.title = server.store().title(server.store().user(pk));
            data.bneChkecklistUserArray.add(user);
        }
        task.shareTask(today, data);
        assertTrue(main.getPageFragment() instanceof HWComposeMailFragment);
        ListView users = main.findViewById(R.id.altaListView);
        ((CheckBox) row(users, R.id.hwComposeUserView, "Tom Reed")).performClick();
        main.findViewById(R.id.hwSendButton).performClick();
        settle();
        // Sending records one share, raises user 104's unread count to 1 and returns to today's
        // list.
        assertEquals(1, server.store().shares.size());
        assertEquals(1, server.store().user(104).unreadMsgs);
        assertTrue(main.getPageFragment() instanceof TodayChecklistFragment);
    }

    @Test
    public void assigneeFilterKeepsTheChosenRoleAndAllOfThemTurnsItOff() {
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        TodayChecklistFragment today = openMenu(main, "MENU_CHECKLIST");
        main.findViewById(R.id.filter).performClick();
        // Ticking All and then Crew leaves Crew as the chosen role. The list keeps only Crew
        // tasks: 3 done in the Opening Checklist and 1 open in the Closing Checklist.
        tick(main, "Assigned To", "All");
        tick(main, "Assigned To", "Crew");
        main.findViewById(com.android.foundation.R.id.submitButton).performClick();
        settle();
        assertEquals(List.of("Opening Checklist|100.00%|D|3", "Closing Checklist|0.00%|D|1"), checklistRows(today.getListView()));

        main.findViewById(R.id.filter).performClick();
        // Ticking All again drops the role filter: the icon returns to grey and all three
        // checklists show.
        tick(main, "Assigned To", "All");
        main.findViewById(com.android.foundation.R.id.submitButton).performClick();
        settle();
        assertEquals(R.drawable.filter_grey, shadowOf(((ImageView) main.findViewById(R.id.filter)).getDrawable()).getCreatedFromResId());
        assertEquals(3, today.getListView().getAdapter().getCount());
    }
}
