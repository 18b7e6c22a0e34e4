/*
 * Robolectric tests for the manager's dashboard cards, the escalation and exception detail lists,
 * and the screens reached from an escalation, checked against the in-process server store. Signing
 * in lands on the dashboard, whose cards are children of taskStatusLayout. Every helper resolves
 * views in whatever page main shows at that moment, so the same id finds the new screen after a
 * navigation. Clicks are followed by settle() before asserting. Expected figures are either fixed
 * values of the store's test data or are computed from the store itself, as the weekly view is.
 */
package com.calvolia.zipchecklist.revamp.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.json.FNGson;
import com.android.foundation.ui.activities.FNMainActivity;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.foundation.entity.EOCustUser;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.foundation.ui.fragment.HWPickerFragment;
import com.calvolia.zipchecklist.ZCLAppTest;
import com.calvolia.zipchecklist.activities.R;
import com.calvolia.zipchecklist.revamp.bean.BNESiteTaskSetup;
import com.calvolia.zipchecklist.revamp.entity.EOCustRole;
import com.calvolia.zipchecklist.server.ZCLJson;
import com.calvolia.zipchecklist.server.ZCLStore;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The manager's dashboard, its escalation and exception details and the escalation screens, driven from the
 * default screen after signing in.
 */
public class DashboardFragmentTest extends ZCLAppTest {

    /**
     * Description of the task whose escalation and exception come first in today's lists.
     */
    private static final String HOT_HOLDING = "Hot holding temperatures";
    /**
     * Set by signInMaria, which every test calls first, directly or through openEscalation.
     */
    private FNMainActivity main;

    private static String string(int id) {
        return FNApplicationHelper.application().getString(id);
    }

    private static String text(View parent, int id) {
        // The cast assumes the view with that id is a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private Fragment page() {
        return main.getPageFragment();
    }

    private View view(int id) {
        // Looked up in the page currently in front, so a stale page is never read after
        // navigating.
        return page().getView().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        settle();
    }

    private void back() {
        main.getOnBackPressedDispatcher().onBackPressed();
        settle();
    }

    /** The rows of the page's list as its adapter makes them. */
    private List<View> rows(int listId) {
        // Rows are built by the adapter with a null convert view, so every row counts, not only
        // those laid out.
        ListView list = (ListView) view(listId);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(list.getAdapter().getView(i, null, list));
        return rows;
    }

    private List<String> rowTexts(int listId, int textId) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(listId))
            texts.add(textId == 0 ? ((TextView) row).getText().toString() : text(row, textId));
        return texts;
    }

    private View card(int index) {
        // Index 0 is the completion card, 1 the escalation card, and 2 the card whose detail shows
        // recorded temperatures.
        return ((ViewGroup) view(R.id.taskStatusLayout)).getChildAt(index);
    }

    private ZCLStore store() {
        return server.store();
    }

    private ZCLStore.User user(String email) {
        return ZCLStore.find(store().users, u -> u.email.equals(email));
    }

    private List<String> comments(long taskId) {
        List<String> texts = new ArrayList<>();
        for (ZCLStore.Comment c : store().commentsOf(taskId))
            texts.add(c.text);
        return texts;
    }

    private void signInMaria() {
        main = signIn("maria@maincafe.test", "Checklist#1");
    }

    /** Signs in and opens the first escalation of the dashboard's escalated card. */
    private void openEscalation() {
        signInMaria();
        // The escalated card's detail button opens today's escalations; the first row opens that
        // escalation.
        card(1).findViewById(R.id.detailButton).performClick();
        settle();
        rows(R.id.altaListView).get(0).performClick();
        settle();
        assertTrue(page() instanceof TaskEscalationFragment);
    }

    /** Picks the entry in the picker in front. */
    private void pick(String label) {
        assertTrue(page() instanceof HWPickerFragment);
        // Every row whose text matches is clicked, and no match fails nothing here; the assertions
        // that follow catch it.
        for (View row : rows(R.id.altaListView))
            if (label.equals(((TextView) row).getText().toString()))
                row.performClick();
        settle();
    }

    /** Opens the escalation of a task with the site's roles and users, as the task's detail hands them over. */
    private void openEscalateTask(ZCLStore.TaskRec task) {
        // The parcels are made the way the task detail would receive them: store records are
        // turned into JSON and parsed by FNGson into the app's entity classes.
        ZCLJson json = new ZCLJson(store());
        FNGson gson = FNGson.store();
        Bundle args = new Bundle();
        args.putParcelable("bneSiteTaskSetup", (BNESiteTaskSetup) gson.fromJson(BNESiteTaskSetup.class, json.taskSetup(task)));
        // Roles and users are written to JSON and parsed again with a TypeToken, giving the typed
        // ArrayLists that putParcelableArrayList needs.
        args.putParcelableArrayList("eoCustRoleArray", gson.fromJson(gson.toJson(json.roles()), new TypeToken<ArrayList<EOCustRole>>() {}.getType()));
        args.putParcelableArrayList("eoEmpMainArrayForAssign", gson.fromJson(gson.toJson(json.custUsers(1)), new TypeToken<ArrayList<EOCustUser>>() {}.getType()));
        ((HWFragment) page()).updateFragment(new EscalateTaskFragment(), args);
        settle();
    }

    @Test
    public void dashboardShowsDailyAndWeeklyFiguresAndOpensItsDetails() {
        signInMaria();
        // The unread count is set before the dashboard opens, so the header badge reads 5.
        user("maria@maincafe.test").unreadMsgs = 5;
        openMenu(main, "MENU_DASHBOARD");
        assertEquals("5", text(main.getWindow().getDecorView(), com.android.foundation.R.id.fnNotificationCount));

        View completed = card(0);
        // Today's figures on the completion card: done over due, last week's rate and this week's
        // rate. Orange means this week is not complete.
        assertEquals("4/16", text(completed, R.id.taskStatus));
        assertEquals("81.25%", text(completed, R.id.preWeekCompl));
        assertEquals("25.0%", text(completed, R.id.currentWeekCompl));
        assertEquals(FNUIUtil.getColor(R.color.progress_orange), ((TextView) completed.findViewById(R.id.currentWeekCompl)).getCurrentTextColor());
        assertEquals(View.GONE, completed.findViewById(R.id.detailButton).getVisibility());
        // The escalation card's button shows the open count with two digits; closing one in a
        // later test turns it to Open 01.
        assertEquals("Open 02", text(card(1), R.id.detailButton));
        assertEquals("1/2", text(card(2), R.id.taskStatus));
        assertEquals(FNUIUtil.getColor(R.color.progress_light_red), ((TextView) card(2).findViewById(R.id.currentWeekCompl)).getCurrentTextColor());

        // The switch flips the card to weekly figures. These are computed from the store's due
        // tasks from the week's start through today rather than written out.
        completed.findViewById(R.id.text_switch).performClick();
        LocalDate today = store().today();
        List<ZCLStore.Due> week = store().dueTasks(user("maria@maincafe.test"), store().weekStart(today), today, false);
        int done = (int) week.stream().filter(ZCLStore.Due::done).count();
        assertEquals(done + "/" + week.size(), text(completed, R.id.taskStatus));
        assertEquals(string(R.string.current_week), text(completed, R.id.today_msg));
        assertEquals(string(R.string.task_complete_week), text(completed, R.id.taskSubHeader));
        // This week's rate shows green only when every due task is done, and orange otherwise.
        assertEquals(FNUIUtil.getColor(done == week.size() ? com.calvolia.zipchecklist.R.color.new_green_color : R.color.progress_orange),
                ((TextView) completed.findViewById(R.id.currentWeekCompl)).getCurrentTextColor());

        // The third card's detail lists rows that show the temperature recorded.
        card(2).findViewById(R.id.detailButton).performClick();
        settle();
        assertTrue(page() instanceof DashboardDetailFragment);
        assertEquals(View.VISIBLE, rows(R.id.altaListView).get(0).findViewById(R.id.temp_recorded).getVisibility());
        back();
        assertTrue(page() instanceof DashboardFragment);
        card(1).findViewById(R.id.detailButton).performClick();
        settle();
        assertEquals(List.of(HOT_HOLDING, "Freezer temperature"), rowTexts(R.id.altaListView, R.id.task_detail));
    }

    @Test
    public void detailListsTheSelectedDaysEscalationsAndExceptions() {
        signInMaria();
        card(1).findViewById(R.id.detailButton).performClick();
        settle();
        assertEquals(List.of("Maria Lopez", "Tom Reed"), rowTexts(R.id.altaListView, R.id.escalatedBy));
        // The previous day lists a single escalation. The first dateNext returns to today; the
        // second would pass today, so it is refused with a toast and today's two rows stay.
        click(R.id.datePrevious);
        assertEquals(List.of("Freezer temperature"), rowTexts(R.id.altaListView, R.id.task_detail));
        click(R.id.dateNext);
        click(R.id.dateNext);
        assertEquals(string(com.android.foundation.R.string.no_future_date_nav), ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(R.id.altaListView).size());

        // The exception menu shows today's exceptions with who completed each one and the explore
        // control hidden; the previous day holds one other.
        openMenu(main, "MENU_EXCEPTION");
        View row = rows(R.id.altaListView).get(0);
        assertEquals(HOT_HOLDING, text(row, R.id.task_detail));
        assertEquals("Completed by Aisha Khan", text(row, R.id.completedBY));
        assertEquals(View.GONE, row.findViewById(com.calvolia.zipchecklist.R.id.explore).getVisibility());
        click(R.id.datePrevious);
        assertEquals(List.of("Walk-in cooler temperature"), rowTexts(R.id.altaListView, R.id.task_detail));
    }

    @Test
    public void escalationTakesACommentAndIsReassignedToAPickedRole() {
        openEscalation();
        assertEquals(HOT_HOLDING, text(page().getView(), R.id.task_detail));
        assertEquals(List.of("Rice warmer is not holding heat"), rowTexts(R.id.comment_list, R.id.task_detail));
        // The store record of the first escalation's task, used to check that the comment and the
        // reassignment reached the store.
        ZCLStore.TaskRec task = store().taskById(store().escalations.get(0).taskId);

        type(main, R.id.et_comment, "Probe replaced");
        click(R.id.add_comment);
        // The added comment is confirmed through a dialog before the test checks that the list and
        // the store hold it.
        assertEquals("Comment added", dialogMessage());
        confirmDialog();
        assertTrue(rowTexts(R.id.comment_list, R.id.task_detail).contains("Probe replaced"));
        assertTrue(comments(task.id).contains("Probe replaced"));

        // Reassigning opens a picker whose first entry is the roles heading, followed by the roles
        // it offers; Crew is not one of them.
        click(R.id.reAssign);
        List<String> choices = rowTexts(R.id.altaListView, 0);
        assertEquals(List.of(string(R.string.roles), "Manager", "Supervisor"), choices.subList(0, 3));
        assertFalse(choices.contains("Crew"));
        pick("Supervisor");
        assertTrue(page() instanceof TaskEscalationFragment);
        // The picked role's id is written on the task record.
        assertEquals(2, task.roleId);
        assertTrue(rowTexts(R.id.comment_list, R.id.task_detail).contains("Task assigned to Supervisor"));

        back();
        assertTrue(page() instanceof DashboardDetailFragment);
        // The header shows the title the screen in front was opened with, the menu's once back at the dashboard.
        assertEquals(string(R.string.escalation), text(main.getWindow().getDecorView(), com.android.foundation.R.id.fnHeaderTitle));
        back();
        assertTrue(page() instanceof DashboardFragment);
        assertEquals("Dashboard", text(main.getWindow().getDecorView(), com.android.foundation.R.id.fnHeaderTitle));
    }

    @Test
    public void closingAnEscalationAsksFirstAndDropsItFromTheDetail() {
        openEscalation();
        // The key is kept so the escalation can be looked up as open or closed after each dialog.
        long taskId = store().escalations.get(0).taskId;
        click(R.id.closeEscalation);
        assertEquals(string(R.string.want_to_resolve_task), dialogMessage());
        // Cancelling the confirmation must leave the escalation open.
        ShadowDialog.getLatestDialog().findViewById(com.android.foundation.R.id.cancelButton).performClick();
        settle();
        assertTrue(store().openEscalation(taskId) != null);

        click(R.id.closeEscalation);
        confirmDialog();
        assertNull(store().openEscalation(taskId));
        assertTrue(page() instanceof DashboardDetailFragment);
        // After the confirmed close, the detail list drops the closed escalation and the dashboard
        // card counts one fewer.
        assertEquals(List.of("Freezer temperature"), rowTexts(R.id.altaListView, R.id.task_detail));
        back();
        assertEquals("Open 01", text(card(1), R.id.detailButton));
    }

    @Test
    public void escalatingATaskNeedsACommentAndARecipient() {
        signInMaria();
        // A task with no open escalation is chosen, so the one this test creates is the only open
        // escalation on it.
        ZCLStore.TaskRec task = ZCLStore.find(store().tasks, t -> store().openEscalation(t.id) == null);
        openEscalateTask(task);
        assertTrue(page() instanceof EscalateTaskFragment);
        int escalations = store().escalations.size();
        // Submit stays disabled until a comment is typed.
        assertFalse(view(R.id.submitButton).isEnabled());

        type(main, R.id.et_comment, "Door seal is torn");
        // A comment without a recipient is refused with a toast. A recipient with an emptied
        // comment is refused too. Neither adds an escalation.
        click(R.id.submitButton);
        assertEquals(string(R.string.select_recipient_task), ShadowToast.getTextOfLatestToast());
        click(R.id.selectedRecipientLayout);
        pick("James Carter");
        assertEquals("James Carter", text(page().getView(), R.id.selectedRecipient));
        type(main, R.id.et_comment, "");
        click(R.id.submitButton);
        assertEquals(string(R.string.enter_comment), ShadowToast.getTextOfLatestToast());
        assertEquals(escalations, store().escalations.size());

        type(main, R.id.et_comment, "Door seal is torn");
        click(R.id.submitButton);
        // The confirmation names the recipient. Confirming returns to the dashboard, and the
        // store's open escalation points to that user with the comment attached.
        assertEquals("Task escalated to James Carter", dialogMessage());
        confirmDialog();
        assertTrue(page() instanceof DashboardFragment);
        assertEquals(user("james@maincafe.test").id, store().openEscalation(task.id).toUserId);
        assertTrue(comments(task.id).contains("Door seal is torn"));
    }

    @Test
    public void taskCommentsArePostedFromTheFooter() {
        openEscalation();
        long taskId = store().escalations.get(0).taskId;
        // The escalation layout opens the task's detail, whose comments tile opens the comment
        // screen; going back returns to that detail.
        click(R.id.task_escalationLayout);
        click(R.id.comments_tile);
        assertTrue(page() instanceof CommentEscalateFragment);
        assertEquals(List.of("Rice warmer is not holding heat"), rowTexts(R.id.altaListView, R.id.commentDescription));

        type(main, R.id.et_comment, "Warmer swapped");
        click(R.id.add_comment);
        assertEquals("Comment added", dialogMessage());
        confirmDialog();
        assertTrue(rowTexts(R.id.altaListView, R.id.commentDescription).contains("Warmer swapped"));
        assertTrue(comments(taskId).contains("Warmer swapped"));
        back();
        assertTrue(page() instanceof TaskDetailFragment);
    }
}
