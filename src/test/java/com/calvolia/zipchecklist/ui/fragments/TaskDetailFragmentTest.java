/*
 * Robolectric tests that drive the older task screens through their UI and check the results
 * against the fake server's task records. openTasks signs in and clicks from the Red Book's daily
 * tab to the first category and its first checklist, and it sets the shared main field that every
 * other helper reads, so each test calls it (directly or through openTaskTile) first. page moves
 * the task pager and returns the page now showing, pick answers the popup that a click opened, and
 * task fetches the stored TaskRec. Every UI action is followed by settle(), so pending work runs
 * before the next lookup or assertion.
 */
package com.calvolia.zipchecklist.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.foundation.ui.activities.FNMainActivity;
import com.android.foundation.ui.component.FNMultiOptionSwitch;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.ZCLAppTest;
import com.calvolia.zipchecklist.entity.EOSiteTask;
import com.calvolia.zipchecklist.server.ZCLStore.TaskRec;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older task screens of a checklist: the task pages, their answers and corrective actions, and the action tiles.
 */
public class TaskDetailFragmentTest extends ZCLAppTest {

    /**
     * The activity returned by signIn in openTasks; it stays null until openTasks runs, so
     * taskPage, page and confirmBack depend on that call.
     */
    private FNMainActivity main;

    /**
     * Looks up the foundation library's list view in the page's own view, so the fragment must
     * already have created its view.
     */
    private static ListView list(Fragment page) {
        return page.getView().findViewById(com.android.foundation.R.id.altaListView);
    }

    /** Signs in and opens today's Opening Checklist from the Red Book's daily tab. */
    private TaskFragment openTasks() {
        // Today's checklist, with no days stepped back.
        return openTasks("maria@maincafe.test", "Checklist#1", 0);
    }

    /** Opens the Opening Checklist of the given number of days back. */
    private TaskFragment openTasks(String email, String password, int daysBack) {
        main = signIn(email, password);
        openMenu(main, "MENU_RED_BOOK");
        ((ViewGroup) main.findViewById(com.android.foundation.R.id.fnTabBar)).getChildAt(1).performClick();
        settle();
        // Each datePrevious click moves one day back, and settling after each click lets the next
        // one see the changed date; a daysBack of 2 opens the checklist from two days ago.
        for (int i = 0; i < daysBack; i++) {
            main.findViewById(R.id.datePrevious).performClick();
            settle();
        }
        ListView categories = list(main.getPageFragment());
        // Rows are built by calling the adapter's getView with no recycled view and are then
        // clicked. A category row is clicked on its row_container child, while a checklist row is
        // clicked as a whole; both are always at position 0.
        categories.getAdapter().getView(0, null, categories).findViewById(R.id.row_container).performClick();
        settle();
        ListView checklists = list(main.getPageFragment());
        checklists.getAdapter().getView(0, null, checklists).performClick();
        settle();
        // Throws ClassCastException if the navigation ended on any screen other than the task
        // screen.
        return (TaskFragment) main.getPageFragment();
    }

    /**
     * The task pager, and later the summary that replaces it, sit in R.id.taskContainer of the
     * activity's fragment manager; this returns null when no fragment is there.
     */
    private Fragment taskPage() {
        return main.getSupportFragmentManager().findFragmentById(R.id.taskContainer);
    }

    /** Swipes the pager to a page and returns the page's screen. */
    private Fragment page(int position) {
        TaskDetailFragment detail = (TaskDetailFragment) taskPage();
        // Passing false moves to the page without a smooth scroll, so after settle the page is
        // already current.
        detail.fnViewPager.setCurrentItem(position, false);
        settle();
        // The pager keeps neighbouring pages alive as child fragments, so the page is chosen by
        // its "position" argument and by being resumed. Fragments without arguments are skipped,
        // and the default of -1 never matches a page.
        for (Fragment f : detail.getChildFragmentManager().getFragments())
            if (f.getArguments() != null && f.getArguments().getInt("position", -1) == position && f.isResumed())
                return f;
        throw new AssertionError("no page " + position);
    }

    /** Picks the entry with the given text in the selection popup on screen. */
    private static void pick(String text) {
        // This must be the popup opened by the click just before; otherwise it is an older dialog,
        // or null when none was shown.
        Dialog popup = ShadowDialog.getLatestDialog();
        // Takes the first ListView that a depth-first search finds anywhere in the dialog's
        // window.
        ListView items = find(popup.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < items.getCount(); i++) {
            // Every row is expected to be a TextView; contentEquals compares the row's
            // CharSequence text without converting it to a String first.
            TextView row = (TextView) items.getAdapter().getView(i, null, items);
            if (text.contentEquals(row.getText())) {
                // The row's position is passed as both its position and its id.
                items.performItemClick(row, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /**
     * Depth-first, pre-order search that checks the view itself before its children and returns
     * the first match, or null when nothing in the tree has the type.
     */
    private static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * The fragment must have a view, and the id must exist in it, or a NullPointerException
     * follows.
     */
    private static void click(Fragment screen, int id) {
        screen.getView().findViewById(id).performClick();
        settle();
    }

    /** Confirms the success message, which returns to the task pages. */
    private void confirmBack(int message) {
        // Only checks that the dialog text matches the string resource and that the task screen is
        // showing again after it is confirmed.
        assertEquals(main.getString(message), dialogMessage());
        confirmDialog();
        assertTrue(main.getPageFragment() instanceof TaskFragment);
    }

    /** Opens the task pages at a task and taps one of its action tiles; returns the task's record. */
    private TaskRec openTaskTile(int position, int tile) {
        openTasks();
        // The record is fetched through the page's own task, so the tile tapped next acts on the
        // task the pager now shows.
        TaskRec rec = task(((TaskTypeFragment) page(position)).eoSiteTask.primaryKey);
        click(taskPage(), tile);
        return rec;
    }

    /**
     * Tests keep the returned record and read its fields again after later actions without
     * fetching it anew, so they rely on the store changing this same object.
     */
    private TaskRec task(long id) {
        return server.store().taskById(id);
    }

    /**
     * The switch starts out COMPLETE. Tapping its first child, the "no" side, opens the corrective
     * popup, and picking an entry saves action 4 together with a completed "no" answer and turns
     * the switch INCOMPLETE. The corrective notes screen then writes its text to correctiveAction.
     */
    @Test
    public void yesNoAnswerNoAsksForACorrectiveActionAndSavesBoth() {
        openTasks();
        YesNoTaskFragment sinks = (YesNoTaskFragment) page(1);
        assertEquals("Hand sinks stocked with soap and towels", ((TextView) sinks.getView().findViewById(R.id.description)).getText().toString());
        FNMultiOptionSwitch answer = sinks.getView().findViewById(R.id.bool_answer_switch);
        assertEquals(FNMultiOptionSwitch.State.COMPLETE, answer.getState());
        answer.getChildAt(0).performClick();
        pick("Restocked and rechecked");
        TaskRec rec = task(sinks.eoSiteTask.primaryKey);
        assertEquals(4, rec.crctActionId);
        assertTrue(rec.isCompleted);
        assertFalse(rec.boolAnswer);
        assertEquals(FNMultiOptionSwitch.State.INCOMPLETE, answer.getState());
        click(sinks, R.id.correctiveNotes);
        Fragment note = main.getPageFragment();
        ((TextView) note.getView().findViewById(R.id.addComment)).setText("Dispenser refilled at 9:10");
        click(note, R.id.submitButton);
        assertEquals("Dispenser refilled at 9:10", rec.correctiveAction);
        confirmBack(R.string.task_updated);
    }

    /**
     * A reading of 40 is saved at once with no warning. A reading of 45 shows the warning and
     * leaves 40 stored until a corrective action is picked, after which 45 and action 2 are saved
     * together.
     */
    @Test
    public void temperatureOutOfRangeAsksForACorrectiveActionAndSavesTheReadingWithIt() {
        openTasks();
        TempratureTaskFragment cooler = (TempratureTaskFragment) page(0);
        ViewGroup reading = cooler.getView().findViewById(R.id.temp_view);
        assertEquals("38", ((TextView) reading.getChildAt(0)).getText().toString());
        TaskRec rec = task(cooler.eoSiteTask.primaryKey);
        ((TextView) reading.getChildAt(0)).setText("40");
        click(cooler, R.id.sendTempView);
        assertEquals(40f, rec.floatAnswer, 0f);
        assertEquals(View.GONE, cooler.getView().findViewById(R.id.temperatureWarningLayout).getVisibility());
        ((TextView) reading.getChildAt(0)).setText("45");
        click(cooler, R.id.sendTempView);
        assertEquals(View.VISIBLE, cooler.getView().findViewById(R.id.temperatureWarningLayout).getVisibility());
        assertEquals(40f, rec.floatAnswer, 0f);
        pick("Adjusted the thermostat and rechecked");
        assertEquals(45f, rec.floatAnswer, 0f);
        assertEquals(2, rec.crctActionId);
        // A lone minus sign reads as 0, out of range.
        ((TextView) reading.getChildAt(0)).setText("-");
        click(cooler, R.id.sendTempView);
        assertEquals(View.VISIBLE, cooler.getView().findViewById(R.id.temperatureWarningLayout).getVisibility());
    }

    /**
     * Submitting with an empty comment starts no follow-up, while a non-empty comment starts one
     * with that text. Tapping the same tile again removes the follow-up and shows the removal
     * message.
     */
    @Test
    public void followUpTileStartsAFollowUpWithItsCommentAndRemovesIt() {
        TaskRec rec = openTaskTile(1, R.id.addCommentContainer);
        Fragment followUp = main.getPageFragment();
        assertTrue(followUp instanceof AddFollowupCommentFragment);
        click(followUp, R.id.submitButton);
        assertFalse(rec.isFollowUp);
        ((TextView) followUp.getView().findViewById(R.id.addComment)).setText("Soap dispenser is cracked");
        click(followUp, R.id.submitButton);
        assertTrue(rec.isFollowUp);
        assertEquals("Soap dispenser is cracked", rec.followUpDesc);
        confirmBack(R.string.followup_started);
        click(taskPage(), R.id.addCommentContainer);
        assertFalse(rec.isFollowUp);
        assertEquals(main.getString(R.string.followup_removed), dialogMessage());
    }

    /**
     * The task at page 1 two days back already has a follow-up, and the tile removes it instead of
     * starting a new one.
     */
    @Test
    public void followUpTileRemovesTheFollowUpOfAPastTask() {
        openTasks("maria@maincafe.test", "Checklist#1", 2);
        TaskRec rec = task(((TaskTypeFragment) page(1)).eoSiteTask.primaryKey);
        assertTrue(rec.isFollowUp);
        click(taskPage(), R.id.addCommentContainer);
        assertFalse(rec.isFollowUp);
        assertEquals(main.getString(R.string.followup_removed), dialogMessage());
    }

    /**
     * The list has exactly the stored comments. On the first row the author's name is read from
     * R.id.timing, while on the new row it is read from R.id.userName. Posting adds one comment to
     * both the store and the list and clears the input box.
     */
    @Test
    public void commentTileShowsTheThreadAndPostsANewComment() {
        long pk = openTaskTile(6, R.id.commentContainer).id;
        int before = server.store().commentsOf(pk).size();
        CommentFragment comments = (CommentFragment) main.getPageFragment();
        ListView thread = comments.getView().findViewById(R.id.comment_list);
        assertEquals(before, thread.getCount());
        View first = thread.getAdapter().getView(0, null, thread);
        assertEquals("Rice warmer is not holding heat", ((TextView) first.findViewById(R.id.commentDescription)).getText().toString());
        assertEquals("Aisha Khan", ((TextView) first.findViewById(R.id.timing)).getText().toString());
        ((TextView) comments.getView().findViewById(R.id.et_comment)).setText("Rice warmer replaced");
        click(comments, R.id.add_comment);
        assertEquals(before + 1, server.store().commentsOf(pk).size());
        assertEquals(before + 1, thread.getCount());
        View last = thread.getAdapter().getView(before, null, thread);
        assertEquals("Rice warmer replaced", ((TextView) last.findViewById(R.id.commentDescription)).getText().toString());
        assertEquals("Maria Lopez", ((TextView) last.findViewById(R.id.userName)).getText().toString());
        assertEquals("", ((TextView) comments.getView().findViewById(R.id.et_comment)).getText().toString());
        main.getOnBackPressedDispatcher().onBackPressed();
        settle();
        assertTrue(main.getPageFragment() instanceof TaskFragment);
    }

    /**
     * The list mixes headers and entries; a row whose headerContainer is visible is a header, so
     * its text comes from headerTextView, and other rows use empName.
     */
    @Test
    public void assignTileListsRolesThenEmployeesAndAssignsThePick() {
        TaskRec rec = openTaskTile(1, R.id.assignTaskBtn);
        TaskAssignmentFragment assign = (TaskAssignmentFragment) main.getPageFragment();
        ListView rows = list(assign);
        StringBuilder shown = new StringBuilder();
        View james = null, crew = null;
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            TextView text = row.findViewById(row.findViewById(R.id.headerContainer).getVisibility() == View.VISIBLE ? R.id.headerTextView : R.id.empName);
            shown.append(text.getText()).append('|');
            if ("James Carter".contentEquals(text.getText()))
                james = row;
            if ("Crew".contentEquals(text.getText()))
                crew = row;
        }
        // Row order is the Unassigned entry, the Roles header with the roles, then the Employees
        // header with the employees.
        assertEquals("Unassigned|Roles|Manager|Supervisor|Crew|Employees|Maria Lopez|James Carter|Aisha Khan|Tom Reed|Leo Grant|", shown.toString());
        View submit = assign.getView().findViewById(R.id.submitButton);
        assertFalse(submit.isEnabled());
        // Picking the current assignee (the Crew role) again leaves OK disabled.
        crew.performClick();
        settle();
        assertFalse(submit.isEnabled());
        // Picking a different assignee enables OK, and submitting stores James Carter's empId of
        // 12.
        james.performClick();
        settle();
        assertTrue(submit.isEnabled());
        submit.performClick();
        settle();
        assertEquals(12, rec.empId);
        confirmBack(R.string.taskAssigned);
        click(taskPage(), R.id.assignTaskBtn);
        rows = list(main.getPageFragment());
        // Row 0, Unassigned, followed by OK leaves empId plus roleId at 0 and shows the unassigned
        // message.
        rows.getAdapter().getView(0, null, rows).performClick();
        click(main.getPageFragment(), R.id.submitButton);
        assertEquals(0, rec.empId + rec.roleId);
        confirmBack(R.string.taskUnAssigned);
    }

    /**
     * The task name appears as plain text, and its explanation is loaded into the WebView as an
     * HTML body, so the no-data view stays hidden.
     */
    @Test
    public void infoIconShowsTheDescriptionAndItsExplanationAsHtml() {
        openTasks();
        TaskTypeFragment cooler = (TaskTypeFragment) page(0);
        click(cooler, R.id.info_image);
        TaskDescriptionDetailFragment description = (TaskDescriptionDetailFragment) main.getPageFragment();
        assertEquals("Walk-in cooler temperature", ((TextView) description.getView().findViewById(R.id.descriptioncomp)).getText().toString());
        WebView html = description.getView().findViewById(R.id.adddetails);
        assertTrue(shadowOf(html).getLastLoadDataWithBaseURL().data.contains("<body>Read the probe in the middle shelf.</body>"));
        assertEquals(View.GONE, description.getView().findViewById(R.id.noDataView).getVisibility());
    }

    /**
     * The summary toggle lists all 7 tasks. Tapping child 2 of a row's switch saves a completed
     * "yes". Tapping child 0 on a row leaves the stored answer "yes" and instead opens the pager
     * at that task (position 1), where the "no" answer and its corrective action are then taken.
     */
    @Test
    public void summaryShowsTheAnswersAndANoAnswerOpensTheTaskWhereItsCorrectiveActionIsTaken() {
        TaskFragment tasks = openTasks();
        click(tasks, R.id.zcl_switch);
        ListView rows = list(taskPage());
        assertEquals(7, rows.getCount());
        View cooler = rows.getAdapter().getView(0, null, rows);
        assertEquals("Walk-in cooler temperature", ((TextView) cooler.findViewById(R.id.taskName)).getText().toString());
        assertEquals("38", ((TextView) ((ViewGroup) cooler.findViewById(R.id.temp_view)).getChildAt(0)).getText().toString());
        View strips = rows.getAdapter().getView(2, null, rows);
        ((FNMultiOptionSwitch) strips.findViewById(R.id.followedSwitchContainer)).getChildAt(2).performClick();
        settle();
        TaskRec done = task(((EOSiteTask) rows.getAdapter().getItem(2)).primaryKey);
        assertTrue(done.isCompleted && done.boolAnswer);
        View sinks = rows.getAdapter().getView(1, null, rows);
        FNMultiOptionSwitch answer = sinks.findViewById(R.id.followedSwitchContainer);
        assertEquals(FNMultiOptionSwitch.State.COMPLETE, answer.getState());
        answer.getChildAt(0).performClick();
        settle();
        TaskRec rec = task(((EOSiteTask) rows.getAdapter().getItem(1)).primaryKey);
        assertTrue(rec.boolAnswer);
        TaskDetailFragment detail = (TaskDetailFragment) taskPage();
        assertEquals(1, detail.fnViewPager.getCurrentItem());
        ((FNMultiOptionSwitch) page(1).getView().findViewById(R.id.bool_answer_switch)).getChildAt(0).performClick();
        pick("Restocked and rechecked");
        assertEquals(4, rec.crctActionId);
        assertFalse(rec.boolAnswer);
    }

    /**
     * Position 7 lies past the 7 task pages (0 to 6), so the pager shows the closing page and the
     * footer with its submit button.
     */
    @Test
    public void closingPageShowsItsMessageAndDoneOpensTheSummary() {
        openTasks();
        TaskDetailFragment detail = (TaskDetailFragment) taskPage();
        detail.fnViewPager.setCurrentItem(7, false);
        settle();
        Fragment last = detail.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof LastIndexFragment).findFirst().get();
        assertEquals(main.getString(R.string.lastIndexmsg), ((TextView) last.getView().findViewById(R.id.msgLbl)).getText().toString());
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.footerLayout).getVisibility());
        // pages that left the pager's window are removed
        assertTrue(detail.getChildFragmentManager().getFragments().stream().noneMatch(f -> f.getArguments().getInt("position", -1) == 0));
        // Submit swaps the pager in taskContainer for the summary.
        click(detail, R.id.submitButton);
        assertTrue(taskPage() instanceof TaskSummaryFragment);
    }

    /**
     * The compose text ends with the task description. Sending to the checked user Tom Reed
     * records a share for the task, raises user 104's unread count to 1, shows a toast and returns
     * to the task screen.
     */
    @Test
    public void shareTileSendsTheTaskToTheChosenUser() {
        TaskRec rec = openTaskTile(1, R.id.shareTileContainer);
        Fragment compose = main.getPageFragment();
        assertTrue(((TextView) compose.getView().findViewById(R.id.hwComposeRecordView)).getText().toString().endsWith(": Hand sinks stocked with soap and towels"));
        ListView users = compose.getView().findViewById(R.id.altaListView);
        for (int i = 0; i < users.getCount(); i++) {
            CheckBox user = users.getAdapter().getView(i, null, users).findViewById(R.id.hwComposeUserView);
            if ("Tom Reed".contentEquals(user.getText()))
                user.performClick();
        }
        click(compose, R.id.hwSendButton);
        assertEquals(rec.id, server.store().shares.get(0).taskId);
        assertEquals(1, server.store().user(104).unreadMsgs);
        assertEquals(main.getString(R.string.task_shared), ShadowToast.getTextOfLatestToast());
        assertTrue(main.getPageFragment() instanceof TaskFragment);
    }

    /**
     * Signed in as the crew member james, the comment tile is shown but the assign tile is gone.
     */
    @Test
    public void crewSeesNoAssignTile() {
        openTasks("james@maincafe.test", "Checklist#2", 0);
        assertEquals(View.VISIBLE, taskPage().getView().findViewById(R.id.commentContainer).getVisibility());
        assertEquals(View.GONE, taskPage().getView().findViewById(R.id.assignTaskBtn).getVisibility());
    }
}
