/*
 * Robolectric tests for the task assignment screen. Its list rows are checklists that expand into
 * a checklistLayout of task rows, and each checklist and each task row has its own checkbox.
 * Submit assigns the selection to a role or employee chosen in a picker, and cancel unassigns it;
 * both end in a result dialog. The store's task record for the current period is checked
 * afterwards. Row helpers search the list's laid-out children by visible text, so the rows must be
 * on screen, while pick builds entries through the adapter.
 */
package com.calvolia.zipchecklist.revamp.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.ui.activities.FNMainActivity;
import com.calvolia.foundation.ui.fragment.HWPickerFragment;
import com.calvolia.zipchecklist.ZCLAppTest;
import com.calvolia.zipchecklist.activities.R;
import com.calvolia.zipchecklist.revamp.entity.EOSiteCategory;
import com.calvolia.zipchecklist.server.ZCLStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Task assignment: checklists and their tasks, assigning to a role or an employee picked in the picker, unassigning.
 */
public class TaskAssignmentFragmentTest extends ZCLAppTest {

    private static ListView list(FNMainActivity main) {
        // The list of whatever page is in front, so the same helper serves the assignment screen
        // and the picker.
        return main.getPageFragment().getView().findViewById(R.id.altaListView);
    }

    /** The checklist row with that name. */
    private static View checklist(FNMainActivity main, String name) {
        ListView list = list(main);
        // Only laid-out children are searched; a missing name fails with an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i), R.id.taskName).equals(name))
                return list.getChildAt(i);
        throw new AssertionError("no checklist " + name);
    }

    /** Expands the checklist (its tasks load) unless it is expanded, and returns its task rows. */
    private static ViewGroup tasks(FNMainActivity main, String checklist) {
        // Clicking toggles, so it clicks only when collapsed. The row is then found again because
        // the list may replace the row view when it redraws.
        if (checklist(main, checklist).findViewById(R.id.checklistLayout).getVisibility() != View.VISIBLE)
            click(main, checklist);
        return checklist(main, checklist).findViewById(R.id.checklistLayout);
    }

    private static View task(FNMainActivity main, String checklist, String task) {
        ViewGroup tasks = tasks(main, checklist);
        for (int i = 0; i < tasks.getChildCount(); i++)
            if (text(tasks.getChildAt(i), R.id.checkListName).equals(task))
                return tasks.getChildAt(i);
        throw new AssertionError("no task " + task);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void click(FNMainActivity main, int id) {
        main.getPageFragment().getView().findViewById(id).performClick();
        settle();
    }

    /** Taps a checklist row: expands or collapses it. */
    private static void click(FNMainActivity main, String checklist) {
        checklist(main, checklist).findViewById(R.id.clickEventRow).performClick();
        settle();
    }

    /** Taps the picker's entry with that text. */
    private static void pick(FNMainActivity main, String entry) {
        assertTrue(main.getPageFragment() instanceof HWPickerFragment);
        ListView list = list(main);
        // The adapter builds each entry, so entries not laid out are found too; the first exact
        // match is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            if (row.getText().toString().equals(entry)) {
                row.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    private ZCLStore.TaskRec record(String description) {
        ZCLStore store = server.store();
        // The record is found by the setup's description, then its checklist's instance for the
        // period holding today, then that setup's task in the instance. Assignments are therefore
        // checked on the current period only.
        ZCLStore.TaskSetup setup = ZCLStore.find(store.taskSetups, s -> s.description.equals(description));
        ZCLStore.Checklist chk = store.checklist(setup.checklistId);
        return store.findTask(setup.id, store.findInstance(chk, store.periodStart(chk.freq, store.today())).id);
    }

    @Test
    public void assignsATaskToAnEmployeeWhoSeesItAndUnassignsIt() {
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        // The returned fragment is kept to check that confirming leaves this same instance in
        // front.
        TaskAssignmentFragment screen = openMenu(main, "MENU_TASK_ASSIGNMENT");
        assertEquals("Opening Checklist", text(list(main).getChildAt(0), R.id.taskName));
        // Before any change, the task shows its role assignment.
        assertEquals("Manager", text(task(main, "Opening Checklist", "Starting cash in drawer"), R.id.assignTo));

        task(main, "Opening Checklist", "Starting cash in drawer").findViewById(R.id.checklistCheckBox).performClick();
        click(main, R.id.submitButton);
        pick(main, "James Carter");
        assertEquals("Task assigned successfully", dialogMessage());
        // The employee id is already stored while the result dialog is still showing, before it is
        // confirmed.
        assertEquals(12, record("Starting cash in drawer").empId);
        confirmDialog();

        assertSame(screen, main.getPageFragment());
        assertEquals("James Carter", text(task(main, "Opening Checklist", "Starting cash in drawer"), R.id.assignTo));

        task(main, "Opening Checklist", "Starting cash in drawer").findViewById(R.id.checklistCheckBox).performClick();
        // Cancel with the task checked unassigns it: the assignTo label is hidden, and the
        // record's role and employee ids add up to 0.
        click(main, R.id.cancelButton);
        assertEquals("Task unassigned successfully", dialogMessage());
        confirmDialog();
        View row = task(main, "Opening Checklist", "Starting cash in drawer");
        assertEquals(View.GONE, row.findViewById(R.id.assignTo).getVisibility());
        assertEquals(0, record("Starting cash in drawer").roleId + record("Starting cash in drawer").empId);

        // James (crew) sees his role's three tasks and his own one, and now the task given to him.
        task(main, "Opening Checklist", "Starting cash in drawer").findViewById(R.id.checklistCheckBox).performClick();
        click(main, R.id.submitButton);
        pick(main, "James Carter");
        confirmDialog();
        FNMainActivity james = signIn("james@maincafe.test", "Checklist#2");
        // The other user's first row is the same checklist, and its delayed count must include the
        // newly assigned task.
        View opening = list(james).getChildAt(0);
        assertEquals("Opening Checklist", text(opening, R.id.task_name));
        assertEquals("5", text(opening, R.id.delayed_status_view));
    }

    @Test
    public void wholeChecklistGoesToARoleAndNothingSelectedSendsNothing() {
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        openMenu(main, "MENU_TASK_ASSIGNMENT");
        // Comment count is kept to show that empty submits and cancels store nothing.
        int comments = server.store().comments.size();
        // With nothing selected, submit and cancel only show their toasts, and the screen stays in
        // front.
        click(main, R.id.submitButton);
        assertEquals(string(R.string.assign_msg), ShadowToast.getTextOfLatestToast());
        click(main, R.id.cancelButton);
        assertEquals(string(R.string.unassign_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(main.getPageFragment() instanceof TaskAssignmentFragment);
        assertEquals(comments, server.store().comments.size());

        // The checklist's own checkbox selects it whole without expanding it.
        checklist(main, "Weekly Deep Clean").findViewById(R.id.taskCheckBox).performClick();
        // Checking every task of a checklist one by one selects the checklist as a whole.
        ViewGroup rows = tasks(main, "Closing Checklist");
        for (int i = 0; i < rows.getChildCount(); i++)
            rows.getChildAt(i).findViewById(R.id.checklistCheckBox).performClick();
        assertTrue(((android.widget.CheckBox) checklist(main, "Closing Checklist").findViewById(R.id.taskCheckBox)).isChecked());
        click(main, R.id.submitButton);
        pick(main, "Supervisor");
        assertEquals("Task assigned successfully", dialogMessage());
        confirmDialog();
        // Each assigned checklist is expanded, every task row must show the role, and the
        // checklist is then collapsed again.
        for (String name : new String[]{"Closing Checklist", "Weekly Deep Clean"}) {
            ViewGroup assigned = tasks(main, name);
            for (int i = 0; i < assigned.getChildCount(); i++)
                assertEquals(name, "Supervisor", text(assigned.getChildAt(i), R.id.assignTo));
            click(main, name);
        }
    }

    @Test
    public void aRedrawnExpandedChecklistWithoutTasksStillSaysSo() {
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        openMenu(main, "MENU_TASK_ASSIGNMENT");
        // The store's task setups with checklistId 5 are removed before the row is expanded. The
        // assertions expect the Delivery Receiving row then to load no tasks.
        server.store().taskSetups.removeIf(s -> s.checklistId == 5);
        click(main, "Delivery Receiving");
        ListView list = list(main);
        int delivery = 0;
        // Finds the row's adapter position by description and assumes it is present.
        while (!((EOSiteCategory) list.getAdapter().getItem(delivery)).description.equals("Delivery Receiving"))
            delivery++;
        // The adapter redraws the expanded row with no convert view, and the new view must still
        // hold the single no-data text.
        ViewGroup tasks = list.getAdapter().getView(delivery, null, list).findViewById(R.id.checklistLayout);
        assertEquals(1, tasks.getChildCount());
        assertEquals(string(com.calvolia.zipchecklist.R.string.noData), ((TextView) tasks.getChildAt(0)).getText().toString());
    }

    private static String string(int id) {
        return FNApplicationHelper.application().getString(id);
    }
}
