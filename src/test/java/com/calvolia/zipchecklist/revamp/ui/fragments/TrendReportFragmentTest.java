/*
 * Drives the trend report after sign-in and checks that the chart and the table of each report
 * item show the same numbers. Item views are built fresh from the list adapter. Tables are
 * flattened into column texts. Charts are drawn on a fixed 720x440 canvas, where the legacy canvas
 * shadow records the texts and path points drawn. Pixel heights depend on the chart's scaling, so
 * the line is compared by its shape: the drawn heights and the table values are both scaled to
 * 0..1. The text_switch click toggles every item between chart and table, so each test fetches
 * item views again after a toggle.
 */
package com.calvolia.zipchecklist.revamp.ui.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.ui.activities.FNMainActivity;
import com.android.foundation.ui.component.chart.charts.CombinedChart;
import com.android.foundation.ui.component.chart.data.BarEntry;
import com.calvolia.zipchecklist.ZCLAppTest;
import com.calvolia.zipchecklist.activities.R;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLegacyPath;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The trend report: its items with their totals, each as a chart (bars, line, legend, axis labels) or as a table of
 * the days of the range, and the range picked on the date bar.
 */
public class TrendReportFragmentTest extends ZCLAppTest {

    /**
     * The cast is unchecked, so the id must name a TextView inside parent; if findViewById finds
     * nothing, getText is called on null and throws NullPointerException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * No convertView is passed, so a new row view is built from the adapter's current state;
     * callers must call this again after the chart/table switch, because an earlier view keeps the
     * old mode.
     */
    private static View item(TrendReportFragment screen, int position) {
        ListView list = screen.getListView();
        return list.getAdapter().getView(position, null, list);
    }

    /** The table rows of an item: per day, the texts of the shown columns. */
    private static List<List<String>> table(View item) {
        List<List<String>> rows = new ArrayList<>();
        ViewGroup table = item.findViewById(R.id.table_row);
        for (int i = 0; i < table.getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            // Only VISIBLE columns are kept, so a row's size follows the columns the item shows:
            // five for the completion item (date, completed, due, delayed, total), fewer for the
            // others.
            for (int id : new int[]{R.id.lbl1, R.id.lbl2, R.id.lbl3, R.id.lbl4, R.id.lbl5})
                if (table.getChildAt(i).findViewById(id).getVisibility() == View.VISIBLE)
                    row.add(text(table.getChildAt(i), id));
            rows.add(row);
        }
        return rows;
    }

    /** Draws the chart; returns the canvas that recorded the texts and paths drawn. */
    private static ShadowLegacyCanvas draw(CombinedChart chart) {
        // Exact specs plus a matching layout give the chart bounds equal to the bitmap; both must
        // run before draw.
        chart.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 720, 440);
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 440, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        // The shadow holds a history of drawn text and paths rather than pixels; this extract
        // assumes the legacy canvas shadow is the active one.
        return Shadow.extract(canvas);
    }

    private static List<String> texts(ShadowLegacyCanvas canvas) {
        List<String> texts = new ArrayList<>();
        // Texts are collected in draw order, so the last entries are whatever the chart drew last.
        for (int i = 0; i < canvas.getTextHistoryCount(); i++)
            texts.add(canvas.getDrawnTextEvent(i).text);
        return texts;
    }

    /** Heights of the drawn line's points, scaled so the lowest is 0 and the highest 1. */
    private static float[] lineShape(ShadowLegacyCanvas canvas) {
        // Only the first drawn path is read, so the line must be the first path the chart draws.
        List<ShadowLegacyPath.Point> points = ((ShadowLegacyPath) Shadow.extract(canvas.getDrawnPath(0))).getPoints();
        List<Float> heights = new ArrayList<>();
        for (ShadowLegacyPath.Point p : points)
            heights.add(-p.getY());
        return shape(heights);
    }

    private static float[] shape(List<Float> values) {
        // high starts at -Float.MAX_VALUE, not Float.MIN_VALUE, which is the smallest positive
        // float and would be wrong for all-negative values such as the negated heights.
        float low = Float.MAX_VALUE, high = -Float.MAX_VALUE;
        for (float v : values) {
            low = Math.min(low, v);
            high = Math.max(high, v);
        }
        float[] shape = new float[values.size()];
        for (int i = 0; i < shape.length; i++)
            shape[i] = low == high ? 0 : (values.get(i) - low) / (high - low);
        return shape;
    }

    private static List<String> days(LocalDate from, int count, String pattern) {
        List<String> days = new ArrayList<>();
        for (int i = 0; i < count; i++)
            days.add(from.plusDays(i).format(DateTimeFormatter.ofPattern(pattern, Locale.US)));
        return days;
    }

    @Test
    public void showsTheWeeksReportAsChartsAndAsTables() {
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        TrendReportFragment screen = openMenu(main, "MENU_REPORT");
        // The default range is the last seven days with today included, so the start is six days
        // back.
        LocalDate today = LocalDate.now(), start = today.minusDays(6);
        assertEquals(String.join(" - ", days(start, 1, "MMM dd, yyyy").get(0), days(today, 1, "MMM dd, yyyy").get(0)),
                text(screen.getView(), R.id.selectedDate));
        assertEquals(3, screen.getListView().getAdapter().getCount());
        View completion = item(screen, 0);
        assertEquals("Task completion", text(completion, R.id.trendItem));
        assertEquals("Follow up", text(item(screen, 1), R.id.trendItem));
        assertEquals("Corrective Actions", text(item(screen, 2), R.id.trendItem));

        // The chart: a bar per day stacking completed on due tasks, the delayed ones as a line.
        CombinedChart chart = completion.findViewById(R.id.taskCompletionChart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        // The bar entries are kept from chart mode and later compared row by row with the table,
        // so both views must list the same seven days in the same order.
        List<BarEntry> bars = chart.getBarData().getDataSets().get(0).getEntries();
        assertArrayEquals(new String[]{"Completed", "Due"}, chart.getBarData().getDataSets().get(0).getStackLabels());
        ShadowLegacyCanvas canvas = draw(chart);
        List<String> drawn = texts(canvas);
        // The axis labels are the seven days in MM/dd; on failure the message lists every drawn
        // text.
        assertTrue(drawn.toString(), drawn.containsAll(days(start, 7, "MM/dd")));
        // The legend is drawn last, so its three labels are the final three texts.
        assertEquals(List.of("Completed", "Due", "Delayed completion"), drawn.subList(drawn.size() - 3, drawn.size()));
        // The line's shape is captured now, while the chart is shown, and checked against the
        // table's delayed column later.
        float[] line = lineShape(canvas);

        // The table of the same item: date, completed, due, delayed, total per day; the totals sum them up.
        screen.getView().findViewById(R.id.text_switch).performClick();
        completion = item(screen, 0);
        assertEquals(View.GONE, completion.findViewById(R.id.taskCompletionChart).getVisibility());
        assertEquals("Completed", text(completion, R.id.lbl22));
        assertEquals("Due", text(completion, R.id.lbl33));
        List<List<String>> table = table(completion);
        assertEquals(days(start, 7, "MM/dd/yyyy"), table.stream().map(r -> r.get(0)).toList());
        int total = 0, completed = 0;
        List<Float> delayed = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            List<String> row = table.get(i);
            // Each bar stacks [completed, due] from columns 1 and 2, in that order, and its x is
            // the 1-based day index: day 0 of the range is at x = 1.
            assertArrayEquals(new float[]{Float.parseFloat(row.get(1)), Float.parseFloat(row.get(2))}, bars.get(i).getYVals(), 0);
            assertEquals(i + 1f, bars.get(i).getX(), 0);
            delayed.add(Float.parseFloat(row.get(3)));
            completed += Integer.parseInt(row.get(1));
            total += Integer.parseInt(row.get(4));
        }
        // Only relative heights are compared, within 0.001, so the delayed counts and the line
        // agree no matter how the chart scales its axis.
        assertArrayEquals(shape(delayed), line, 0.001f);
        // A positive total makes sure the seed has tasks in the range, so the sums below really
        // check something.
        assertTrue(total > 0);
        // data1 shows the sum of the per-day totals; data3 shows the sum of the completed column.
        assertEquals("Total tasks : " + total, text(completion, R.id.data1));
        assertEquals(String.valueOf(completed), text(completion, R.id.data3));

        View corrective = item(screen, 2);
        List<Float> actions = new ArrayList<>();
        for (List<String> row : table(corrective))
            actions.add(Float.parseFloat(row.get(1)));
        // Switch back to chart mode; the third item's chart also uses the taskCompletionChart id.
        screen.getView().findViewById(R.id.text_switch).performClick();
        canvas = draw(item(screen, 2).findViewById(R.id.taskCompletionChart));
        assertArrayEquals(shape(actions), lineShape(canvas), 0.001f);
        assertTrue(texts(canvas).contains("Corrective Actions"));
    }

    private static void pickDate(LocalDate date) {
        // The most recent dialog must be the date picker, or this cast fails.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are 0-based, so getMonthValue() - 1 is passed.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void pickingARangeReloadsAndAFutureEndIsRefused() {
        FNMainActivity main = signIn("maria@maincafe.test", "Checklist#1");
        TrendReportFragment screen = openMenu(main, "MENU_REPORT");
        // Table mode lets the test count the days of the range as rows.
        screen.getView().findViewById(R.id.text_switch).performClick();
        LocalDate today = LocalDate.now();
        TextView range = screen.getView().findViewById(R.id.selectedDate);

        // One click on the range opens the picker twice in a row: the first pick sets the start
        // and the second sets the end. Three days back to yesterday gives three rows.
        range.performClick();
        pickDate(today.minusDays(3));
        pickDate(today.minusDays(1));
        assertEquals(days(today.minusDays(3), 3, "MM/dd/yyyy"), table(item(screen, 0)).stream().map(r -> r.get(0)).toList());
        assertEquals(String.join(" - ", days(today.minusDays(3), 1, "MMM dd, yyyy").get(0),
                days(today.minusDays(1), 1, "MMM dd, yyyy").get(0)), range.getText().toString());

        range.performClick();
        pickDate(today.minusDays(1));
        // An end date after today is refused with the toast, and the table keeps the earlier
        // three-day range.
        pickDate(today.plusDays(1));
        assertEquals(FNApplicationHelper.application().getString(com.android.foundation.R.string.no_future_date_nav),
                ShadowToast.getTextOfLatestToast());
        assertEquals(3, table(item(screen, 0)).size());
    }
}
