/*
 * Shows one metric from a trend report that the list screen has already fetched, as a chart above
 * a per-date table. getArgs unpacks the report, the tapped item and the date range from the
 * arguments, and loadView binds the views. dataToView switches on the item's primaryKey to pick
 * the chart: key 1 draws stacked bars plus a line, keys 2 and 4 draw grouped pairs of bars, and
 * key 3 draws a line alone. The build methods fill the shared entry-list fields that
 * generateBarData and generateLineData then read, so a builder must run before its generator.
 * createRow switches on the same key so the table columns match the header labels.
 */
package com.calvolia.zipchecklist.ui.fragments;

import android.view.View;
import android.widget.LinearLayout;

import com.android.foundation.FNDate;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.chart.animation.Easing;
import com.android.foundation.ui.component.chart.charts.CombinedChart;
import com.android.foundation.ui.component.chart.components.AxisBase;
import com.android.foundation.ui.component.chart.components.Legend;
import com.android.foundation.ui.component.chart.components.XAxis;
import com.android.foundation.ui.component.chart.components.YAxis;
import com.android.foundation.ui.component.chart.data.BarData;
import com.android.foundation.ui.component.chart.data.BarDataSet;
import com.android.foundation.ui.component.chart.data.BarEntry;
import com.android.foundation.ui.component.chart.data.CombinedData;
import com.android.foundation.ui.component.chart.data.Entry;
import com.android.foundation.ui.component.chart.data.LineData;
import com.android.foundation.ui.component.chart.data.LineDataSet;
import com.android.foundation.ui.component.chart.formatter.IAxisValueFormatter;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNDateUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.bean.BNEReport;
import com.calvolia.zipchecklist.entity.EOTrendReport;

import java.util.ArrayList;

public class TrendReportDetailFragment extends HWFragment {
    private BNEReport bneReport;
    private FNUIEntity selectedObj;
    private CombinedChart taskCompletionChart;
    /**
     * First bar series: stacked completed/due pairs for key 1, or the first of two grouped series
     * for keys 2 and 4.
     */
    private ArrayList<BarEntry> barEntries;
    /**
     * Second grouped series, filled only for keys 2 and 4.
     */
    private ArrayList<BarEntry> barEntries2;
    private ArrayList<Entry> lineEntries;
    private FNTextView chartHeader, label1, label2, label3, label4, label5;
    private FNDate startDate, endDate;
    private LinearLayout datePartView;

    @Override
    protected void getArgs() {
        // These keys must match the ones TrendReportFragment puts into the bundle when a row is
        // tapped.
        bneReport = (BNEReport) getParcelable("bneReport");
        selectedObj = (FNUIEntity) getParcelable("selectedObj");
        startDate = (FNDate) getParcelable("startDate");
        endDate = (FNDate) getParcelable("endDate");
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.trend_report_detail;
    }

    @Override
    protected void setAccessibility() {
    }

    @Override
    protected void loadView() {
        taskCompletionChart = (CombinedChart) findViewById(R.id.taskCompletionChart);
        chartHeader = (FNTextView) findViewById(R.id.chartHeader);
        datePartView = (LinearLayout) findViewById(R.id.datePartView);
        label1 = (FNTextView) findViewById(R.id.lbl1);
        label2 = (FNTextView) findViewById(R.id.lbl2);
        label3 = (FNTextView) findViewById(R.id.lbl3);
        label4 = (FNTextView) findViewById(R.id.lbl4);
        label5 = (FNTextView) findViewById(R.id.lbl5);
        addDateRangeComp(datePartView, getString(R.string.select_date_range), false, true, null, false);
    }

    @Override
    protected void setClickListeners() {
    }

    @Override
    public void createRow(View v, Object obj) {
        // Each row object comes from bneReport.trendRowArray, which dataToView passes to
        // loadAltaListView.
        EOTrendReport trendReport = (EOTrendReport) obj;
        ((FNTextView) v.findViewById(R.id.lbl1)).setText(FNDateUtil.getDate(trendReport.busiDate).toCustFormat());
        // The cases mirror dataToView, so each cell lines up under the header label set there; key
        // 1 reveals the fourth and fifth columns and their dividers.
        switch (selectedObj.primaryKey.intValue()) {
            case 1:
                v.findViewById(R.id.lbl4).setVisibility(View.VISIBLE);
                v.findViewById(R.id.lbl5).setVisibility(View.VISIBLE);
                v.findViewById(R.id.div3).setVisibility(View.VISIBLE);
                v.findViewById(R.id.div4).setVisibility(View.VISIBLE);
                ((FNTextView) v.findViewById(R.id.lbl2)).setText(String.valueOf(trendReport.getTotalCompleted()));
                ((FNTextView) v.findViewById(R.id.lbl3)).setText(String.valueOf(trendReport.getDueTask()));
                ((FNTextView) v.findViewById(R.id.lbl4)).setText(String.valueOf(trendReport.getTotalDelayed()));
                ((FNTextView) v.findViewById(R.id.lbl5)).setText(String.valueOf(trendReport.getTotalTask()));
                break;
            case 2:
                ((FNTextView) v.findViewById(R.id.lbl2)).setText(String.valueOf(trendReport.getTotalCrctTask()));
                ((FNTextView) v.findViewById(R.id.lbl3)).setText(String.valueOf(trendReport.getTotalFailedCrct()).concat(" %"));
                ((FNTextView) v.findViewById(R.id.lbl3)).setTextColor(FNUIUtil.getColor(trendReport.getTotalFailedCrct() > 0 ? R.color.red_color : R.color.text_color));
                break;
            case 3:
                // Key 3 has a single value column, so the third label and its divider are hidden.
                v.findViewById(R.id.lbl3).setVisibility(View.GONE);
                v.findViewById(R.id.div2).setVisibility(View.GONE);
                ((FNTextView) v.findViewById(R.id.lbl2)).setText(String.valueOf(trendReport.getTotalCorrectiveTask()));
                break;
            case 4:
                ((FNTextView) v.findViewById(R.id.lbl2)).setText(String.valueOf(trendReport.getTotalFlwUpTask()));
                ((FNTextView) v.findViewById(R.id.lbl3)).setText(String.valueOf(trendReport.getTotalFlwUpUnAckTask()).concat(" %"));
                ((FNTextView) v.findViewById(R.id.lbl3)).setTextColor(FNUIUtil.getColor(trendReport.getTotalFlwUpUnAckTask() > 0 ? R.color.red_color : R.color.text_color));
                break;
        }
    }

    @Override
    protected void dataToView() {
        // With no report nothing is configured, and the chart and table stay empty.
        if (isEmpty(bneReport))
            return;
        chartHeader.setText(FNStringUtil.getStringForName(selectedObj.getTitle()));

        Legend legend = taskCompletionChart.getLegend();
        legend.setWordWrapEnabled(true);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);

        YAxis leftAxis = taskCompletionChart.getAxisLeft();
        YAxis rightAxis = taskCompletionChart.getAxisRight();
        rightAxis.setDrawLabels(false);
        rightAxis.setEnabled(false);
        leftAxis.setDrawGridLines(true);
        // Pinning the left axis at 0 keeps bars rising from a zero baseline.
        leftAxis.setAxisMinimum(0f);

        XAxis xAxis = taskCompletionChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Entries start at x = 1, so a minimum of 0.6 leaves room before the first point; key 1
        // overrides this further down.
        xAxis.setAxisMinimum(0.6f);
        xAxis.setGranularity(1f);
        // Labels each x position with a business date, wrapping around the date list
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The array is rebuilt on each call, and the float position is truncated and taken
                // modulo the date count, so any position yields an index in range; with 5 dates,
                // position 6 maps to index 1.
                return (bneReport.busiDates.toArray(new String[bneReport.busiDates.size()]))[(int) value % bneReport.busiDates.toArray(new String[bneReport.busiDates.size()]).length];
            }
        });

        taskCompletionChart.setScaleEnabled(false);
        taskCompletionChart.setClickable(false);
        taskCompletionChart.setHighlightFullBarEnabled(false);
        taskCompletionChart.setHighlightPerTapEnabled(false);
        taskCompletionChart.setHighlightPerDragEnabled(false);
        CombinedData data = new CombinedData();
        data.setDrawValues(false);

        label1.setText(getString(R.string.date));
        switch (selectedObj.primaryKey.intValue()) {
            case 1:
                // Bars are drawn first so the line stays visible on top of them.
                taskCompletionChart.setDrawOrder(new CombinedChart.DrawOrder[]{
                        CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE
                });
                buildTaskCompletionGraph();
                data.setData(generateBarData(getString(R.string.completed), getString(R.string.due), true));
                data.setData(generateLineData(getString(R.string.delay_completion)));
                // With 5 rows the points sit at x 1 to 5, so the axis runs from 0.75 to 5.25 and
                // the 0.45-wide end bars are not clipped.
                taskCompletionChart.getXAxis().setAxisMaximum(data.getXMax() + 0.25f);
                taskCompletionChart.getXAxis().setAxisMinimum(data.getXMin() - 0.25f);
                taskCompletionChart.setData(data);
                label4.setVisibility(View.VISIBLE);
                label5.setVisibility(View.VISIBLE);
                label2.setText(getString(R.string.completed));
                label3.setText(getString(R.string.due));
                label4.setText(getString(R.string.delay_completion));
                label5.setText(getString(R.string.total));
                break;
            case 2:
                taskCompletionChart.setDrawOrder(new CombinedChart.DrawOrder[]{
                        CombinedChart.DrawOrder.BAR
                });
                buildHealthGraph();
                data.setData(generateBarData(getString(R.string.critical_tasks), getString(R.string.failed_critical_health), false));
                taskCompletionChart.getXAxis().setAxisMaximum(data.getXMax() + 0.25f);
                taskCompletionChart.setData(data);
                // This must run after setData because it repositions the chart's own bar data; the
                // arguments are start x, group space and bar space, so with the bar width of 0.4
                // set in generateBarData each pair takes 2 × (0.4 + 0.02) + 0.15 = 0.99 units.
                taskCompletionChart.getBarData().groupBars(0.5f, 0.15f, 0.02f);
                label2.setText(getString(R.string.critical_tasks));
                label3.setText("% ".concat(getString(R.string.per_failed_critical)));
                break;
            case 3:
                taskCompletionChart.setDrawOrder(new CombinedChart.DrawOrder[]{
                        CombinedChart.DrawOrder.LINE
                });
                buildCorrectiveGraph();
                // Key 3 has no bar data, so only the 0.6 minimum from above bounds the x axis.
                data.setData(generateLineData(getString(R.string.MENU_CORRECTIVE_ACTIONS)));
                taskCompletionChart.setData(data);
                label2.setText(getString(R.string.MENU_CORRECTIVE_ACTIONS));
                label3.setVisibility(View.GONE);
                break;
            case 4:
                taskCompletionChart.setDrawOrder(new CombinedChart.DrawOrder[]{
                        CombinedChart.DrawOrder.BAR
                });
                buildFollowUpGraph();
                data.setData(generateBarData(getString(R.string.total_tasks), getString(R.string.percentage_unacknowledged), false));
                taskCompletionChart.getXAxis().setAxisMaximum(data.getXMax() + 0.25f);
                taskCompletionChart.setData(data);
                taskCompletionChart.getBarData().groupBars(0.5f, 0.15f, 0.02f);
                label2.setText(getString(R.string.total_tasks));
                label3.setText(getString(R.string.percentage_unacknowledged));
                break;
        }
        // Both axes animate over 1000 ms, so the chart grows in after setData.
        taskCompletionChart.animateXY(1000, 1000, Easing.EasingOption.EaseInOutSine, Easing.EasingOption.EaseInOutSine);

        taskCompletionChart.invalidate();

        // The table under the chart uses the same rows as the chart, and createRow fills each one.
        loadAltaListView(R.layout.trend_chart_row, bneReport.trendRowArray, false, false);
    }

    public void buildTaskCompletionGraph() {
        barEntries = new ArrayList<BarEntry>();
        lineEntries = new ArrayList<Entry>();
        // Row i - 1 is plotted at x = i, so x runs from 1 to n, which fits the 0.6 axis minimum.
        for (int i = 1; i <= bneReport.trendRowArray.size(); i++) {
            lineEntries.add(new Entry(i, bneReport.trendRowArray.get(i - 1).getTotalDelayed()));
            // The two stack values are completed and due, in that order, which matches the order
            // of the colors and stack labels in generateBarData.
            barEntries.add(new BarEntry(i, new float[]{bneReport.trendRowArray.get(i - 1).getTotalCompleted(), bneReport.trendRowArray.get(i - 1).getDueTask()}));
        }
    }

    public void buildHealthGraph() {
        barEntries = new ArrayList<BarEntry>();
        barEntries2 = new ArrayList<BarEntry>();
        for (int i = 1; i <= bneReport.trendRowArray.size(); i++) {
            barEntries.add(new BarEntry(i, bneReport.trendRowArray.get(i - 1).getTotalCrctTask()));
            // The bar uses totalFailedCrctTasks(), while the table cell shows
            // getTotalFailedCrct().
            barEntries2.add(new BarEntry(i, bneReport.trendRowArray.get(i - 1).totalFailedCrctTasks()));
        }
    }

    public void buildCorrectiveGraph() {
        lineEntries = new ArrayList<Entry>();
        for (int i = 1; i <= bneReport.trendRowArray.size(); i++) {
            // Key 3 plots a single series, so only lineEntries is rebuilt.
            lineEntries.add(new Entry(i, bneReport.trendRowArray.get(i - 1).getTotalCorrectiveTask()));
        }
    }

    public void buildFollowUpGraph() {
        barEntries = new ArrayList<BarEntry>();
        barEntries2 = new ArrayList<BarEntry>();
        for (int i = 1; i <= bneReport.trendRowArray.size(); i++) {
            barEntries.add(new BarEntry(i, bneReport.trendRowArray.get(i - 1).getTotalFlwUpTask()));
            // The second series holds the count from totalFollowUpUnackTasksCount(), while the
            // table shows getTotalFlwUpUnAckTask() with a percent sign.
            barEntries2.add(new BarEntry(i, bneReport.trendRowArray.get(i - 1).totalFollowUpUnackTasksCount()));
        }
    }

    private LineData generateLineData(String label) {
        LineData lineData = new LineData();
        // This reads whatever lineEntries the last build method left behind.
        LineDataSet lineDataSet = new LineDataSet(lineEntries, label);
        lineDataSet.setColor(FNUIUtil.getColor(R.color.status_submitted));
        lineDataSet.setLineWidth(2.5f);
        // A circle radius of 0 draws the line without point markers.
        lineDataSet.setCircleRadius(0f);
        lineDataSet.setMode(LineDataSet.Mode.LINEAR);
        lineDataSet.setValueTextSize(10f);
        lineDataSet.setValueTextColor(R.color.black_color);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineData.addDataSet(lineDataSet);
        lineData.setDrawValues(false);
        return lineData;
    }

    private BarData generateBarData(String label, String label2, boolean isStacked) {
        // A stacked set takes an empty label because the legend shows the stack labels set below,
        // one per segment.
        BarDataSet barDataSet = new BarDataSet(barEntries, isStacked ? "" : label);
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(FNUIUtil.getColor(R.color.green_color));
        // Colors apply per stack segment in order, so completed is green and due is orange; an
        // unstacked set has one green color.
        if (isStacked)
            colors.add(FNUIUtil.getColor(R.color.orange_color));
        barDataSet.setColors(colors);
        barDataSet.setValueTextColor(R.color.black_color);
        barDataSet.setValueTextSize(10f);
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        if (isStacked) {
            barDataSet.setStackLabels(new String[]{label, label2});
        }
        // Both branches assign barData, so it is never null when setDrawValues runs.
        BarData barData = null;
        if (isStacked) {
            barData = new BarData(barDataSet);
            // A single set uses width 0.45 at unit spacing, which leaves a gap between bars.
            barData.setBarWidth(0.45f);
        } else {
            BarDataSet barDataSet2 = new BarDataSet(barEntries2, label2);
            ArrayList<Integer> colors2 = new ArrayList<>();
            colors2.add(FNUIUtil.getColor(R.color.red_color));
            barDataSet2.setColors(colors2);
            barDataSet2.setValueTextColor(R.color.black_color);
            barDataSet2.setValueTextSize(10f);
            barDataSet2.setAxisDependency(YAxis.AxisDependency.LEFT);
            // The two sets are placed side by side only when dataToView later calls groupBars.
            barData = new BarData(barDataSet, barDataSet2);
            barData.setBarWidth(0.4f);
        }
        barData.setDrawValues(false);
        return barData;
    }

    @Override
    public void execute(View v) {
    }

    @Override
    protected void setDateOnHdr() {
        if (selectedDateTextView != null) {
            // The header shows the range handed over from the list screen and stores it as this
            // screen's selection.
            selectedDateTextView.setText(dateRange(startDate, endDate));
            setSelectedEndDate(endDate);
            setSelectedDate(startDate);
        }
    }

    public static String dateRange(FNDate startDate, FNDate endDate) {
        // Gives "start - end" in the date-selection format; both dates must be non-null.
        return startDate.toDateSelection().concat(" - ").concat(endDate.toDateSelection());
    }

    @Override
    public boolean isSelectedDateNavAllowed(FNDate selectedDate, boolean displayToast) {
        // Dates after today are refused, with a toast only when asked; other dates go to the base
        // check.
        if (selectedDate != null && selectedDate.after(currentDate())) {
            if (displayToast) {
                showNoFutureNavToast();
            }
            return false;
        }
        return super.isSelectedDateNavAllowed(selectedDate, displayToast);

    }

    @Override
    public boolean isGlobalDateSelection() {
        // The report's range is this screen's own, as in TrendReportFragment; the date the other
        // screens share stays as it was.
        return false;
    }

}
