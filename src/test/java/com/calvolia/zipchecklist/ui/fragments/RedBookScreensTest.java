/*
 * Checks the Red Book dashboard, its role summary, and the follow-up and corrective action lists
 * against counts computed from the server store. monthTasks asks the store for the signed-in
 * manager's due tasks from the first of the month to today and keeps the records that pass a
 * predicate. The two PENDING predicates define what the screens count as still to acknowledge.
 * pendingToday edits one of today's answered records in place before sign-in, so each test has a
 * known pending item. When store objects are changed directly, the page is opened again so the
 * screens show the change.
 */
package com.calvolia.zipchecklist.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.ui.activities.FNMainActivity;
import com.android.foundation.ui.fragment.FNTabHostFragment;
import com.android.foundation.util.FNObjectUtil;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.ZCLAppTest;
import com.calvolia.zipchecklist.bean.BNETaskRoleSatus;
import com.calvolia.zipchecklist.entity.EOSiteTask;
import com.calvolia.zipchecklist.helper.ZCLFilter;
import com.calvolia.zipchecklist.server.ZCLStore;
import com.calvolia.zipchecklist.server.ZCLStore.TaskRec;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The older main page (dashboard, daily, weekly and monthly tabs) and the follow-up and corrective action lists,
 * driven as maria (manager) uses them.
 */
public class RedBookScreensTest extends ZCLAppTest {

    private static String text(View view) {
        // A TextView gives its text plus "|", containers join their children depth first, and
        // other views give nothing: the tab bar gives "Dashboard|Daily|Weekly|Monthly|".
        if (view instanceof TextView)
            return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            all.append(text(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    private static String string(int id, Object... args) {
        // The args fill the placeholders of the string resource.
        return FNApplicationHelper.application().getString(id, args);
    }

    private static View row(HWFragment screen, int position) {
        ListView list = screen.getListView();
        return list.getAdapter().getView(position, null, list);
    }

    private static int rows(HWFragment screen) {
        // Counts adapter entries rather than child views, so rows not laid out on screen are
        // counted too.
        return screen.getListView().getAdapter().getCount();
    }

    private static void back(FNMainActivity main) {
        // Goes through the activity's OnBackPressedDispatcher, so registered back callbacks run
        // before the default back handling.
        main.getOnBackPressedDispatcher().onBackPressed();
        settle();
    }

    private ZCLStore.User maria() {
        // Finds the signed-in manager by the email prefix.
        return ZCLStore.find(server.store().users, u -> u.email.startsWith("maria"));
    }

    /** The task records of this month so far that maria sees and that pass the test. */
    private List<TaskRec> monthTasks(Predicate<TaskRec> test) {
        // The store's today is used rather than LocalDate.now(), so the range follows the store's
        // clock.
        LocalDate today = server.store().today();
        List<TaskRec> found = new ArrayList<>();
        for (ZCLStore.Due due : server.store().dueTasks(maria(), today.withDayOfMonth(1), today, true))
            if (due.rec != null && test.test(due.rec))
                found.add(due.rec);
        return found;
    }

    /**
     * A follow-up is pending while it is flagged and not acknowledged; a corrective action is
     * pending while crctActionId is positive and it is not acknowledged.
     */
    private static final Predicate<TaskRec> PENDING_FOLLOW_UP = t -> t.isFollowUp && !t.followUpAcknowledged;
    private static final Predicate<TaskRec> PENDING_CORRECTIVE = t -> t.crctActionId > 0 && !t.correctiveAcknowledged;

    /** Makes a task answered today a follow-up and a corrective action still to acknowledge (the seed's lie days back). */
    private TaskRec pendingToday() {
        // Takes the first completed record with no follow-up or corrective action yet, with a
        // positive instanceId, whose instance falls on the store's today; get() throws if there is
        // none.
        TaskRec task = monthTasks(t -> t.isCompleted && !t.isFollowUp && t.crctActionId == 0 && t.instanceId > 0).stream()
                .filter(t -> server.store().instanceById(t.instanceId).date.equals(server.store().today())).findFirst().get();
        task.isFollowUp = true;
        task.followUpDesc = "Check it again";
        task.followedBy = maria().id;
        // Both the follow-up and the corrective action get the same store time. The corrective
        // action is the store's first one, and another user, found by email prefix, is set as
        // correctiveBy.
        task.followUpAt = task.correctiveAt = server.store().now();
        task.crctActionId = server.store().correctiveActions.get(0).id;
        task.correctiveBy = ZCLStore.find(server.store().users, u -> u.email.startsWith("james")).id;
        return task;
    }

    private FNTabHostFragment openRedBook(FNMainActivity main) {
        FNTabHostFragment page = openMenu(main, "MENU_RED_BOOK");
        // Every test that opens the Red Book expects to land on the dashboard tab.
        assertTrue(page.currentTab() instanceof DashboardFragment);
        return page;
    }

    private static View dashboard(FNTabHostFragment page, int id) {
        // requireView throws if the current tab has no view yet.
        return page.currentTab().requireView().findViewById(id);
    }

    @Test
    public void dashboardShowsTodaysProgressAndPendingCountsAndAnEmptyTileShowsNoRecord() {
        pendingToday();
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        FNTabHostFragment page = openRedBook(main);
        LinearLayout tabs = main.findViewById(com.android.foundation.R.id.fnTabBar);
        assertEquals("Dashboard|Daily|Weekly|Monthly|", text(tabs));
        int done = 0, all = 0;
        // Counts today's on-demand or Daily tasks that the manager sees, and how many are done;
        // the daily tile's percentage must equal FNObjectUtil.toPercentage of these two counts.
        for (ZCLStore.Due due : server.store().dueTasks(maria(), server.store().today(), server.store().today(), false)) {
            if (due.chk.onDemand || due.chk.freq.equals("Daily")) {
                all++;
                done += due.done() ? 1 : 0;
            }
        }
        // startsWith leaves room for further texts after the label and the percentage.
        assertTrue(text(dashboard(page, R.id.dailyProgressView)).startsWith(string(R.string.daily_task) + "|" + FNObjectUtil.toPercentage(done, all) + "%|"));
        assertEquals(monthTasks(PENDING_FOLLOW_UP).size() + "|" + string(R.string.follow_up) + "|", text(dashboard(page, R.id.followup)));
        assertEquals(monthTasks(PENDING_CORRECTIVE).size() + "|" + string(R.string.MENU_CORRECTIVE_ACTIONS) + "|", text(dashboard(page, R.id.correctiveAction)));

        // Acknowledging every pending follow-up in the store and reopening the page brings the
        // tile to 0. A click on an empty tile then shows the noRecord toast and stays on the
        // dashboard.
        for (TaskRec task : monthTasks(PENDING_FOLLOW_UP))
            task.followUpAcknowledged = true;
        page = openRedBook(main);
        assertEquals("0|" + string(R.string.follow_up) + "|", text(dashboard(page, R.id.followup)));
        dashboard(page, R.id.followup).performClick();
        settle();
        assertEquals(string(R.string.noRecord), ShadowToast.getTextOfLatestToast());
        assertSame(page, main.getPageFragment());
    }

    @Test
    public void progressTileOpensTheRoleTilesAndATileFiltersTheFrequencysTab() {
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        FNTabHostFragment page = openRedBook(main);
        dashboard(page, R.id.monthlyProgressView).performClick();
        settle();
        RoleBasedSummaryFragment summary = (RoleBasedSummaryFragment) main.getPageFragment();
        int tile = -1;
        // Walks from the last row down, so tile ends as the lowest index with tasks. Only roles
        // with numTask > 0 get a click listener.
        for (int i = rows(summary) - 1; i >= 0; i--) {
            BNETaskRoleSatus role = (BNETaskRoleSatus) summary.getListView().getAdapter().getItem(i);
            assertEquals(role.numTask > 0, row(summary, i).hasOnClickListeners());
            tile = role.numTask > 0 ? i : tile;
        }
        assertTrue(text(row(summary, tile)).contains(string(R.string.tapToViewDetails)));
        // The filter is cleared first, so the later check shows that the tile click set it.
        ZCLFilter.zcInstance().clearFilter();
        row(summary, tile).performClick();
        // Advances the paused main looper by 250 ms so work posted with a delay runs before
        // settle().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        settle();
        assertSame(page, main.getPageFragment());
        assertTrue(page.currentTab() instanceof MonthlyCategoryFragment);
        assertTrue(ZCLFilter.zcInstance().isFilterSelected());
        LinearLayout tabs = main.findViewById(com.android.foundation.R.id.fnTabBar);
        // Child 3 of the tab bar is the Monthly tab.
        assertTrue(tabs.getChildAt(3).isSelected());

        // Back on the dashboard tab the filter is cleared again.
        tabs.getChildAt(0).performClick();
        settle();
        assertFalse(ZCLFilter.zcInstance().isFilterSelected());
    }

    @Test
    public void followUpAndCorrectiveTilesListThePendingTasksOfTheirKind() {
        TaskRec today = pendingToday();
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        FNTabHostFragment page = openRedBook(main);
        int followUps = monthTasks(PENDING_FOLLOW_UP).size();
        dashboard(page, R.id.followup).performClick();
        settle();
        DashBoardTaskList list = (DashBoardTaskList) main.getPageFragment();
        // The list must hold exactly the pending follow-ups, each flagged and unacknowledged,
        // including the record from pendingToday.
        assertEquals(followUps, rows(list));
        boolean found = false;
        for (int i = 0; i < rows(list); i++) {
            EOSiteTask task = (EOSiteTask) list.getListView().getAdapter().getItem(i);
            assertTrue(task.isFollowUp && !task.followUpAcknowledged);
            found |= task.primaryKey == today.id;
        }
        assertTrue(found);
        EOSiteTask first = (EOSiteTask) list.getListView().getAdapter().getItem(0);
        // The row's submit button acknowledges that task in the store and removes its row.
        row(list, 0).findViewById(R.id.submitButton).performClick();
        settle();
        assertTrue(server.store().taskById(first.primaryKey).followUpAcknowledged);
        assertEquals(followUps - 1, rows(list));

        back(main);
        assertSame(page, main.getPageFragment());
        // Back on the dashboard, the follow-up tile counts one fewer.
        assertEquals((followUps - 1) + "|" + string(R.string.follow_up) + "|", text(dashboard(page, R.id.followup)));
        dashboard(page, R.id.correctiveAction).performClick();
        settle();
        list = (DashBoardTaskList) main.getPageFragment();
        assertEquals(monthTasks(PENDING_CORRECTIVE).size(), rows(list));
        for (int i = 0; i < rows(list); i++)
            assertFalse(((EOSiteTask) list.getListView().getAdapter().getItem(i)).correctiveAcknowledged);
    }

    @Test
    public void inviteButtonSharesTheInvitationWhileTheSiteHasFewEmployees() {
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        FNTabHostFragment page = openRedBook(main);
        // With the seeded employees the invite view is hidden; one employee marked pending makes
        // it visible once the page is opened again.
        assertEquals(View.GONE, dashboard(page, R.id.inviteEmpView).getVisibility());

        ZCLStore.find(server.store().employees, e -> e.firstName.equals("Leo")).pending = true;
        page = openRedBook(main);
        assertEquals(View.VISIBLE, dashboard(page, R.id.inviteEmpView).getVisibility());
        dashboard(page, R.id.inviteEmpView).performClick();
        settle();
        String invitation = dialogMessage();
        assertTrue(invitation.contains("Main Street Cafe"));
        confirmDialog();
        // Confirming the dialog starts a chooser wrapping an ACTION_SEND intent whose EXTRA_TEXT
        // is exactly the dialog message.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(invitation, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void correctiveActionsAreAcknowledgedOneByOneOrAllAndMoveToTheAcknowledgedList() {
        TaskRec today = pendingToday();
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        CorrectiveTaskFragment pending = openMenu(main, "MENU_CORRECTIVE_ACTIONS");
        int count = monthTasks(PENDING_CORRECTIVE).size();
        assertEquals(count, rows(pending));
        EOSiteTask first = (EOSiteTask) pending.getListView().getAdapter().getItem(0);
        // The row of the record from pendingToday shows the name of the user set as correctiveBy.
        for (int i = 0; i < count; i++)
            if (((EOSiteTask) pending.getListView().getAdapter().getItem(i)).primaryKey == today.id)
                assertTrue(text(row(pending, i).findViewById(R.id.followupComment)).contains("James Carter"));
        row(pending, 0).findViewById(R.id.submitButton).performClick();
        settle();
        assertTrue(server.store().taskById(first.primaryKey).correctiveAcknowledged);
        assertEquals(count - 1, rows(pending));

        CorrectiveAcknowledgedFragment acknowledged = openMenu(main, "MENU_CORRECTIVE_ACKNOWLEDGED");
        boolean found = false;
        // The acknowledged list must hold the task just acknowledged, and its comment names the
        // user who acknowledged it.
        for (int i = 0; i < rows(acknowledged); i++)
            if (((EOSiteTask) acknowledged.getListView().getAdapter().getItem(i)).primaryKey == first.primaryKey) {
                // Names the one who acknowledged it.
                assertTrue(text(row(acknowledged, i).findViewById(R.id.followupComment)).contains("Maria Lopez"));
                found = true;
            }
        assertTrue(found);
        // The acknowledged list has no footer button.
        assertEquals(View.GONE, acknowledged.requireView().findViewById(R.id.footerLayout).getVisibility());

        pending = openMenu(main, "MENU_CORRECTIVE_ACTIONS");
        // The footer's submit acknowledges all the remaining tasks at once and shows
        // taskAcknowledged. Afterwards the list is empty, the footer is hidden and the store has
        // nothing pending.
        pending.requireView().findViewById(R.id.footerLayout).findViewById(R.id.submitButton).performClick();
        settle();
        assertEquals(string(R.string.taskAcknowledged), dialogMessage());
        confirmDialog();
        assertEquals(0, rows(pending));
        assertEquals(View.GONE, pending.requireView().findViewById(R.id.footerLayout).getVisibility());
        assertTrue(monthTasks(PENDING_CORRECTIVE).isEmpty());
    }

    @Test
    public void followUpRowOpensTheTaskAndItsAcknowledgementMovesItToTheAcknowledgedList() {
        TaskRec today = pendingToday();
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        FollowedTaskFragment pending = openMenu(main, "MENU_FOLLOWED");
        assertEquals(monthTasks(PENDING_FOLLOW_UP).size(), rows(pending));
        int position = 0;
        // Moves to the row of the record made by pendingToday.
        while (((EOSiteTask) pending.getListView().getAdapter().getItem(position)).primaryKey != today.id)
            position++;
        row(pending, position).performClick();
        settle();
        assertTrue(main.getPageFragment() instanceof TaskDetailFragment);
        back(main);
        int shown = rows(pending);
        // A summary reload must leave the list on screen with the same number of rows.
        main.reloadSummaryFragment();
        settle();
        assertEquals(shown, rows(pending));

        // The date bar shows the current month. Moving forward past today is refused with a toast
        // and the bar's text stays the same.
        String month = text(pending.requireView().findViewById(R.id.dateCompContainer));
        pending.requireView().findViewById(com.android.foundation.R.id.dateNext).performClick();
        settle();
        assertEquals(string(com.android.foundation.R.string.no_future_date_nav), ShadowToast.getTextOfLatestToast());
        assertEquals(month, text(pending.requireView().findViewById(R.id.dateCompContainer)));

        // Acknowledging from the row sets the flag in the store, removes the row and lists the
        // task among the acknowledged ones.
        row(pending, position).findViewById(R.id.submitButton).performClick();
        settle();
        assertTrue(server.store().taskById(today.id).followUpAcknowledged);
        for (int i = 0; i < rows(pending); i++)
            assertNotEquals(today.id, ((EOSiteTask) pending.getListView().getAdapter().getItem(i)).primaryKey);
        FollowedAcknowledgedFragment acknowledged = openMenu(main, "MENU_FOLLOWED_ACKNOWLEDGED");
        boolean found = false;
        for (int i = 0; i < rows(acknowledged); i++)
            found |= ((EOSiteTask) acknowledged.getListView().getAdapter().getItem(i)).primaryKey == today.id;
        assertTrue(found);
    }
}
