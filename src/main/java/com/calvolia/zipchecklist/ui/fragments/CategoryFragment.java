/*
 * Shows a list of task categories for one site and date; subclasses supply the task frequency and
 * header text. getRequest asks the server either for all site tasks or, when the shared ZCLFilter
 * instance has a filter selected, for filtered tasks. onServerCommunicationComplete stores the
 * BNETaskData result and reads the category list from an extra keyed by frequency. It then narrows
 * that list by the selected departments and rebinds the rows and the filter button. Tapping a row
 * opens a checklist or travel path screen; the filter button opens FilterPageFragment, whose
 * choices are stored in ZCLFilter before the data is reloaded.
 */
package com.calvolia.zipchecklist.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.foundation.FNDate;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNMeterProgressBar;
import com.android.foundation.ui.component.FNProgressHLine;
import com.android.foundation.ui.component.FNTag;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.fragment.FilterPageFragment;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNDateUtil;
import com.android.foundation.util.FNEnum;
import com.android.foundation.util.FNUIUtil;
import com.google.gson.reflect.TypeToken;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.bean.BNETaskData;
import com.calvolia.zipchecklist.entity.EOChkDepartment;
import com.calvolia.zipchecklist.entity.EOCustRole;
import com.calvolia.zipchecklist.entity.EOSiteCategoty;
import com.calvolia.zipchecklist.entity.FilterSelection;
import com.calvolia.zipchecklist.entity.ZCEmpMain;
import com.calvolia.zipchecklist.enums.TaskFrequency;
import com.calvolia.zipchecklist.helper.ZCLEnums;
import com.calvolia.zipchecklist.helper.ZCLFilter;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public abstract class CategoryFragment extends HWFragment {

    /**
     * Last server result; null until the first response arrives, and dataToView does nothing while
     * it is null.
     */
    protected BNETaskData bneTasksData;
    private LinearLayout dateCompContainer;
    /**
     * Hidden in loadView and shown only after a response with task data arrives.
     */
    LinearLayout datePartView;
    /**
     * Holds the subset of categories whose department is among the selected filter departments; it
     * is cleared and refilled on each response.
     */
    ArrayList<EOSiteCategoty> eoSiteCategotyList = new ArrayList<>();

    private View actionHdrLayout;
    /**
     * The same list instance is returned by every call to taskMinorCatObjArrayList and handed to
     * the list adapter; it is cleared and refilled in place.
     */
    private ArrayList<EOSiteCategoty> taskCategoty = new ArrayList<>();

    /**
     * Stays null until the first response, then is never null, because a missing extra is replaced
     * by an empty list.
     */
    private ArrayList<EOSiteCategoty> categories;
    /**
     * Cache for the logged-in employee found in the task data; once set it is reused and not
     * searched again.
     */
    ZCEmpMain loggedInEmpMain;
    private FNImageView filter;

    @Override
    protected int fragmentLayout() {
        return R.layout.fnlistview_layout;
    }

    @Override
    protected boolean showWebConfigPending() {
        return hwApplication().webBasedConfig();
    }

    @Override
    protected void loadView() {

        dateCompContainer = findViewById(R.id.dateCompContainer);
        LayoutInflater.from(getContext()).inflate(R.layout.task_header, dateCompContainer, true);
        filter = findViewById(R.id.filter);
        actionHdrLayout = findViewById(R.id.actionHdrLayout);
        datePartView = findViewById(R.id.datepartView);
        datePartView.setVisibility(View.GONE);
        // At this point taskCategoty holds only what earlier responses put there (empty on first
        // load), because passing false skips the refill.
        addDateRangeComp(datePartView, getString(R.string.CALENDAR));
        loadAltaListView(R.layout.row_task_major_categoryn, taskMinorCatObjArrayList(false), true, false);
        setListViewDivider(android.R.color.transparent, 2);

        // Makes the filter icon match the current ZCLFilter state as soon as the views exist.
        changeFilterColor();

    }

    @Override
    protected void setClickListeners() {
        filter.setOnClickListener(this);
    }

    @Override
    protected void dataToView() {
        if (bneTasksData == null) return;

        setListViewAdapter(R.layout.row_task_major_categoryn, taskMinorCatObjArrayList(true));

    }

    @Override
    protected void setAccessibility() {
        dateCompContainer.setVisibility(View.VISIBLE);
        // && binds tighter than ||, so the button is hidden for crew users, or when there are no
        // categories and no filtered data is in effect.
        filter.setVisibility(isEmpty(getCategories()) && !ZCLFilter.zcInstance().isFilteredData()  || currentUser().isCrew() ? View.GONE : View.VISIBLE);
    }

    /**
     * With isShow true and task data present, this rebuilds the list. It uses the
     * department-filtered subset when filtered data is active and at least one department is
     * selected; otherwise it uses the full category list. For example, if filtering is active with
     * two departments chosen but no category matches them, the result is empty rather than falling
     * back to all categories.
     */
    private ArrayList<EOSiteCategoty> taskMinorCatObjArrayList(boolean isShow) {
        if (isShow && bneTasksData != null) {
            taskCategoty.clear();
            if (ZCLFilter.zcInstance().isFilteredData() && ZCLFilter.zcInstance().getFilterSelection().getSelectedDepartment().size() != 0) {
                taskCategoty.addAll(eoSiteCategotyList);
            } else if (isNonEmpty(getCategories())) {
                taskCategoty.addAll(getCategories());
            }

        }
        return taskCategoty;
    }

    private ArrayList<EOSiteCategoty> getCategories() {
        return categories;
    }

    @Override
    public FNHttpRequest getRequest() {
        // Refreshes the filter icon before every request so it reflects a filter that has just
        // been stored.
        changeFilterColor();
        if(ZCLFilter.zcInstance().isFilterSelected()){
            // The filtered branch sends the whole filteredMap as a query parameter. It also copies
            // its employee, role and unassigned entries into the object hash under the keys read
            // from the map.
            FNHttpRequest request = FNHttpUtil.initPostRequest("EOSiteMain_getFilteredSiteTask", new FNView("PAGE_LOAD", "PAGE_LOAD"), application().actionURLs("EOSiteMain_getFilteredSiteTask"));

            Map<String, Object> map = ZCLFilter.zcInstance().filteredMap();
            // The map's busiDate comes from getSelectedDate(), while the object hash below uses
            // getActSelectedDate().
            map.put("busiDate",getSelectedDate().toServerFormat());
            request.addToQueryParamHash("filteredMap",map);
            request.addToObjectHash("busiDate",getActSelectedDate().toServerFormat());
            request.addToObjectHash("empPks",map.get("empPKs"));
            request.addToObjectHash("rolePks",map.get("rolePKs"));
            request.addToObjectHash("isUnAssign",map.get("isUnAssign"));
            request.setResultEntityType(BNETaskData.class);
          return request;

        }else{
            FNHttpRequest request = FNHttpUtil.initPostRequest("EOSiteMain_getAllSiteTasks", new FNView("PAGE_LOAD", "PAGE_LOAD"), application().actionURLs("EOSiteMain_getAllSiteTasks"));
            request.addToObjectHash("busiDate", getActSelectedDate().toServerFormat());
            request.addToObjectHash("isCrew", currentUser().isCrew());
            request.addToObjectHash("frqTypeIID", taskFrequency().toString());
            request.setResultEntityType(BNETaskData.class);
            return request;

        }

    }

    @Override
    public void onServerCommunicationComplete(FNHttpResponse response) {
        bneTasksData = (BNETaskData) response.resultObject();
        // Categories arrive as an extra, not inside BNETaskData; the key is "data~" plus the
        // frequency word, so a monthly subclass reads "data~monthly".
        ArrayList<EOSiteCategoty> categories = (ArrayList<EOSiteCategoty>) response.extraObjectForKey(new TypeToken<ArrayList<EOSiteCategoty>>(){}.getType(), "data".concat("~").concat(dataKeyForCategory()));
        this.categories = categories != null ? categories : new ArrayList<>();
        // categories is assigned before this check, so a response without task data still replaces
        // the old list but leaves the rows unchanged.
        if(bneTasksData == null) return;

        currentUser().numOfUnReadMsgs = bneTasksData.numOfUnReadMsgs;
        getHostActivity().headerFragment().updateNotificationCount();
        datePartView.setVisibility(View.VISIBLE);
        // Cleared first because filterWithDepartment only appends; without it the categories from
        // earlier responses would pile up.
        eoSiteCategotyList.clear();
        filterWithDepartment(getCategories(),ZCLFilter.zcInstance().isFilteredData());
        dataToView();
        // Runs after the data is bound so the filter button's visibility uses the new categories.
        setAccessibility();

    }

    /**
     * Appends to eoSiteCategotyList each category whose department id, cast to long, is a key of
     * the selected-department map. When filtering is active but no department is selected, the
     * loop runs and adds nothing.
     */
    public void filterWithDepartment(ArrayList<EOSiteCategoty> eoSiteCategory, boolean isFiltered) {
        if (isFiltered || isNonEmpty(ZCLFilter.zcInstance().getFilterSelection().getSelectedDepartment())) {

            for (EOSiteCategoty category : eoSiteCategory) {
                if (ZCLFilter.zcInstance().getFilterSelection().getSelectedDepartment().containsKey((long) category.eoCustChkCtgry.eoChkDepartment)) {
                    eoSiteCategotyList.add(category);
                }
            }
        }
    }




    @Override
    public void createRow(View rowView, Object objValues) {

        final EOSiteCategoty mInfo = (EOSiteCategoty) objValues;
        // Each bound category is given the logged-in employee looked up from the current task
        // data, or null when none is found.
        mInfo.logedInEmpMain=getLogedInEmpMain();

        final ListItemViewHolder listItemViewHolder = getListItemViewHolder(rowView);

        // Only the presence of objLogoDetail is checked; the image is then loaded from objUrl,
        // with the blue category drawable as its fallback.
        if (mInfo.eoCustChkCtgry.objLogoDetail != null){
            listItemViewHolder.taskImage.setURL(mInfo.eoCustChkCtgry.objUrl,R.drawable.category_blue);

        } else {
            listItemViewHolder.taskImage.setImageResource(R.drawable.category_blue);
        }

        listItemViewHolder.taskName.setText(mInfo.eoCustChkCtgry.description);

        int cmpPerc = mInfo.getNumMandTaskCompletedPercentage();
        listItemViewHolder.percentageView.setText(String.valueOf(cmpPerc).concat("%"));
        // Visibility is reset to VISIBLE on every bind because rows are reused, and an on-demand
        // row hides these views below.
        listItemViewHolder.taskTime.setVisibility(View.VISIBLE);

        FNFontViewField clockImage = rowView.findViewById(R.id.clock_image);
        clockImage.setVisibility(View.VISIBLE);

        // Daily categories show a clock icon; every other frequency shows a calendar icon.
        int icon = mInfo.eoCustChkCtgry.isDaily() ? R.string.icon_clock : R.string.icon_calendar;
        clockImage.setText(icon);

        listItemViewHolder.delayedStatusView.setVisibility(View.VISIBLE);

        if (mInfo.isOnDemand) {
            // INVISIBLE rather than GONE keeps the delayed-status space in the row layout, while
            // the time and clock are removed entirely.
            listItemViewHolder.delayedStatusView.setVisibility(View.INVISIBLE);
            listItemViewHolder.taskTime.setVisibility(View.GONE);
            rowView.findViewById(R.id.clock_image).setVisibility(View.GONE);
        }

        listItemViewHolder.taskTime.setText(mInfo.setTimeOrDay(mInfo.eoCustChkCtgry.freqTypeIID, getActSelectedDate()));
        listItemViewHolder.taskTimeView.setText(R.string.task_completed);
        listItemViewHolder.fnTag.setMessage(mInfo.setCalType(mInfo.eoCustChkCtgry.freqTypeIID));
        listItemViewHolder.fnTag.changeColor(getColorCode(mInfo.eoCustChkCtgry.freqTypeIID));
        listItemViewHolder.taskProgressView.setProgress(cmpPerc);

        listItemViewHolder.criticalStatusView.showTaskStatus(true);
        listItemViewHolder.delayedStatusView.showTaskStatus(true);
        listItemViewHolder.criticalStatusView.setValues(mInfo.numCrtcTask, mInfo.numCrtcTaskNotCompleted, getString(R.string.faild_critical));

        listItemViewHolder.delayedStatusView.setValues(mInfo.ttlTasksCmpleted, mInfo.numTasksDelayed, getString(R.string.delay_completion));


        // The detail screen gets the tapped category, the whole task data, the header text, the
        // selected date converted for getDateTypeIID(), and the frequency. Its target is the
        // parent fragment with BACK_SCREEN_RESULT.
        listItemViewHolder.rowContainer.setOnClickListener((FNOnClickListener) clickedView -> {
            resetListViewSearch();
            Bundle bundle = new Bundle();
            bundle.putParcelable("eoSiteCategoty", mInfo);
            bundle.putParcelable("bneTasksData", bneTasksData);
            bundle.putString("headerTxt", getHeaderTxt());
            bundle.putParcelable("selectedDate", getSelectedDate(getDateTypeIID()));
            bundle.putString("frqTypeID", taskFrequency().toString());
            FNFragment fnFragment;
            if (mInfo.isOnDemand) {
                fnFragment = new TravelPathFragment();
            } else {
                fnFragment = new CheckListFragment();
            }
            fnFragment.setTargetFragment(getParentFragment(), BACK_SCREEN_RESULT);
            updateFragment(fnFragment, bundle);
        });

    }

    /**
     * The id is lower-cased with Locale.US so the mapping does not change with the device locale.
     * An id that fromID cannot resolve gets blue; a resolved constant not listed below gets
     * blackMedium.
     */
    private int getColorCode(String freqTypeIID) {
        ZCLEnums enums = ZCLEnums.fromID(freqTypeIID.toLowerCase(Locale.US));
        if (enums == null)
            return R.color.blue_color;

        switch (enums) {
            case DAILY:
                return R.color.blue_color;
            case WEEKLY:
                return R.color.light_green_color;
            case MONTHLY:
                return R.color.violet2_color;
            case OVERDUE:
                return R.color.red;
            case COMPLETED:
                return R.color.green2;

            case DELAY:
                return R.color.violet2_color;
            default:
                return R.color.blackMedium;

        }

    }

    /**
     * The search stops only at the end of the list, so if several entries share the user's key,
     * the last one is kept. A null result is not cached, so the lookup is tried again on the next
     * row.
     */
    private ZCEmpMain getLogedInEmpMain() {
        if(loggedInEmpMain != null) return loggedInEmpMain;
        // This returns null early when there is no task data or no assignable employees, so the
        // loop never sees missing data.
        if(isEmpty(bneTasksData) || isEmpty(bneTasksData.eoEmpMainArrayForAssign)) return null;
            
        
        for (ZCEmpMain eoEmpMain :bneTasksData.eoEmpMainArrayForAssign){
            if ((currentUser().eoEmpMainPK == eoEmpMain.primaryKey)){
                loggedInEmpMain = eoEmpMain;
            }
        }

        return loggedInEmpMain;
    }

    /**
     * Standard view-holder reuse: the first bind on a row view looks up its children and stores
     * them in the tag, and later binds read the tag instead.
     */
    private ListItemViewHolder getListItemViewHolder(View rowView) {
        ListItemViewHolder listItemViewHolder;
        if (rowView.getTag() == null) {
            listItemViewHolder = initListItems(rowView);
            rowView.setTag(listItemViewHolder);
        } else {
            listItemViewHolder = (ListItemViewHolder) rowView.getTag();
        }
        return listItemViewHolder;
    }

    private ListItemViewHolder initListItems(View rowView) {
        ListItemViewHolder listItemViewHolder = new ListItemViewHolder();
        listItemViewHolder.rowContainer = rowView.findViewById(R.id.row_container);
        listItemViewHolder.taskImage = rowView.findViewById(R.id.task_image);
        listItemViewHolder.taskName = rowView.findViewById(R.id.task_name);
        listItemViewHolder.taskProgressView = rowView.findViewById(R.id.zcArcProgressbar);
        listItemViewHolder.percentageView = rowView.findViewById(R.id.task_percentage);

        listItemViewHolder.taskTime = rowView.findViewById(R.id.task_time);
        listItemViewHolder.taskTimeView = rowView.findViewById(R.id.task_time_view);

        listItemViewHolder.fnTag = rowView.findViewById(R.id.fnTag);

        listItemViewHolder.criticalStatusView = rowView.findViewById(R.id.critical_status_view);
        listItemViewHolder.delayedStatusView = rowView.findViewById(R.id.delayed_status_view);

        return listItemViewHolder;
    }

    private static class ListItemViewHolder {
        LinearLayout rowContainer;
        FNTextView taskName, taskTime, taskTimeView, percentageView;
        FNImageView taskImage;
        FNMeterProgressBar taskProgressView;

        FNTag fnTag;
        FNProgressHLine criticalStatusView, delayedStatusView;
    }


    @Override
    public boolean onBackPressed() {
        // Back sends the whole task to the background instead of leaving this screen.
        moveTaskToBack();
        return false;
    }

    @Override
    public void execute(View clickedView) {
        switch (clickedView.getId()) {

            case R.id.filter:
                openFilterFragment();
                break;

        }
    }



    private void openFilterFragment() {

        FilterPageFragment filterPageFragment = new FilterPageFragment();
        // The listener runs when the filter page finishes. It collects the checked items by tag
        // type: departments, employees and roles. Tags of any other type are ignored.
        filterPageFragment.setFinishedListener(new FilterPageFragment.FilterListener() {
            @Override
            public void onFinished( ArrayList<FilterPageFragment.FilterCategory> filterCategoryArrayList) {
                ArrayList<EOChkDepartment> chkDepartmentArrayList = new ArrayList<>();
                ArrayList<ZCEmpMain> eoEmpMainArrayList = new ArrayList<>();
                ArrayList<EOCustRole> eoCustRoleArrayList= new ArrayList<>();
                for (FilterPageFragment.FilterCategory filterCategory : filterCategoryArrayList) {
                    for (FNUIEntity entity : filterCategory.items) {
                        if (entity.isChecked()) {
                            if (entity.tag instanceof EOChkDepartment) {
                              chkDepartmentArrayList.add((EOChkDepartment) entity.tag);
                            } else if (entity.tag instanceof ZCEmpMain) {
                                eoEmpMainArrayList.add((ZCEmpMain) entity.tag);
                            } else if (entity.tag instanceof EOCustRole) {
                                eoCustRoleArrayList.add((EOCustRole) entity.tag);
                            }
                        }
                    }
                }

                // A fresh selection replaces the stored one, so anything left unchecked on the
                // filter page is dropped.
                FilterSelection filterSelection = new FilterSelection();
                filterSelection.updateDepartments(chkDepartmentArrayList);
                filterSelection.updateEmployes(eoEmpMainArrayList);
                filterSelection.updateRoles(eoCustRoleArrayList);

                // Stored in the shared ZCLFilter before reloading, because getRequest and
                // filterWithDepartment read the filter from there.
                ZCLFilter.zcInstance().storeFilterSelection(filterSelection);

                // refresh Data
                makeServerCommunication(true);

            }

            @Override
            public void onItemChanged(ArrayList<FilterPageFragment.FilterCategory> categories, int categoryType) {}
        });

        Bundle bundle = new Bundle();
        bundle.putString("headerTxt", getString(R.string.filter));
        bundle.putParcelable("bneTasksData", bneTasksData);
        // Filter choices are built from the current task data, so they reflect the last response;
        // before any response bneTasksData is null here.
        bundle.putParcelableArrayList("filterDataList", ZCLFilter.zcInstance().getFilterArray(bneTasksData));
        bundle.putBoolean("isSearchEnable", true);
        bundle.putString("frqTypeIID", taskFrequency().toString());
        bundle.putBoolean("isCheckedOnReset", false);
        updateFragment(filterPageFragment, bundle);
    }


    private void hideSearchBar() {
        FNUIUtil.hideSoftKeyboard(getHostActivity());
        resetListViewSearch();
        actionHdrLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isSelectedDateNavAllowed(FNDate fnSelectedDate, boolean isShowToast) {
        // after is strict, so today stays allowed while any later date is refused; the toast is
        // optional so callers can check silently.
        if (fnSelectedDate.after(currentDate())) {
            if(isShowToast) showNoFutureNavToast();
            return false;
        }
        return true;
    }


    @Override
    public int getListViewResId() {
        return R.id.altaListView;
    }

    @Override public boolean isGlobalDateSelection() {
        return false;
    }

    @Override
    protected boolean resetSearchOnServerCommunication() {
        return false;
    }

    public void changeFilterColor() {
        if (filter != null) {
            filter.setImageResource(ZCLFilter.zcInstance().isFilteredData() ? R.drawable.filter_green : R.drawable.filter_grey);
        }
    }
        

    @Override public void changeSite(long newSiteID) {
        super.changeSite(newSiteID);
        // The stored filter is cleared after the site switch so department, employee or role
        // choices from the old site are not sent for the new one.
        ZCLFilter.zcInstance().resetFilter();
    }

    @Override
    public void setSelectedDate(FNDate fnSelectedDate) {
        // The date goes into application menu data rather than a field, so it lasts beyond this
        // fragment's instance and is shared by any code reading the same key.
        application().storeMenuData("SELECTED_DATE", fnSelectedDate);
    }

    @Override
    public FNDate getSelectedDate(FNEnum dateType) {
        FNDate selectedDate = application().menuDataForKey("SELECTED_DATE", FNDate.class);

        // A missing date or one affected by a time zone difference falls back to the current date.
        if (selectedDate == null || isTimezoneDiffInDateSelection(selectedDate)) {
            selectedDate = currentDate();
        }

        // With a date type given, the stored date is converted by FNDateUtil.dateForIID; with null
        // it is returned unchanged.
        return dateType != null ? FNDateUtil.dateForIID(selectedDate, dateType) : selectedDate;

    }

    /**
     * Only WEEKLY and MONTHLY have their own keys; every other frequency uses the daily key.
     */
    private String dataKeyForCategory() {
        switch (taskFrequency()) {

            case WEEKLY:
                return "weekly";

            case MONTHLY:
                return "monthly";

            default:
                return "daily";
        }
    }

    /**
     * Header text passed on to the detail screen a row opens.
     */
    protected abstract String getHeaderTxt();
    /**
     * Decides the request's frequency parameter and the key under which the category extra is
     * read.
     */
    protected abstract TaskFrequency taskFrequency();
}
