/*
 * Shows a trend report for a date range as a list in which each item is one metric, drawn either
 * as a table of per-day rows or as a combined bar and line chart. getRequest posts the selected
 * range, onServerCommunicationComplete stores and initialises the BNEReport, and dataToView loads
 * its trendItemList so that createRow draws every item. The isTable flag, flipped by the switch
 * icon in execute, picks table or chart for all rows at once. Each build*Graph method fills the
 * shared entry fields that generateBarData and generateLineData read, so the build call must come
 * first.
 */
package com.calvolia.zipchecklist.revamp.ui.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNDate;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.ui.component.FNImageView;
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
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNDateUtil;
import com.android.foundation.util.FNFontUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.zipchecklist.activities.R;
import com.calvolia.zipchecklist.revamp.bean.BNEReport;
import com.calvolia.zipchecklist.revamp.entity.EOTrendReport;

import java.util.ArrayList;

public class TrendReportFragment extends HWFragment {

    /**
     * Computed once when the fragment is created: six days before the current date, so together
     * with today the default window covers seven days.
     */
    private final FNDate preStartDate = currentDate().offSetDay(-6);
    private FNImageView reportChangeImage, filter;
    private BNEReport bneReport;
    /**
     * Starts false, so rows first render as charts until the switch icon is tapped.
     */
    private boolean isTable;
    /**
     * Rebuilt by the build*Graph methods for each chart row. barEntries2 is read only by unstacked
     * bar charts.
     */
    private ArrayList<BarEntry> barEntries, barEntries2;
    private ArrayList<Entry> lineEntries;

    @Override
    protected void loadView() {
        // task_header is inflated into this container with attachToRoot true, so the datepartView,
        // text_switch and filter lookups below only resolve after the inflate.
        findViewById(R.id.dateCompContainer).setBackgroundColor(FNUIUtil.getColor(R.color.bg_color));
        LinearLayout dateCompContainer = (LinearLayout) findViewById(R.id.dateCompContainer);
        dateCompContainer.setVisibility(View.VISIBLE);
        LayoutInflater.from(getContext()).inflate(R.layout.task_header, dateCompContainer, true);
        LinearLayout datePartView = (LinearLayout) findViewById(R.id.datepartView);
        reportChangeImage = (FNImageView) findViewById(R.id.text_switch);
        filter = (FNImageView) findViewById(R.id.filter);
        // Adds the date range picker, with the select-date-range caption, into the header's date
        // part.
        addDateRangeComp(datePartView, FNStringUtil.getStringForID(R.string.select_date_range), false, true);
    }

    @Override
    protected void setClickListeners() {
        reportChangeImage.setOnClickListener(this);
    }

    @Override
    protected void setAccessibility() {
        // Only the switch icon stays visible in the header; the filter icon is hidden.
        filter.setVisibility(View.GONE);
        reportChangeImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void dataToView() {
        // Nothing is shown before the first response arrives or after an empty one.
        if (isEmpty(bneReport))
            return;
        // A load keeps the current mode, so the icon offers the other view, as execute sets it:
        // the graph icon while the table is visible.
        reportChangeImage.setImageResource(isTable ? R.drawable.graph : R.drawable.table);
        getListView().setVisibility(View.VISIBLE);
        // Each trendItemList entry becomes one list row, drawn by createRow.
        loadAltaListView(R.layout.trend_item_row, bneReport.trendItemList);
        setListViewDivider(android.R.color.transparent, 0);
    }

    @Override
    protected boolean isDateRange() {
        return true;
    }

    @Override
    public FNHttpRequest getRequest() {
        // Posts to the chkTrendReport action with a PAGE_LOAD view; the URL comes from the
        // application's action map under the same key.
        FNHttpRequest request = FNHttpUtil.initPostRequest("EOSiteChkGroup_chkTrendReport", new FNView("PAGE_LOAD", "PAGE_LOAD"), application().actionURLs("EOSiteChkGroup_chkTrendReport"));
        // With no end date selected, the single selected date serves as the end of the range.
        request.addToObjectHash("endDate", (isEmpty(getSelectedEndDate()) ? getSelectedDate() : getSelectedEndDate()).toServerFormat());
        // With only a selected date, the range runs from preStartDate up to that date; once an end
        // date exists, the selected date becomes the start.
        request.addToObjectHash("startDate", (!isEmpty(getSelectedEndDate()) ? getSelectedDate() : preStartDate).toServerFormat());
        request.setResultEntityType(BNEReport.class);
        return request;
    }

    @Override
    public void onServerCommunicationComplete(FNHttpResponse response) {
        // The cast relies on setResultEntityType(BNEReport.class) in getRequest.
        this.bneReport = (BNEReport) response.resultObject();

        // An empty result clears the list. bneReport stays empty, so a later dataToView call
        // returns at once.
        if (isEmpty(bneReport)) {
            loadAltaListView(R.layout.trend_item_row, new ArrayList<FNUIEntity>());
            return;
        }

        // init runs once per response, before dataToView reads trendItemList.
        bneReport.init();
        dataToView();

    }

    @Override
    public void execute(View view) {
        if (view.getId() == R.id.text_switch) {
            // Flips the mode and updates the icon, then asks the list to redraw, so every row
            // passes through createRow again in the new mode.
            isTable = !isTable;
            reportChangeImage.setImageResource(isTable ? R.drawable.graph : R.drawable.table);
            notifyListItemDateSetChanged();
        }
    }

    @Override
    public void createRow(View aView, Object anItem, int pos) {
        // Binds the common row fields through the base class before the trend-specific views below
        // are filled.
        super.createRow(aView, anItem);
        FNUIEntity uiEntity = (FNUIEntity) anItem;
        // Both views are made visible again on every bind, because the chart branch hides
        // header_card and a reused row view would otherwise keep that state.
        aView.findViewById(R.id.table_row).setVisibility(View.VISIBLE);
        aView.findViewById(R.id.header_card).setVisibility(View.VISIBLE);
        CombinedChart taskCompletionChart = (CombinedChart) aView.findViewById(R.id.taskCompletionChart);
        FNTextView lbl11 = (FNTextView) aView.findViewById(R.id.lbl11);
        FNTextView lbl22 = (FNTextView) aView.findViewById(R.id.lbl22);
        FNTextView lbl33 = (FNTextView) aView.findViewById(R.id.lbl33);
        FNTextView lbl44 = (FNTextView) aView.findViewById(R.id.lbl44);
        FNTextView lbl55 = (FNTextView) aView.findViewById(R.id.lbl55);


        // data2 and data3 both depend on detail2: they are hidden when it is empty and filled
        // below when it is not.
        aView.findViewById(R.id.data2).setVisibility(isEmptyStr(uiEntity.getDetail2()) ? View.GONE : View.VISIBLE);
        aView.findViewById(R.id.data3).setVisibility(isEmptyStr(uiEntity.getDetail2()) ? View.GONE : View.VISIBLE);
        ((FNTextView) aView.findViewById(R.id.trendItem)).setTypeFace(FNFontUtil.FontType.FONT_SEMIBOLD);
        ((FNTextView) aView.findViewById(R.id.trendItem)).setText(FNStringUtil.getStringForName(uiEntity.getTitle()));
        ((FNTextView) aView.findViewById(R.id.data1)).setText(FNStringUtil.getStringForName(uiEntity.getDetail1()).concat(" : ").concat(uiEntity.getDetail3()));
        // detail5 holds the name of a color resource, which is resolved to an id and then to the
        // color of data3.
        if (isNonEmptyStr(uiEntity.getDetail2())) {
            ((FNTextView) aView.findViewById(R.id.data2)).setText(FNStringUtil.getStringForName(uiEntity.getDetail2()).concat(" : "));
            ((FNTextView) aView.findViewById(R.id.data3)).setText(uiEntity.getDetail4());
            ((FNTextView) aView.findViewById(R.id.data3)).setTextColor(FNUIUtil.getColor(FNApplicationHelper.application().getResourceId(uiEntity.getDetail5(), "color")));
        }
        LinearLayout tableRow = (LinearLayout) aView.findViewById(R.id.table_row);

        /* Chart-Table Row*/
        if (isTable) {
            taskCompletionChart.setVisibility(View.GONE);
            // Cleared first so a reused row does not gather table rows from an earlier bind.
            tableRow.removeAllViews();
            int count = 0;
            // Every list item walks the same trendRowArray, one table row per day; only the
            // columns shown depend on the item's primaryKey.
            for (EOTrendReport eoTrendReport : bneReport.trendRowArray) {
                View rowView = LayoutInflater.from(getContext()).inflate(R.layout.trend_chart_row, tableRow, false);
                ((FNTextView) rowView.findViewById(R.id.lbl1)).setText(FNDateUtil.getDate(eoTrendReport.busiDate).toCustFormat());
                lbl11.setText(com.calvolia.foundation.R.string.date);
                // Rows alternate colors: count 0, 2, 4… are silver and odd rows use bg_color.
                rowView.findViewById(R.id.rowContainer).setBackgroundColor(FNUIUtil.getColor(count % 2 == 0 ? com.calvolia.zipchecklist.R.color.silver : R.color.bg_color));
                // primaryKey 1 fills four value columns (completed, due, delayed, total), 2 fills
                // two follow-up columns, and 3 fills one corrective-action column. Any other key
                // adds rows in which only the date is set.
                switch (uiEntity.primaryKey.intValue()) {
                    case 1:
                        lbl33.setVisibility(View.VISIBLE);
                        lbl44.setVisibility(View.VISIBLE);
                        lbl55.setVisibility(View.VISIBLE);
                        lbl22.setText(FNStringUtil.getStringForID(com.calvolia.foundation.R.string.completed));
                        lbl33.setText(FNStringUtil.getStringForID(R.string.due));
                        lbl44.setText(FNStringUtil.getStringForID(R.string.delay_completion));
                        lbl55.setText(FNStringUtil.getStringForID(R.string.total));
                        rowView.findViewById(R.id.lbl4).setVisibility(View.VISIBLE);
                        rowView.findViewById(R.id.lbl5).setVisibility(View.VISIBLE);
                        rowView.findViewById(R.id.div3).setVisibility(View.VISIBLE);
                        rowView.findViewById(R.id.div4).setVisibility(View.VISIBLE);
                        ((FNTextView) rowView.findViewById(R.id.lbl2)).setText(String.valueOf(eoTrendReport.getTotalCompleted()));
                        ((FNTextView) rowView.findViewById(R.id.lbl3)).setText(String.valueOf(eoTrendReport.getDueTask()));
                        ((FNTextView) rowView.findViewById(R.id.lbl4)).setText(String.valueOf(eoTrendReport.getTotalDelayed()));
                        ((FNTextView) rowView.findViewById(R.id.lbl5)).setText(String.valueOf(eoTrendReport.getTotalTask()));
                        break;

                    case 2:
                        lbl33.setVisibility(View.VISIBLE);
                        lbl44.setVisibility(View.GONE);
                        lbl55.setVisibility(View.GONE);
                        // Column headers for this metric come from detail1 and detail2 of the
                        // trend item at this row's position.
                        lbl22.setText(FNStringUtil.getStringForName(bneReport.trendItemList.get(pos).getDetail1()));
                        lbl33.setText(FNStringUtil.getStringForName(bneReport.trendItemList.get(pos).getDetail2()));
                        ((FNTextView) rowView.findViewById(R.id.lbl2)).setText(String.valueOf(eoTrendReport.getTotalFlwUpTask()));
                        ((FNTextView) rowView.findViewById(R.id.lbl3)).setText(String.valueOf(eoTrendReport.getTotalFlwUpUnAckTask()).concat(" %"));
                        ((FNTextView) rowView.findViewById(R.id.lbl3)).setTextColor(FNUIUtil.getColor(eoTrendReport.getTotalFlwUpUnAckTask() > 0 ? R.color.red_color : R.color.text_color));
                        break;

                    case 3:
                        lbl22.setText(FNStringUtil.getStringForID(R.string.MENU_CORRECTIVE_ACTIONS));
                        lbl33.setVisibility(View.GONE);
                        lbl44.setVisibility(View.GONE);
                        lbl55.setVisibility(View.GONE);
                        // The third value cell and its divider are hidden, leaving the date plus a
                        // single value.
                        rowView.findViewById(R.id.lbl3).setVisibility(View.GONE);
                        rowView.findViewById(R.id.div2).setVisibility(View.GONE);
                        ((FNTextView) rowView.findViewById(R.id.lbl2)).setText(String.valueOf(eoTrendReport.getTotalCrctTask()));
                        break;
                }
                tableRow.addView(rowView);
                count++;
            }
        } else {
            taskCompletionChart.setVisibility(View.VISIBLE);
            // The table header card is hidden in chart mode.
            aView.findViewById(R.id.header_card).setVisibility(View.GONE);
            //Chart View
            Legend legend = taskCompletionChart.getLegend();
            legend.setWordWrapEnabled(true);
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            YAxis leftAxis = taskCompletionChart.getAxisLeft();
            YAxis rightAxis = taskCompletionChart.getAxisRight();
            // Every data set uses the left axis, which starts at zero; the right axis is switched
            // off completely.
            rightAxis.setDrawLabels(false);
            rightAxis.setEnabled(false);
            leftAxis.setDrawGridLines(true);
            leftAxis.setAxisMinimum(0);
            XAxis xAxis = taskCompletionChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            // Entries start at x = 1. In case 1 this minimum is replaced by the data minimum less
            // 0.25.
            xAxis.setAxisMinimum(0.6f);
            xAxis.setGranularity(1.0f); // only intervals of 1 day
            // Maps an x value to a busiDates label by index modulo the label count. With seven
            // labels, x = 1 shows the second label and x = 7 wraps to the first.
            xAxis.setValueFormatter((float value, AxisBase axis) -> {
                String[] xlables = bneReport.busiDates.toArray(new String[bneReport.busiDates.size()]);
                return xlables[(int) value % xlables.length];
            });
            // The chart is static: no scaling, no clicks, and no highlighting by tap or drag.
            taskCompletionChart.setScaleEnabled(false);
            taskCompletionChart.setClickable(false);
            taskCompletionChart.setHighlightFullBarEnabled(false);
            taskCompletionChart.setHighlightPerTapEnabled(false);
            taskCompletionChart.setHighlightPerDragEnabled(false);
            CombinedData data = new CombinedData();
            data.setDrawValues(false);
            // Key 1 draws stacked completed/due bars under a delayed-completion line; keys 2 and 4
            // draw two grouped bar sets with different labels; key 3 draws a single
            // corrective-action line.
            switch (uiEntity.primaryKey.intValue()) {
                case 1:
                    taskCompletionChart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE});
                    // Must run before generateBarData and generateLineData, which read the entry
                    // fields it fills.
                    buildTaskCompletionGraph();
                    data.setData(generateBarData(FNStringUtil.getStringForID(com.calvolia.foundation.R.string.completed), FNStringUtil.getStringForID(R.string.due), true));
                    data.setData(generateLineData(FNStringUtil.getStringForID(R.string.delay_completion)));
                    // Pads the x axis by 0.25 on each side. With entries at x = 1..7 the axis
                    // spans 0.75 to 7.25.
                    taskCompletionChart.getXAxis().setAxisMaximum(data.getXMax() + 0.25f);
                    taskCompletionChart.getXAxis().setAxisMinimum(data.getXMin() - 0.25f);
                    taskCompletionChart.setData(data);
                    break;

                case 2:
                    taskCompletionChart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.BAR});
                    buildHealthGraph();
                    data.setData(generateBarData(FNStringUtil.getStringForName(uiEntity.getDetail1()), FNStringUtil.getStringForName(uiEntity.getDetail2()), false));
                    taskCompletionChart.getXAxis().setAxisMaximum(data.getXMax() + 0.25f);
                    taskCompletionChart.setData(data);
                    // Grouping is done after setData, using a start of 0.5, a group space of 0.15
                    // and a bar space of 0.02, together with the 0.4 bar width set in
                    // generateBarData.
                    taskCompletionChart.getBarData().groupBars(0.5f, 0.15f, 0.02f);
                    break;

                case 3:
                    taskCompletionChart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.LINE});
                    buildCorrectiveGraph();
                    data.setData(generateLineData(FNStringUtil.getStringForID(R.string.MENU_CORRECTIVE_ACTIONS)));
                    taskCompletionChart.setData(data);
                    break;

                case 4:
                    taskCompletionChart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.BAR});
                    buildFollowUpGraph();
                    data.setData(generateBarData(FNStringUtil.getStringForID(R.string.total_tasks), FNStringUtil.getStringForID(R.string.percentage_unacknowledged), false));
                    taskCompletionChart.getXAxis().setAxisMaximum(data.getXMax() + 0.25f);
                    taskCompletionChart.setData(data);
                    taskCompletionChart.getBarData().groupBars(0.5f, 0.15f, 0.02f);
                    break;
            }
            // Animates both axes over 1000 ms with an ease-in-out sine curve.
            taskCompletionChart.animateXY(1000, 1000, Easing.EasingOption.EaseInOutSine, Easing.EasingOption.EaseInOutSine);
            taskCompletionChart.invalidate();
        }

    }

    /**
     * Wraps the current lineEntries in one left-axis line with no point circles and hidden values.
     * lineEntries must have been built by buildTaskCompletionGraph or buildCorrectiveGraph.
     */
    private LineData generateLineData(String label) {

        LineData d = new LineData();

        LineDataSet set = new LineDataSet(lineEntries, label);
        set.setColor(FNUIUtil.getColor(R.color.status_submitted));
        set.setLineWidth(2.5f);
        set.setCircleRadius(0f);
        set.setMode(LineDataSet.Mode.LINEAR);
        set.setValueTextSize(10f);
        set.setValueTextColor(com.android.foundation.R.color.black_color);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        d.addDataSet(set);
        d.setDrawValues(false);
        return d;
    }

    /**
     * For trend row i (0-based), x is i + 1. The line point is the delayed count and the bar is a
     * stack of completed over due. A first row with 5 completed, 2 due and 1 delayed gives a bar
     * at x = 1 stacked 5 then 2, topping at 7, and a line point at (1, 1).
     */
    public void buildTaskCompletionGraph() {

        barEntries = new ArrayList<>();
        lineEntries = new ArrayList<>();
        for (int index = 1; index <= bneReport.trendRowArray.size(); index++) {
            lineEntries.add(new Entry(index, (float) bneReport.trendRowArray.get(index - 1).getTotalDelayed()));
            barEntries.add(new BarEntry(index, new float[]{bneReport.trendRowArray.get(index - 1).getTotalCompleted(), bneReport.trendRowArray.get(index - 1).getDueTask()}));
        }
    }

    /**
     * Fills two parallel bar lists with x from 1: total follow-up tasks and the unacknowledged
     * follow-up count per trend row.
     */
    public void buildHealthGraph() {

        barEntries = new ArrayList<>();
        barEntries2 = new ArrayList<>();
        for (int index = 1; index <= bneReport.trendRowArray.size(); index++) {
            barEntries.add(new BarEntry(index, (float) bneReport.trendRowArray.get(index - 1).getTotalFlwUpTask()));
            barEntries2.add(new BarEntry(index, (float) bneReport.trendRowArray.get(index - 1).totalFollowUpUnackTasksCount()));
        }
    }

    /**
     * Stacked mode gives one unlabelled set with green/orange stack colors, labels label1 and
     * label2, and bar width 0.45. Otherwise barEntries become a green set labelled label1 and
     * barEntries2 a red set labelled label2, with bar width 0.4.
     */
    private BarData generateBarData(String label1, String label2, boolean isStacked) {

        BarDataSet set = new BarDataSet(barEntries, isStacked ? "" : label1);
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(FNUIUtil.getColor(com.calvolia.foundation.R.color.green_color));
        if (isStacked) {
            colors.add(FNUIUtil.getColor(R.color.orange_color));
        }
        set.setColors(colors);
        set.setValueTextColor(com.android.foundation.R.color.black_color);
        set.setValueTextSize(10f);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        BarData d;
        if (isStacked) {
            set.setStackLabels(new String[]{label1, label2});
            d = new BarData(set);
            d.setBarWidth(0.45f);
        } else {
            BarDataSet set1 = new BarDataSet(barEntries2, label2);
            ArrayList<Integer> colors1 = new ArrayList<>();
            colors1.add(FNUIUtil.getColor(R.color.red_color));
            set1.setColors(colors1);
            set1.setValueTextColor(com.android.foundation.R.color.black_color);
            set1.setValueTextSize(10f);
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            d = new BarData(set, set1);
            d.setBarWidth(0.4f);
        }
        d.setDrawValues(false);
        return d;
    }

    /*
    * Text to be displayed on date selection
    */
    public static String dateRange(FNDate preDate, FNDate currDate) {

        // Joins both dates in selection format with " - " between them.
        return preDate.toDateSelection().concat(" - ").concat(currDate.toDateSelection());
    }

    @Override
    protected void setDateOnHdr() {
        // When both dates are selected, they are shown. Otherwise the default window from
        // preStartDate to today is shown and written back as the selection, so the next getRequest
        // sends that range. Nothing happens when the header text view is absent.
        if (selectedDateTextView != null) {
            if (!isEmpty(getSelectedDate()) && !isEmpty(getSelectedEndDate()))
                selectedDateTextView.setText(dateRange(getSelectedDate(), getSelectedEndDate()));
            else {
                selectedDateTextView.setText(dateRange(preStartDate, currentDate()));
                setSelectedEndDate(currentDate());
                setSelectedDate(preStartDate);
            }
        }
    }

    /**
     * Fills one line point per trend row, with x from 1 and y set to that day's corrective task
     * count.
     */
    public void buildCorrectiveGraph() {

        lineEntries = new ArrayList<>();
        for (int index = 1; index <= bneReport.trendRowArray.size(); index++) {
            lineEntries.add(new Entry(index, (float) bneReport.trendRowArray.get(index - 1).getTotalCrctTask()));
        }
    }

    /**
     * Fills the same two bar lists from the same fields as buildHealthGraph; key 4 pairs them with
     * the total-tasks and percentage-unacknowledged labels.
     */
    public void buildFollowUpGraph() {

        barEntries = new ArrayList<>();
        barEntries2 = new ArrayList<>();
        for (int index = 1; index <= bneReport.trendRowArray.size(); index++) {
            barEntries.add(new BarEntry(index, (float) bneReport.trendRowArray.get(index - 1).getTotalFlwUpTask()));
            barEntries2.add(new BarEntry(index, (float) bneReport.trendRowArray.get(index - 1).totalFollowUpUnackTasksCount()));
        }
    }

    @Override
    public boolean isSelectedDateNavAllowed(FNDate selectedDate, boolean showToast) {
        // Dates after today are refused, with a toast only when showToast is set; all other dates
        // are left to the base class rule.
        if (selectedDate != null && selectedDate.after(currentDate())) {
            if (showToast)
                showNoFutureNavToast();
            return false;
        }
        return super.isSelectedDateNavAllowed(selectedDate, showToast);
    }

    @Override
    protected boolean showWebConfigPending() {

        // A pending web configuration is reported as the application's webBasedConfig flag.
        return hwApplication().webBasedConfig();
    }

    @Override
    protected int fragmentLayout() {

        return R.layout.fnlistview_layout;
    }

    @Override
    public boolean isGlobalDateSelection() {
        // The date range is kept by this fragment rather than taken from a shared selection.
        return false;
    }
}
