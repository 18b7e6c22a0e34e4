/*
 * Exercises the Red Book checklist screens after sign-in. Tests switch tabs through the foundation
 * tab bar, click category and checklist rows, and read texts from row views built fresh from the
 * adapter. Each user action is followed by settle() before the page fragment or the views are
 * checked. Results are checked both on screen and in the server store. Some tests first change
 * store records or an adapter item to reach a role or permission case. The expected names,
 * percentages and counts are fixed by the seeded data.
 */
package com.calvolia.zipchecklist.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNDate;
import com.android.foundation.ui.activities.FNMainActivity;
import com.android.foundation.ui.fragment.FNTabHostFragment;
import com.android.foundation.ui.fragment.FilterPageFragment;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.ZCLAppTest;
import com.calvolia.zipchecklist.server.ZCLStore;

import org.junit.Test;

import java.time.LocalDate;

/**
 * The older daily, weekly and monthly checklists: categories, their checklists, on-demand lists, the task page and
 * checklist notes, from the Red Book menu entry's tabs.
 */
public class ChecklistScreensTest extends ZCLAppTest {

    /**
     * Positions in the tab bar; position 0 is the dashboard tab, so the frequency tabs start at 1.
     */
    private static final int DAILY = 1, WEEKLY = 2, MONTHLY = 3;

    private static CategoryFragment openTab(FNMainActivity main, int index) {
        FNTabHostFragment host = openMenu(main, "MENU_RED_BOOK");
        ((LinearLayout) main.findViewById(com.android.foundation.R.id.fnTabBar)).getChildAt(index).performClick();
        settle();
        // The cast fails if the tab at index is not a category list.
        return (CategoryFragment) host.currentTab();
    }

    private static ListView list(FNMainActivity main) {
        return main.findViewById(R.id.altaListView);
    }

    private static View row(FNMainActivity main, int i) {
        // A new row view is built each time, so it shows the adapter's data after any reload.
        return list(main).getAdapter().getView(i, null, list(main));
    }

    /** All texts of the view and its children, joined by "|". */
    private static String texts(View view) {
        // A TextView ends the recursion, and a view that is neither TextView nor ViewGroup gives
        // an empty string. Tests search the result with contains, for example "4 of 7|".
        if (view instanceof TextView)
            return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void click(FNMainActivity main, int id) {
        main.findViewById(id).performClick();
        settle();
    }

    private static String shown(LocalDate date) {
        // The LocalDate becomes a java.sql.Date at local midnight; its millis go into FNDate,
        // whose toDateSelection gives the date bar's text.
        return new FNDate(java.sql.Date.valueOf(date).getTime()).toDateSelection();
    }

    /** Opens the daily Food Safety category's Opening Checklist on the selected day. */
    private static TaskFragment openOpeningChecklist(FNMainActivity main) {
        // A click on the category row's row_container opens its checklists; a click on the whole
        // first row then opens that checklist's task page.
        row(main, 0).findViewById(R.id.row_container).performClick();
        settle();
        row(main, 0).performClick();
        settle();
        return (TaskFragment) main.getPageFragment();
    }

    @Test
    public void categoriesShowTheirProgressAndTheDateStepsByTheTabsPeriod() {
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        openTab(main, DAILY);
        LocalDate today = LocalDate.now();
        assertEquals(shown(today), text(main.getWindow().getDecorView(), R.id.selectedDate));
        assertEquals(3, list(main).getCount());
        assertEquals("Food Safety", text(row(main, 0), R.id.task_name));
        assertEquals("100%", text(row(main, 0), R.id.task_percentage));
        assertEquals("Cleaning", text(row(main, 1), R.id.task_name));
        assertEquals("0%", text(row(main, 1), R.id.task_percentage));

        // On the daily tab each click moves one day; yesterday the Cleaning category shows 100%.
        click(main, R.id.datePrevious);
        assertEquals(shown(today.minusDays(1)), text(main.getWindow().getDecorView(), R.id.selectedDate));
        assertEquals("100%", text(row(main, 1), R.id.task_percentage));
        // Two clicks forward undo the one back plus one more, and the date comes back to today.
        click(main, R.id.dateNext);
        click(main, R.id.dateNext);
        assertEquals(shown(today), text(main.getWindow().getDecorView(), R.id.selectedDate));

        openTab(main, WEEKLY);
        assertEquals("Cleaning", text(row(main, 0), R.id.task_name));
        click(main, R.id.datePrevious);
        // On the weekly tab one click moves seven days.
        assertEquals(shown(today.minusDays(7)), text(main.getWindow().getDecorView(), R.id.selectedDate));

        openTab(main, MONTHLY);
        assertEquals("Food Safety", text(row(main, 0), R.id.task_name));
        click(main, R.id.datePrevious);
        // The expected date starts from the weekly tab's date, seven days back, then goes one
        // month earlier to day 1, so the selected date carries across tabs. If today is the 10th,
        // the weekly date is the 3rd and the monthly date is day 1 of the month before.
        assertEquals(shown(today.minusDays(7).minusMonths(1).withDayOfMonth(1)), text(main.getWindow().getDecorView(), R.id.selectedDate));
    }

    @Test
    public void theFilterReloadsTheCategoriesAndTheirChecklistsWithTheChosenRole() {
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        openTab(main, DAILY);
        click(main, R.id.filter);
        assertTrue(main.getPageFragment() instanceof FilterPageFragment);
        ViewGroup items = main.findViewById(com.android.foundation.R.id.fnFilterContainer);
        // The filter page lists roles as TextViews; clicking the one whose text is Manager selects
        // it.
        for (int i = 0; i < items.getChildCount(); i++)
            if (((TextView) items.getChildAt(i)).getText().toString().equals("Manager"))
                items.getChildAt(i).performClick();
        click(main, R.id.submitButton);
        assertTrue(main.getPageFragment() instanceof FNTabHostFragment);
        // the manager's daily tasks: "Starting cash in drawer" of the Opening Checklist, and the on-demand category
        assertEquals(2, list(main).getCount());
        assertEquals("Food Safety", text(row(main, 0), R.id.task_name));
        assertEquals("Deliveries", text(row(main, 1), R.id.task_name));
        row(main, 0).findViewById(R.id.row_container).performClick();
        settle();
        // With the filter applied, the first category counts only the manager's task: 0 of 1.
        assertTrue(texts(main.findViewById(R.id.zclProgressBar)).contains("0 of 1"));
    }

    @Test
    public void aCategoryListsItsChecklistsWithTheirCompletionAndOpensTheirTasks() {
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        openTab(main, DAILY);
        row(main, 0).findViewById(R.id.row_container).performClick();
        settle();
        assertTrue(main.getPageFragment() instanceof CheckListFragment);
        assertEquals("Food Safety", text(main.getWindow().getDecorView(), R.id.task_header_desc));
        assertEquals(1, list(main).getCount());
        assertEquals("Opening Checklist", text(row(main, 0), R.id.task_desc_name));
        assertTrue(texts(row(main, 0)).contains("4 of 7|"));
        // today 3 of the 7 tasks are done
        assertTrue(texts(main.findViewById(R.id.zclProgressBar)), texts(main.findViewById(R.id.zclProgressBar)).contains("3 of 7"));

        row(main, 0).performClick();
        settle();
        assertTrue(main.getPageFragment() instanceof TaskFragment);
        assertEquals("Opening Checklist", text(main.getWindow().getDecorView(), R.id.task_header_desc));
    }

    @Test
    public void theTaskPageSwitchesBetweenSummaryAndDetail() {
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        openTab(main, DAILY);
        openOpeningChecklist(main);
        // The task page opens in detail mode, and each zcl_switch click swaps the fragment in
        // taskContainer.
        assertTrue(main.findFragmentById(R.id.taskContainer) instanceof TaskDetailFragment);
        click(main, R.id.zcl_switch);
        assertTrue(main.findFragmentById(R.id.taskContainer) instanceof TaskSummaryFragment);
        click(main, R.id.zcl_switch);
        assertTrue(main.findFragmentById(R.id.taskContainer) instanceof TaskDetailFragment);
        click(main, R.id.zcl_switch);
        // a task of the summary opens the pager at that task
        row(main, 2).performClick();
        settle();
        assertTrue(main.findFragmentById(R.id.taskContainer) instanceof TaskDetailFragment);
        // The pager starts at the same index as the summary row clicked.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.fragmentLoaderviewpager)).getCurrentItem());
    }

    @Test
    public void aTaskAnsweredOnTheTaskPageRefreshesTheChecklistAndTheCategoryOnTheWayBack() {
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        openTab(main, DAILY);
        // Row 1 (Cleaning) starts with no delayed completions: 0/0.
        assertTrue(texts(row(main, 1)).contains("Delayed completion|0/0|"));
        row(main, 1).findViewById(R.id.row_container).performClick();
        settle();
        row(main, 0).performClick();
        settle();
        // "Floors swept and mopped": Yes
        ((ViewGroup) main.findViewById(R.id.bool_answer_switch)).getChildAt(2).performClick();
        settle();
        // The first back returns to the checklist list, whose progress shows the new answer. The
        // second returns to the categories, where the category's figure changes to 0/1.
        main.onBackPressed();
        settle();
        assertTrue(texts(main.findViewById(R.id.zclProgressBar)).contains("1 of 3"));
        main.onBackPressed();
        settle();
        assertTrue(texts(row(main, 1)).contains("Delayed completion|0/1|"));
    }

    @Test
    public void checklistNotesAreSavedAndReadOnlyOnAPastChecklist() {
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        openTab(main, DAILY);
        openOpeningChecklist(main);
        click(main, R.id.notes_img);
        assertTrue(main.getPageFragment() instanceof ChecklistNoteFragment);
        assertEquals("Complete before the doors open.", text(main.getWindow().getDecorView(), R.id.addComment));
        type(main, R.id.addComment, "Cooler door sticks");
        click(main, R.id.submitButton);
        assertTrue(main.getPageFragment() instanceof TaskFragment);
        // Today's instance of checklist 1 is read from the server store, to check that the note
        // reached the server.
        ZCLStore.Instance today = server.store().instance(server.store().checklist(1), LocalDate.now());
        assertEquals("Cooler door sticks", today.notes);
        assertTrue(main.findViewById(R.id.notes_img).isSelected());

        // Two backs return to the category list. Moving the date one day back then opens
        // yesterday's checklist, whose note field is disabled and whose submit button is hidden.
        main.onBackPressed();
        main.onBackPressed();
        settle();
        click(main, R.id.datePrevious);
        openOpeningChecklist(main);
        click(main, R.id.notes_img);
        assertFalse(main.findViewById(R.id.addComment).isEnabled());
        assertEquals(View.GONE, main.findViewById(R.id.submitButton).getVisibility());
    }

    @Test
    public void anOnDemandChecklistIsAddedFromThePickedOneAndDeleted() {
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        openTab(main, DAILY);
        // Row 2 is the on-demand category; its page lists today's on-demand checklists, each with
        // a delete button for a manager.
        row(main, 2).findViewById(R.id.row_container).performClick();
        settle();
        assertTrue(main.getPageFragment() instanceof TravelPathFragment);
        assertEquals(1, list(main).getCount());
        assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.deleteBtn).getVisibility());

        click(main, R.id.submitButton);
        assertTrue(main.getPageFragment() instanceof AddListOnDemandFragment);
        assertEquals("Delivery Receiving", text(row(main, 0), R.id.checkListName));
        // Submitting with nothing picked shows pls_select_any. Picking the first row and
        // submitting again adds it, which the store count of 2 confirms.
        click(main, R.id.submitButton);
        assertEquals(string(R.string.pls_select_any), dialogMessage());
        confirmDialog();
        row(main, 0).performClick();
        click(main, R.id.submitButton);
        assertEquals(string(R.string.newchecklistadd), dialogMessage());
        confirmDialog();
        assertTrue(main.getPageFragment() instanceof TravelPathFragment);
        assertEquals(2, server.store().onDemandOn(1, LocalDate.now()).size());
        assertEquals(2, list(main).getCount());

        // Deleting the added checklist, row 1, names it in the message and brings both the store
        // and the list back to one.
        row(main, 1).findViewById(R.id.deleteBtn).performClick();
        settle();
        assertEquals("Delivery Receiving has been deleted", dialogMessage());
        confirmDialog();
        assertEquals(1, server.store().onDemandOn(1, LocalDate.now()).size());
        assertEquals(1, list(main).getCount());
    }

    @Test
    public void crewGetNoFilterAndNoDeleteButton() {
        // The task setups of setupsOf(5) are changed in the store before sign-in, so the app loads
        // them with roleId 3.
        for (ZCLStore.TaskSetup setup : server.store().setupsOf(5))
            setup.roleId = 3;
        FNMainActivity main = signIn("james@maincafe.test", "Checklist#2");
        openTab(main, DAILY);
        assertEquals(View.GONE, main.findViewById(R.id.filter).getVisibility());
        // The on-demand category is the last row.
        int onDemand = list(main).getCount() - 1;
        // a category whose checklists crew may not add
        ((com.calvolia.zipchecklist.entity.EOSiteCategoty) list(main).getAdapter().getItem(onDemand)).canAdd = false;
        row(main, onDemand).findViewById(R.id.row_container).performClick();
        settle();
        assertEquals(1, list(main).getCount());
        assertEquals(View.GONE, row(main, 0).findViewById(R.id.deleteBtn).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.submitButton).getVisibility());
        // Opening a checklist and coming back must not bring the submit button back.
        row(main, 0).performClick();
        settle();
        main.onBackPressed();
        settle();
        assertEquals(View.GONE, main.findViewById(R.id.submitButton).getVisibility());
    }

    private static String string(int id) {
        return FNApplicationHelper.application().getString(id);
    }
}
