/*
 * Shows a searchable list of site checklist categories supplied by a subclass, with a filter
 * button in an inflated header that opens a filter page. getRequest picks one of three server
 * actions depending on whether filteredMap is non-empty and whether the current user is crew.
 * onServerCommunicationComplete stores the BNETaskData result, which then drives the
 * unread-message badge, the filter icon and the filter button's visibility. filteredMap is shared
 * by the request, the filter page's onFinished callback and each row's click, and the callback
 * ends by reloading the page so a new request runs with the updated map.
 */
package com.calvolia.zipchecklist.revamp.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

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
import com.calvolia.zipchecklist.revamp.helper.ZCLFilter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclasses supply getCategories, which is read both when the list view is first loaded and again
 * each time dataToView rebinds the adapter.
 */
public abstract class ChecklistFragment extends HWFragment {
  private FNImageView filter;
  private LinearLayout widgetsContainer;
  /**
   * An empty map means no filter is active: the icon stays grey and getRequest sends no filter.
   * getRequest can replace this reference with the map returned by ZCLFilter when that map is
   * non-empty.
   */
  private HashMap<String, Object> filteredMap = new HashMap<>();
  /**
   * Null until the first non-null server result arrives; setAccessibility hides the filter button
   * while it is null, and openFilterFragment and row clicks dereference it.
   */
  protected BNETaskData bneTasksData;

  @Override
  protected boolean showWebConfigPending() {
    return hwApplication().webBasedConfig();
  }

  @Override
  protected void loadView() {
    @NonNull final LinearLayout headerContainer = findViewById(R.id.dateCompContainer);
    headerContainer.setBackgroundColor(FNUIUtil.getColor(R.color.bg_color));
    LayoutInflater.from(getContext()).inflate(R.layout.layout_histrical_header, headerContainer, true);
    filter = findViewById(R.id.filter);
    headerContainer.setVisibility(View.VISIBLE);

    widgetsContainer = findViewById(R.id.widgetsContainer);

    resetListViewSearch();
    loadAltaListView(R.layout.checklist_row, getCategories(), true, true);
    setListViewDivider(android.R.color.transparent, 0);
  }

  public abstract ArrayList<EOSiteCategory> getCategories();

  @Override
  protected void setClickListeners() {
    filter.setOnClickListener(this);
  }

  @Override
  protected void dataToView() {

    // Icon choice: an empty filteredMap keeps filter_grey, while one with any entry, e.g. after
    // the filter page puts its six keys, switches to filter_green.
    int id = com.android.foundation.R.drawable.filter_grey;

    if (!isEmpty(filteredMap)) {
      id = R.drawable.filter_green;
    }
    filter.setImageResource(id);

    setListViewAdapter(R.layout.checklist_row, getCategories());
    resetListViewSearch();
  }

  @Override
  protected void setAccessibility() {
    widgetsContainer.setVisibility(View.VISIBLE);
    // The filter is hidden before any data has arrived and for crew users, who also get the
    // role-based action in getRequest when no filter is set.
    filter.setVisibility(bneTasksData == null || currentUser().isCrew() ? View.GONE : View.VISIBLE);
  }

  @Override
  public FNHttpRequest getRequest() {
    // The ZCLFilter map only replaces the local map when it is non-empty, so an empty singleton
    // map leaves filteredMap as it was.
    if (isNonEmpty(ZCLFilter.zcInstance().getHashMap())) {
      filteredMap = ZCLFilter.zcInstance().getHashMap();
    }

    // Action choice: any non-empty filter uses the filtered action regardless of role; otherwise a
    // crew user gets getSiteChklistByRole and everyone else getAllSiteChecklist.
    String action;
    if (isNonEmpty(filteredMap)) {
      action = "HWZipChecklistBean_getFilteredSiteChklist";
    }
    else {
      if (currentUser().isCrew()) {
        action = "HWZipChecklistBean_getSiteChklistByRole";
      }
      else{
        action = "HWZipChecklistBean_getAllSiteChecklist";
      }
    }

    @NonNull final FNHttpRequest request =
        FNHttpUtil.initPostRequest(action, new FNView("PAGE_LOAD", "PAGE_LOAD"), application().actionURLs(action));

    // The map is attached as a query parameter only for the filtered action, matching the
    // condition that chose it.
    if (isNonEmpty(filteredMap)) {
      request.addToQueryParamHash("filteredMap", filteredMap);
    }
    request.setResultEntityType(BNETaskData.class);
    return request;
  }

  @Override
  public void onServerCommunicationComplete(@NonNull final FNHttpResponse httpResponse) {
    // The cast relies on setResultEntityType(BNETaskData.class) in getRequest.
    final BNETaskData bneTasksData = (BNETaskData) httpResponse.resultObject();
    // A null result leaves the previous data and views unchanged. setAccessibility is not rerun,
    // so the filter button keeps its prior visibility and the data it reads.
    if (bneTasksData == null)
      return;
    this.bneTasksData = bneTasksData;

    // The unread count is copied to the current user before the header is told to refresh, so the
    // badge reads the new value.
    currentUser().numOfUnReadMsgs = this.bneTasksData.numOfUnReadMsgs;
    getHostActivity().headerFragment().updateNotificationCount();


    // dataToView redraws the icon and rows, and setAccessibility must then run again because the
    // filter's visibility depends on the bneTasksData just stored.
    dataToView();
    setAccessibility();
  }

  @Override
  public void createRow(@NonNull final View view, @NonNull final Object data) {
    @NonNull final EOSiteCategory bneSiteCategory = (EOSiteCategory) data;
    @NonNull FNTextView taskName = view.findViewById(R.id.task_name);
    @NonNull FNTextView taskPercentage = view.findViewById(R.id.task_percentage);
    @NonNull FNTextView taskTime = view.findViewById(R.id.task_time);
    @NonNull FNTextView tagview = view.findViewById(R.id.fnTag);
    @NonNull FNTextView noOfTaskPendingForView = view.findViewById(R.id.delayed_status_view);

    taskName.setText(bneSiteCategory.description);
    taskPercentage.setText(bneSiteCategory.getPercentCompletedTask().concat("%"));
    taskPercentage.setTextColor(bneSiteCategory.getProgressColor());
    taskTime.setVisibility(View.VISIBLE);

    FNFontViewField clockImg = view.findViewById(R.id.clock_image);
    FNFontViewField deleteBtn = view.findViewById(R.id.deleteBtn);
    clockImg.setVisibility(View.VISIBLE);
    noOfTaskPendingForView.setVisibility(View.VISIBLE);
    // On-demand categories hide the time and clock; taskTime's text is still set below but stays
    // hidden.
    if (bneSiteCategory.isOnDemand) {
      taskTime.setVisibility(View.GONE);
      view.findViewById(R.id.clock_image).setVisibility(View.GONE);
    }

    taskTime.setText(bneSiteCategory.setTimeOrDay(bneSiteCategory.eoCustChkSetup.freqTypeIID, getActSelectedDate()));
    // The tag shows the first character of freqTypeIID, so that value must be non-empty; its
    // colour comes from the same value.
    tagview.setText(String.valueOf(bneSiteCategory.eoCustChkSetup.freqTypeIID.charAt(0)));
    tagview.setBackgroundColor(FNUIUtil.getColor(bneSiteCategory.getColorCode(bneSiteCategory.eoCustChkSetup.freqTypeIID)));
    noOfTaskPendingForView.setText(String.valueOf(bneSiteCategory.numTasks));

    // The click reads bneTasksData and filteredMap when tapped, not when the row was bound, so it
    // passes the latest response and filter to TaskSummaryFragment.
    view.setOnClickListener((FNOnClickListener) v -> {

      @NonNull final Bundle taskSumaryArgs = new Bundle();
      taskSumaryArgs.putString("headerTxt", bneSiteCategory.description);
      taskSumaryArgs.putLong("eoCustChkSetupPK", bneSiteCategory.eoCustChkSetup.primaryKey);
      taskSumaryArgs.putLong("eoChecklistHdrPK", bneSiteCategory.primaryKey);
      taskSumaryArgs.putLong("rolePKs", bneTasksData.rolePKs);
      taskSumaryArgs.putLong("empPKs", bneTasksData.empPKs);
      taskSumaryArgs.putParcelableArrayList("eoCustRoleArray", bneTasksData.eoCustRoleArray);
      taskSumaryArgs.putParcelableArrayList("eoCustUserArray", bneTasksData.bneChkecklistUserArray);
      taskSumaryArgs.putParcelableArrayList("setupGuideArray", bneSiteCategory.eoCustChkSetup.eoCustChkSetupGuideArray);
      taskSumaryArgs.putSerializable("filteredMap", filteredMap);
      updateFragment(new TaskSummaryFragment(), taskSumaryArgs);
    });

    // The delete button is hidden and given a listener that does nothing.
    deleteBtn.setVisibility(View.GONE);
    deleteBtn.setOnClickListener((FNOnClickListener) v -> {
    });
  }

  @Override
  public void execute(@NonNull final View view) {
    if (view.getId() == R.id.filter) {
      openFilterFragment();
    }
  }

  @Override
  public boolean isGlobalDateSelection() {
    return false;
  }

  private void openFilterFragment() {

    @NonNull FilterPageFragment filterChecklistPageFragment = new FilterPageFragment();

    filterChecklistPageFragment.setFinishedListener(new FilterPageFragment.FilterListener() {
      @Override
      public void onItemChanged(@NonNull ArrayList<FilterPageFragment.FilterCategory> categoryList, int position) {
      }

      // onFinished stores the chosen categories in list and in ZCLFilter, lets bneTasksData update
      // its selections, then rebuilds filteredMap before reloading.
      @Override
      public void onFinished(@NonNull ArrayList<FilterPageFragment.FilterCategory> categoryList) {
        list = categoryList;
        ZCLFilter.zcInstance().setFilterArray(categoryList);
        bneTasksData.selectionUpdate(categoryList);

        // When status, assignee and department are all checked, every selection and the map are
        // cleared so the next request is unfiltered; allDepartmentChecked is not reset here.
        if (bneTasksData.allStatusChecked && bneTasksData.allAssignedChecked && bneTasksData.allDepartmentChecked) {
          bneTasksData.selectedStatus.clear();
          bneTasksData.selectedRoles.clear();
          bneTasksData.selectedDepartments.clear();
          bneTasksData.selectedEmployees.clear();
          filteredMap.clear();
          bneTasksData.allStatusChecked = false;
          bneTasksData.allAssignedChecked = false;
        }
        else {
          // Otherwise the map gets six keys from the current selections and is stored in
          // ZCLFilter, so the next getRequest picks the filtered action.
          filteredMap.put("taskStatus", bneTasksData.selectedStatus);
          filteredMap.put("rolePKs", bneTasksData.selectedRoles);
          filteredMap.put("skipDept", bneTasksData.allDepartmentChecked);
          filteredMap.put("deptPKs", bneTasksData.selectedDepartments);
          filteredMap.put("isUnAssign", bneTasksData.isUnAssign);
          filteredMap.put("empPKs", bneTasksData.selectedEmployees);
          ZCLFilter.zcInstance().setHashMap(filteredMap);
        }

        reloadPage();
      }
    });

    @NonNull final Bundle filterCollectionBundle = new Bundle();
    filterCollectionBundle.putString("headerTxt", FNStringUtil.getStringForID(R.string.filter));
    // The filter page is seeded from ZCLFilter's stored categories when present, otherwise from
    // list, which is empty until onFinished first runs.
    filterCollectionBundle.putParcelableArrayList("filterDataList", isNonEmpty(ZCLFilter.zcInstance().getFilterArray()) ? bneTasksData.filterDataList(ZCLFilter.zcInstance().getFilterArray()) : bneTasksData.filterDataList(list));
    filterChecklistPageFragment.setArguments(filterCollectionBundle);
    filterChecklistPageFragment.setTargetFragment(getHostActivity().getPageFragment(), BACK_SCREEN_RESULT);
    updateFragment(filterChecklistPageFragment, filterCollectionBundle);
  }

  /**
   * Holds the categories from the last onFinished; used as the fallback source for the filter
   * page.
   */
  @NonNull
  public ArrayList<FilterPageFragment.FilterCategory> list = new ArrayList<>();

  @Override
  protected int fragmentLayout() {
    return R.layout.fnlistview_layout;
  }

  @Override
  public int getListViewResId() {
    return R.id.altaListView;
  }

  @Override
  public boolean isSearchEnable() {
    return true;
  }
}
