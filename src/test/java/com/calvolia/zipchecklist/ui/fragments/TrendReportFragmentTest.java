/*
 * Robolectric test that opens the older trend report from the menu and expects four items. It
 * opens each item's detail in turn, compares the chart header with the item's text, the visible
 * column headers with the expected ones, and the row count with seven days, then counts the
 * chart's bar data sets and goes back. For the first item it also sums the completed and total
 * columns over the week and checks those sums against the summary on the report's row.
 */
package com.calvolia.zipchecklist.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.foundation.ui.activities.FNMainActivity;
import com.android.foundation.ui.component.chart.charts.CombinedChart;
import com.android.foundation.ui.component.chart.data.BarData;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.ZCLAppTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The older trend report: a week of the site's history per item, and each item's chart and table.
 */
public class TrendReportFragmentTest extends ZCLAppTest {

    /**
     * The four column label ids in on-screen order; shownColumns keeps only the visible ones, so
     * an item showing two headers yields two texts.
     */
    private static final int[] COLUMNS = {R.id.lbl2, R.id.lbl3, R.id.lbl4, R.id.lbl5};

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<String> shownColumns(View row) {
        List<String> texts = new ArrayList<>();
        for (int id : COLUMNS)
            if (row.findViewById(id).getVisibility() == View.VISIBLE)
                texts.add(text(row, id));
        return texts;
    }

    @Test
    public void eachItemOpensItsChartAndColumnsForTheWeek() {
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        TrendReportFragment report = openMenu(main, "MENU_TREND_REPORT");
        assertEquals(4, report.getListView().getAdapter().getCount());
        View completion = row(report.getListView(), 0);
        // Expected visible headers for each item, indexed by key - 1; item 2's second header gets
        // a "% " prefix.
        String[][] headers = {{main.getString(R.string.completed), main.getString(R.string.due),
                main.getString(R.string.delay_completion), main.getString(R.string.total)},
                {main.getString(R.string.critical_tasks), "% " + main.getString(R.string.per_failed_critical)},
                {main.getString(R.string.MENU_CORRECTIVE_ACTIONS)},
                {main.getString(R.string.total_tasks), main.getString(R.string.percentage_unacknowledged)}};
        // Expected number of bar data sets per item; item 3 expects 0, which is also what a null
        // BarData counts as.
        int[] barSets = {1, 2, 0, 2};
        for (int key = 1; key <= 4; key++) {
            View item = row(report.getListView(), key - 1);
            item.performClick();
            settle();
            TrendReportDetailFragment detail = (TrendReportDetailFragment) main.getPageFragment();
            View page = detail.getView();
            assertEquals(text(item, R.id.trendItem), text(page, R.id.chartHeader));
            if (key == 1) {
                assertEquals("Task completion", text(main.getWindow().getDecorView(), com.android.foundation.R.id.fnHeaderTitle));
                assertTrue(detail.getSelectedDate().before(detail.getSelectedEndDate()));
            }
            assertEquals(Arrays.asList(headers[key - 1]), shownColumns(page));
            ListView rows = detail.getListView();
            assertEquals(7, rows.getAdapter().getCount());
            int total = 0, completed = 0;
            // Every one of the 7 rows must show as many columns as its item has headers; only item
            // 1's rows are parsed as integers, column 0 as completed and column 3 as total.
            for (int i = 0; i < 7; i++) {
                List<String> columns = shownColumns(row(rows, i));
                assertEquals(headers[key - 1].length, columns.size());
                if (key == 1) {
                    completed += Integer.parseInt(columns.get(0));
                    total += Integer.parseInt(columns.get(3));
                }
            }
            if (key == 1) {
                // The first report row shows the week's total after the label "Total tasks : " and
                // the week's completed count on its own; a week with no tasks at all fails the
                // check that the total is positive.
                assertEquals("Total tasks : " + total, text(completion, R.id.data1));
                assertEquals(String.valueOf(completed), text(completion, R.id.data3));
                assertTrue(total > 0);
            }
            BarData bars = ((CombinedChart) page.findViewById(R.id.taskCompletionChart)).getBarData();
            assertEquals(barSets[key - 1], bars == null ? 0 : bars.getDataSets().size());
            main.getOnBackPressedDispatcher().onBackPressed();
            settle();
            // After going back, the report is taken again from the current page before its list is
            // used for the next item.
            report = (TrendReportFragment) main.getPageFragment();
        }
    }
}
