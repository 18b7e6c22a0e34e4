/*
 * Lists daily checklists for a chosen date that is not in the future, with optional filtering.
 * getRequest posts to the filtered or unfiltered endpoint depending on whether filteredMap has
 * entries. onServerCommunicationComplete copies the response's daily checklists into displayList
 * and refreshes the views. createRow binds each EOSiteCategory row and opens TaskSummaryFragment
 * in historical mode with the role, user and filter data. The filter button opens
 * FilterPageFragment, whose onFinished rebuilds filteredMap from bneHistoricalData and reloads the
 * page.
 */
package com.calvolia.zipchecklist.revamp.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.foundation.FNDate;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.fragment.FilterPageFragment;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.zipchecklist.activities.R;
import com.calvolia.zipchecklist.revamp.bean.BNETaskData;
import com.calvolia.zipchecklist.revamp.entity.EOSiteCategory;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoricalChecklist extends HWFragment {

    /**
     * Backing list for the adapter, cleared and refilled on each response.
     */
    private final ArrayList<EOSiteCategory> displayList = new ArrayList<>();

    /**
     * An empty map means no filter. Its contents choose the endpoint and the filter icon colour,
     * and the map is passed on to TaskSummaryFragment.
     */
    private final HashMap<String, Object> filteredMap = new HashMap<>();

    /**
     * Null until the first response arrives, and dataToView returns early while it is null.
     */
    private BNETaskData bneHistoricalData;
    private FNImageView filter;
    private LinearLayout widgetsContainer;

    @Override
    protected boolean showWebConfigPending() {
        return hwApplication().webBasedConfig();
    }

    @Override
    protected void loadView() {

        LinearLayout container = findViewById(R.id.dateCompContainer);
        container.setBackgroundColor(FNUIUtil.getColor(R.color.bg_color));

        // The historical header layout is inflated straight into the date container, which must
        // exist before datepartView can be found.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_histrical_header, container, true);

        LinearLayout datePartView = findViewById(R.id.datepartView);
        addDateRangeComp(datePartView, FNStringUtil.getStringForID(R.string.MENU_HISTORICAL_CHECKLIST));

        container.setVisibility(View.VISIBLE);

        filter = findViewById(R.id.filter);
        widgetsContainer = findViewById(R.id.widgetsContainer);

        // The list starts empty with the checklist row layout; rows appear once a response fills
        // displayList.
        loadAltaListView(R.layout.checklist_row, new ArrayList(), true, true);
        setListViewDivider(android.R.color.transparent, 0);
    }

    @Override
    protected void setClickListeners() {
        filter.setOnClickListener(this);
    }

    @Override
    protected void setAccessibility() {
        widgetsContainer.setVisibility(View.VISIBLE);
        filter.setVisibility(View.VISIBLE);
    }

    @Override
    protected void dataToView() {
        if (null == bneHistoricalData) return;

        // A grey icon means no filter is active and a green icon means filteredMap holds a filter.
        filter.setImageResource(isEmpty(filteredMap) ? com.android.foundation.R.drawable.filter_grey : R.drawable.filter_green);
        setListViewAdapter(R.layout.checklist_row, displayList);
        // The list search is reset after the adapter is swapped so it applies to the new rows.
        resetListViewSearch();
    }

    @Override
    public FNHttpRequest getRequest() {
        String url;
        // A non-empty filter switches to the filter endpoint, and the map is also added as a query
        // parameter.
        if (isNonEmpty(filteredMap)) {
            url = "HWZipChecklistBean_getFilterHistoricalChklist";
        } else {
            url = "HWZipChecklistBean_getHistoricalChklists";
        }
        FNHttpRequest httpReq = FNHttpUtil.initPostRequest(url, new FNView("PAGE_LOAD", "PAGE_LOAD"), application().actionURLs(url));
        httpReq.addToObjectHash("busiDate", getSelectedDate().toServerFormat());
        // isDailyTasks is always sent as true.
        httpReq.addToObjectHash("isDailyTasks", true);

        if (isNonEmpty(filteredMap)) {
            httpReq.addToQueryParamHash("filteredMap", filteredMap);
        }

        // The response body is parsed into BNETaskData, which onServerCommunicationComplete reads
        // back from resultObject().
        httpReq.setResultEntityType(BNETaskData.class);
        return httpReq;
    }

    @Override
    public void onServerCommunicationComplete(FNHttpResponse httpResponse) {
        final BNETaskData bneHistoricalData = (BNETaskData) httpResponse.resultObject();
        // A null result leaves the previous data and views unchanged, as in ChecklistFragment.
        if (bneHistoricalData == null) return;
        this.bneHistoricalData = bneHistoricalData;
        // When the checklist array is null, displayList is left empty instead of failing.
        ArrayList<EOSiteCategory> taskList = bneHistoricalData.getDailyChkArray();
        displayList.clear();
        if (null != taskList) displayList.addAll(taskList);
        // Views are refreshed only after the new data is stored, because dataToView reads
        // bneHistoricalData and displayList.
        dataToView();
        setAccessibility();
        setClickListeners();
    }

    @Override
    public void createRow(View view, Object obj) {
        EOSiteCategory dailyChecklist = (EOSiteCategory) obj;

        FNTextView taskNameView = view.findViewById(R.id.task_name);
        FNTextView taskPercentage = view.findViewById(R.id.task_percentage);
        FNTextView taskTimeView = view.findViewById(R.id.task_time);
        FNTextView txtTag = view.findViewById(R.id.fnTag);
        FNTextView txtDelayedStatus = view.findViewById(R.id.delayed_status_view);

        taskNameView.setText(dailyChecklist.description);
        // The completion percentage gets a "%" suffix, so "40" is shown as "40%".
        taskPercentage.setText(dailyChecklist.getPercentCompletedTask().concat("%"));
        taskPercentage.setTextColor(dailyChecklist.getProgressColor());

        taskTimeView.setVisibility(View.VISIBLE);
        FNFontViewField clockIcon = view.findViewById(R.id.clock_image);
        FNFontViewField deleteBtn = view.findViewById(R.id.deleteBtn);

        // The clock and status views are made visible first and hidden only for on-demand rows, so
        // each bind sets the final state whatever the row view showed before.
        clockIcon.setVisibility(View.VISIBLE);
        txtDelayedStatus.setVisibility(View.VISIBLE);

        if (dailyChecklist.isOnDemand) {
            taskTimeView.setVisibility(View.GONE);
            view.findViewById(R.id.clock_image).setVisibility(View.GONE);
        }
        taskTimeView.setText(dailyChecklist.setTimeOrDay(dailyChecklist.eoCustChkSetup.freqTypeIID, getActSelectedDate()));
        // The tag shows the first character of the frequency type, so "Daily" becomes "D". An
        // empty freqTypeIID would throw StringIndexOutOfBoundsException here.
        txtTag.setText(String.valueOf(dailyChecklist.eoCustChkSetup.freqTypeIID.charAt(0)));
        txtTag.setBackgroundColor(FNUIUtil.getColor(dailyChecklist.getColorCode(dailyChecklist.eoCustChkSetup.freqTypeIID)));
        // The status view shows the checklist's task count.
        txtDelayedStatus.setText(String.valueOf(dailyChecklist.numTasks));

        // Opens the task summary for this checklist in historical mode, passing along the role and
        // user lists from the last response.
        view.setOnClickListener((FNOnClickListener) v -> {
            Bundle args = new Bundle();
            args.putString("headerTxt", dailyChecklist.eoCustChkSetup.textDesc);
            args.putLong("eoCustChkSetupPK", dailyChecklist.eoCustChkSetup.primaryKey);
            args.putLong("eoChecklistHdrPK", dailyChecklist.primaryKey);
            args.putLong("rolePKs", bneHistoricalData.rolePKs);
            args.putLong("empPKs", bneHistoricalData.empPKs);
            args.putParcelableArrayList("eoCustRoleArray", bneHistoricalData.eoCustRoleArray);
            args.putParcelableArrayList("eoCustUserArray", bneHistoricalData.bneChkecklistUserArray);
            args.putBoolean("isHistorical", true);

            // The HashMap is Serializable, so the current filter passes to TaskSummaryFragment as
            // is.
            args.putSerializable("filteredMap", filteredMap);
            updateFragment(new TaskSummaryFragment(), args);
        });

        // The delete control is always hidden in this list.
        deleteBtn.setVisibility(View.GONE);
    }

    @Override
    public void execute(View view) {
        int viewId = view.getId();
        if (viewId == R.id.filter)
            openFilterFragment();
    }

    @Override
    public boolean isSelectedDateNavAllowed(FNDate selectedDate, boolean showToast) {
        // Only dates after today are refused, so today itself can still be selected.
        if (selectedDate.after(currentDate())) {
            if (showToast)
                showNoFutureNavToast();
            return false;
        }
        return true;
    }

    /**
     * Filter categories from the last onFinished call, passed back into filterDataList when the
     * filter page is next opened.
     */
    public ArrayList<FilterPageFragment.FilterCategory> list = new ArrayList<>();

    private void openFilterFragment() {
        FilterPageFragment fragment = new FilterPageFragment();

        fragment.setFinishedListener(new FilterPageFragment.FilterListener() {
            @Override
            public void onItemChanged(ArrayList<FilterPageFragment.FilterCategory> data, int index) {
            }

            @Override
            public void onFinished(ArrayList<FilterPageFragment.FilterCategory> data) {
                list = data;
                // Updates the bean's selection collections and its all-checked flags from the
                // returned categories.
                bneHistoricalData.selectionUpdate(data);

                // When status, assignment and department are all fully checked, this counts as no
                // filter. The selections and filteredMap are cleared so the next request uses the
                // unfiltered endpoint. Only the status and assigned flags are reset.
                if (bneHistoricalData.allStatusChecked && bneHistoricalData.allAssignedChecked && bneHistoricalData.allDepartmentChecked) {
                    bneHistoricalData.selectedStatus.clear();
                    bneHistoricalData.selectedRoles.clear();
                    bneHistoricalData.selectedDepartments.clear();
                    bneHistoricalData.selectedEmployees.clear();
                    filteredMap.clear();
                    bneHistoricalData.allStatusChecked = false;
                    bneHistoricalData.allAssignedChecked = false;
                } else {
                    // The map stores references to the bean's collections, so later changes to
                    // those collections show up in filteredMap.
                    filteredMap.put("taskStatus", bneHistoricalData.selectedStatus);
                    filteredMap.put("rolePKs", bneHistoricalData.selectedRoles);
                    // skipDept carries whether every department is checked.
                    filteredMap.put("skipDept", bneHistoricalData.allDepartmentChecked);
                    filteredMap.put("deptPKs", bneHistoricalData.selectedDepartments);
                    filteredMap.put("isUnAssign", bneHistoricalData.isUnAssign);
                    filteredMap.put("empPKs", bneHistoricalData.selectedEmployees);
                }
                // The page reloads after the map is updated, so getRequest picks its endpoint from
                // the new filter state.
                reloadPage();
            }
        });

        Bundle listBundle = new Bundle();
        listBundle.putString("headerTxt", FNStringUtil.getStringForID(R.string.filter));
        // Builds the filter page's data from the bean and the previously returned categories; this
        // requires a loaded bneHistoricalData.
        listBundle.putParcelableArrayList("filterDataList", bneHistoricalData.filterDataList(list));
        fragment.setArguments(listBundle);
        // The result is routed to the host's page fragment as a BACK_SCREEN_RESULT.
        fragment.setTargetFragment(getHostActivity().getPageFragment(), BACK_SCREEN_RESULT);
        updateFragment(fragment, listBundle);
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.fnlistview_layout;
    }

    @Override
    public boolean isGlobalDateSelection() {
        return false;
    }
}
