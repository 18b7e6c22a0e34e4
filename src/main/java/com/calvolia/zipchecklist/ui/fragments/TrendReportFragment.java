/*
 * Fetches a trend report for a chosen date range and lists its items, opening
 * TrendReportDetailFragment for a tapped item. setDateOnHdr fills in a default range, getRequest
 * posts the start and end dates, and onServerCommunicationComplete stores the BNEReport, runs
 * init() and then dataToView to load trendItemList. createRow fills each item and sets a click
 * handler that passes the report and the current range on in a Bundle.
 */
package com.calvolia.zipchecklist.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNDate;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNFontUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.bean.BNEReport;

import java.util.ArrayList;

public class TrendReportFragment extends HWFragment {
    private BNEReport bneReport;
    /**
     * Set when the fragment instance is created: today minus six days, so that together with today
     * it covers seven days.
     */
    private final FNDate preStartDate = currentDate().offSetDay(-6);

    @Override
    protected int fragmentLayout() {
        return R.layout.fnlistview_layout;
    }

    @Override
    protected void setClickListeners() {

    }

    @Override
    protected boolean isDateRange() {
        return true;
    }

    @Override
    protected void loadView() {
        findViewById(R.id.dateCompContainer).setBackgroundColor(FNUIUtil.getColor(R.color.bg_color));
        LinearLayout hdrView = (LinearLayout) findViewById(R.id.dateCompContainer);
        hdrView.setVisibility(View.VISIBLE);
        // The task header is attached inside the date container, which provides the datepartView
        // found next.
        LayoutInflater.from(getContext()).inflate(R.layout.task_header, hdrView, true);
        LinearLayout datePartView = (LinearLayout) findViewById(R.id.datepartView);
        findViewById(R.id.filter).setVisibility(View.GONE);
        addDateRangeComp(datePartView, getString(R.string.select_date_range), false, true);
    }

    @Override
    protected void dataToView() {
        if (isEmpty(bneReport)) {
            return;
        }
        loadAltaListView(R.layout.trend_item_row, bneReport.trendItemList);
        setListViewDivider(android.R.color.transparent, 0);
    }

    @Override
    public FNHttpRequest getRequest() {
        FNHttpRequest httpRequest = FNHttpUtil.initPostRequest("EOSiteMain_checklistTrendReport",
                new FNView("PAGE_LOAD", "PAGE_LOAD"), application().actionURLs("EOSiteMain_checklistTrendReport"));
        // With no end date the selected date becomes the end and preStartDate the start; with an
        // end date the range is exactly the selected start and end dates.
        FNDate actualEndDate = (isEmpty(getSelectedEndDate())) ? getSelectedDate() : getSelectedEndDate();
        httpRequest.addToObjectHash("endDate", actualEndDate.toServerFormat());
        FNDate actualStartDate = (!isEmpty(getSelectedEndDate())) ? getSelectedDate() : preStartDate;
        httpRequest.addToObjectHash("startDate", actualStartDate.toServerFormat());
        httpRequest.setResultEntityType(BNEReport.class);
        return httpRequest;
    }

    @Override
    public void onServerCommunicationComplete(FNHttpResponse httpResponse) {
        bneReport = (BNEReport) httpResponse.resultObject();
        // An empty list replaces any rows left from an earlier range.
        if (isEmpty(bneReport)) {
            loadAltaListView(R.layout.trend_item_row, new ArrayList<FNUIEntity>());
            return;
        }
        // init() runs before dataToView, which reads trendItemList.
        bneReport.init();
        dataToView();
    }

    @Override
    public void createRow(View v, Object obj) {
        super.createRow(v, obj);
        FNUIEntity uiEntity = (FNUIEntity) obj;
        // Both the label and its value depend on detail2, so they show or hide together.
        v.findViewById(R.id.data2).setVisibility(isEmptyStr(uiEntity.getDetail2()) ? View.GONE : View.VISIBLE);
        v.findViewById(R.id.data3).setVisibility(isEmptyStr(uiEntity.getDetail2()) ? View.GONE : View.VISIBLE);
        ((FNTextView) v.findViewById(R.id.trendItem)).setTypeFace(FNFontUtil.FontType.FONT_SEMIBOLD);
        ((FNTextView) v.findViewById(R.id.trendItem)).setText(FNStringUtil.getStringForName(uiEntity.getTitle()));
        ((FNTextView) v.findViewById(R.id.data1)).setText(FNStringUtil.getStringForName(uiEntity.getDetail1()).concat(" : ").concat(uiEntity.getDetail3()));
        if (isNonEmptyStr(uiEntity.getDetail2())) {
            ((FNTextView) v.findViewById(R.id.data2)).setText(FNStringUtil.getStringForName(uiEntity.getDetail2()).concat(" : "));
            ((FNTextView) v.findViewById(R.id.data3)).setText(uiEntity.getDetail4());
            ((FNTextView) v.findViewById(R.id.data3)).setTextColor(FNUIUtil.getColor(FNApplicationHelper.application().getResourceId(uiEntity.getDetail5(), "color")));
        }
        // The detail screen gets the already-fetched report, so it makes no request of its own.
        v.setOnClickListener((FNOnClickListener) view -> {
            final Bundle bundle = new Bundle();
            bundle.putParcelable("bneReport", bneReport);
            bundle.putParcelable("selectedObj", uiEntity);
            // These hold the range that setDateOnHdr or the picker set; the end date can be empty
            // if the picker left it unset.
            bundle.putParcelable("startDate", getSelectedDate());
            bundle.putParcelable("endDate", getSelectedEndDate());
            bundle.putString("headerTxt", uiEntity.getTitle());
            updateFragment(new TrendReportDetailFragment(), bundle);
        });
    }

    public static String dateRange(FNDate startDate, FNDate endDate) {
        return startDate.toDateSelection().concat(" - ").concat(endDate.toDateSelection());
    }

    @Override
    protected void setDateOnHdr() {
        if (selectedDateTextView != null) {
            // Without a complete selection, default to the last seven days
            if (isEmpty(getSelectedDate()) || isEmpty(getSelectedEndDate())) {
                selectedDateTextView.setText(dateRange(preStartDate, currentDate()));
                setSelectedEndDate(currentDate());
                setSelectedDate(preStartDate);
            } else {
                selectedDateTextView.setText(dateRange(getSelectedDate(), getSelectedEndDate()));
            }
        }
    }

    @Override
    public boolean isSelectedDateNavAllowed(FNDate selectedDate, boolean displayToast) {
        if (selectedDate != null && selectedDate.after(currentDate())) {
            if (displayToast) {
                showNoFutureNavToast();
            }
            return false;
        }
        return super.isSelectedDateNavAllowed(selectedDate, displayToast);

    }

    @Override
    public void execute(View v) {
    }

    @Override
    protected void setAccessibility() {

    }

    @Override
    public boolean isGlobalDateSelection() {
        // The range stays local to this screen and does not change the date the other screens
        // share.
        return false;
    }

    @Override
    protected boolean showWebConfigPending() {
        // Follows the application's web-based configuration setting.
        return (hwApplication().webBasedConfig());
    }
}
