/*
 * Shows the checklists of one site category as a list, with an overall progress tile, a progress
 * line on each row, per-row delete and open actions, and a button that leads to adding a
 * checklist. Arguments read in getArgs supply the category, frequency type and selected date that
 * the fetch request and the rows use. loadView either reuses rows already held or starts a fetch.
 * The fetch result is stored and then bound by dataToView, which also sums the task counts. A
 * delete that succeeds, or an activity result carrying the flag, sets willReloadBackScreen, so the
 * back press reloads the previous screen instead of the default handling.
 */
package com.calvolia.zipchecklist.ui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.foundation.FNDate;
import com.android.foundation.entity.FNView;
import com.android.foundation.factory.FNResponseUtilFactory;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNProgressHLine;
import com.android.foundation.ui.component.FNTaskProgress;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNObjectUtil;
import com.google.gson.reflect.TypeToken;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.bean.BNETaskData;
import com.calvolia.zipchecklist.entity.EOCustCatChkList;
import com.calvolia.zipchecklist.entity.EOCustChkList;
import com.calvolia.zipchecklist.entity.EOSiteCategoty;
import com.calvolia.zipchecklist.helper.ZCLFilter;

import java.util.ArrayList;

public class TravelPathFragment extends HWFragment {
    private LinearLayout dateCompContainer;
    private FNTextView taskHeaderDesc;

    private EOSiteCategoty eoSiteCategoty;
    private FNButton saveBtn;
    private FNDate selectedDate;
    private String categoryType;

    private String taskheaderTxt, taskHeaderDescription;
    /**
     * Starts empty, so the first loadView sees no rows and fetches them; later it holds the rows
     * from the last fetch, never null after a response.
     */
    private ArrayList<EOCustCatChkList> eoCustCatChkListArrayList = new ArrayList<EOCustCatChkList>();
    /**
     * Filled from the response's chkListForCategory extra and handed unchanged to the
     * add-checklist screen.
     */
    private ArrayList<EOCustChkList> eoCustChkListArrayList = new ArrayList<EOCustChkList>();
    /**
     * Sums over all rows, recomputed by calculateTaskPercentage before each bind of the progress
     * tile.
     */
    private int totalNoTasks, totalTaskCompleted;
    private FNTaskProgress zclProgressTile;
    BNETaskData bneTaskData;
    private boolean isCrew;

    /**
     * Set true only after a delete without error, or taken from an activity result; onBackPressed
     * checks it.
     */
    private boolean willReloadBackScreen;

    @Override
    protected int fragmentLayout() {
        return R.layout.fnlistview_layout;
    }

    @Override
    protected void getArgs() {
        eoSiteCategoty = getParcelable("eoSiteCategoty");

        taskheaderTxt = getArgsString("headerTxt");
        // The description comes from the category argument itself, so eoSiteCategoty must be
        // present in the arguments or this line fails.
        taskHeaderDescription = eoSiteCategoty.eoCustChkCtgry.description;
        bneTaskData = getParcelable("bneTasksData");
        categoryType = getArgsString("frqTypeID");
        selectedDate = getParcelable("selectedDate");

    }

    @Override
    protected void loadView() {
        // Clears any fragment left in taskContainer before this list is built.
        if (getFragmentManager().findFragmentById(R.id.taskContainer) != null)
            getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentById(R.id.taskContainer)).commit();

        changeListBgColor(R.color.bg_color);
        dateCompContainer = findViewById(R.id.dateCompContainer);
        // Attaches the header label to the date container, which makes task_header_desc reachable
        // by the next lookup.
        LayoutInflater.from(getContext()).inflate(R.layout.task_header_lbl, dateCompContainer, true);
        taskHeaderDesc = findViewById(R.id.task_header_desc);

        zclProgressTile = findViewById(R.id.zclProgressBar);
        findViewById(R.id.footerLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.cancelButton).setVisibility(View.GONE);
        saveBtn = findViewById(R.id.submitButton);
        saveBtn.setText(R.string.add_checklist);

        // Hidden until rows exist; both branches below decide again once data is known.
        saveBtn.setVisibility(View.GONE);
        // Non-empty rows mean the view is being rebuilt over data fetched earlier, so no request
        // is sent; an empty list, including an empty server result, fetches again.
        if (!isEmpty(eoCustCatChkListArrayList)) {
            zclProgressTile.setVisibility(View.VISIBLE);
            taskHeaderDesc.setVisibility(View.VISIBLE);
            // The add button follows the same rules as after a fresh fetch.
            saveBtn.setVisibility(canAddChecklist() ? View.VISIBLE : View.GONE);
        } else
            makeServerCommunication(true);

        zclProgressTile.hideBottomBarInfo(true);
        zclProgressTile.setCardViewBg(R.color.blackMedium);
        zclProgressTile.setpercentageTextColor(Color.WHITE);
        zclProgressTile.settitleTextColor(Color.WHITE);

    }

    @Override
    public boolean isSearchEnable() {
        return true;
    }

    @Override
    protected void setClickListeners() {
        saveBtn.setOnClickListener(this);
    }

    @Override
    protected void setAccessibility() {
    }

    @Override
    protected void dataToView() {
        if (eoCustCatChkListArrayList == null) return;
        // Read before the rows are bound, because createRow and canAddChecklist depend on it.
        isCrew = currentUser().isCrew();
        calculateTaskPercentage();

        changeListBgColor(R.color.bg_color);
        taskHeaderDesc.setText(taskHeaderDescription);
        this.<EOCustCatChkList>loadAltaListView(R.layout.row_travel_path, eoCustCatChkListArrayList, true, false);
        setListViewDivider(0, 0);


        // With rows adding up to 3 of 4 tasks, the subtitle reads "3 <of> 4" and the title starts
        // with the computed percentage followed by "%".
        int percenattage = FNObjectUtil.toPercentage(totalTaskCompleted, totalNoTasks);
        zclProgressTile.setValues(percenattage, percenattage + "%" + " " + getString(R.string.task_completed), totalTaskCompleted + " " + getString(R.string.of) + " " + totalNoTasks);
        dateCompContainer.setVisibility(View.VISIBLE);
    }


    @Override
    public void createRow(View rowView, Object rowData) {
        final EOCustCatChkList cclo = (EOCustCatChkList) rowData;
        ListItemViewHolder holder = getListItemViewHolder(rowView);
        holder.taskImgView.setImageResource(R.drawable.checklist_icon);

        // Prefers the linked checklist description and falls back to the row's own description
        // when that is null.
        holder.taskDescView.setText(cclo.eoCustChkList_description == null ? cclo.description : cclo.eoCustChkList_description);
        holder.taskTime.setText(cclo.setTimeOrDay(categoryType));
        holder.deleteBtn.setImageResource(R.drawable.deletepath);
        holder.fnProgressHLine.showTaskStatus(true);
        holder.fnProgressHLine.setValues(cclo.numTasks, cclo.ttlTasksCmpleted, getString(R.string.task_completed));

        // Delete is shown when the category allows it, but crew users never see it whatever
        // canDelete says.
        holder.deleteBtn.setVisibility(eoSiteCategoty.canDelete ? View.VISIBLE : View.GONE);
        if (isCrew)
            holder.deleteBtn.setVisibility(View.GONE);
        // The listener captures this row's data, so a reused row view is rebound to its current
        // item each time.
        holder.deleteBtn.setOnClickListener((FNOnClickListener) view -> deleteChecklist(cclo, view));

        rowView.setOnClickListener((FNOnClickListener) view -> openTaskDetailFragment(cclo));


    }

    private ListItemViewHolder getListItemViewHolder(final View rowView) {
        // The holder is built once per row view and cached in its tag, so recycled views skip the
        // lookups.
        if (rowView.getTag() == null) {
            ListItemViewHolder holder = initListItems(rowView);
            rowView.setTag(holder);
        }
        return (ListItemViewHolder) rowView.getTag();


    }

    private ListItemViewHolder initListItems(View rowView) {
        ListItemViewHolder holder = new ListItemViewHolder();
        holder.taskDescView = rowView.findViewById(R.id.task_desc_name);
        holder.taskImgView = rowView.findViewById(R.id.task_image);
        holder.taskTime = rowView.findViewById(R.id.task_time);
        holder.deleteBtn = rowView.findViewById(R.id.deleteBtn);
        holder.fnProgressHLine = rowView.findViewById(R.id.task_remaining_view);
        return holder;
    }

    private static class ListItemViewHolder {
        FNTextView taskDescView;
        FNImageView taskImgView, deleteBtn;
        FNTextView taskTime;
        FNProgressHLine fnProgressHLine;
    }

    private void openTaskDetailFragment(EOCustCatChkList eoCustCatChkList) {
        TaskFragment taskFragment = new TaskFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("eoCustCatChkList", eoCustCatChkList);
        bundle.putParcelable("bneTasksData", bneTaskData);
        // Tells the task screen to go back after its last task; search is reset afterwards so this
        // list is unfiltered on return.
        bundle.putBoolean("isGoToBackOnLastTask", true);
        bundle.putString("frqTypeID", categoryType);
        bundle.putString("headerTxt", taskheaderTxt);
        bundle.putString("taskHeaderDesc", eoCustCatChkList.getDescription());
        getHostActivity().updateFragment(taskFragment, bundle);
        resetListViewSearch();

    }

    @Override
    public FNHttpRequest getRequest() {
        // Posts the category key and frequency type; the filter map is sent only when a filter is
        // selected, and the result is typed as a list of rows.
        FNHttpRequest request = FNHttpUtil.initPostRequest("EOSiteMain_getChklistForCat", new FNView("PAGE_LOAD", "PAGE_LOAD"), application().actionURLs("EOSiteMain_getChklistForCat"));
        if (ZCLFilter.zcInstance().isFilterSelected())
            request.addToQueryParamHash("filteredMap", ZCLFilter.zcInstance().filteredMap());
        request.addToObjectHash("primaryKey", eoSiteCategoty.primaryKey);
        request.addToObjectHash("typeID", categoryType);
        request.setResultEntityType(new TypeToken<ArrayList<EOCustCatChkList>>() {
        }.getType());
        return request;
    }

    @Override
    public void onServerCommunicationComplete(FNHttpResponse response) {
        ArrayList<EOCustCatChkList> resultList = response.resultObject();
        // A null result becomes an empty list, so dataToView and the summing loop never see null.
        eoCustCatChkListArrayList = (resultList == null ? new ArrayList<>(0) : resultList);

        // The checklists available for this category arrive as a separate extra, not in the main
        // result.
        ArrayList<EOCustChkList> listArrayList = response.extraObjectForKey(new TypeToken<ArrayList<EOCustChkList>>() {
        }.getType(), "chkListForCategory");
        eoCustChkListArrayList = (listArrayList == null ? new ArrayList<>(0) : listArrayList);
        dataToView();
        zclProgressTile.setVisibility(View.VISIBLE);
        taskHeaderDesc.setVisibility(View.VISIBLE);
        saveBtn.setVisibility(canAddChecklist() ? View.VISIBLE : View.GONE);


    }

    /** The add button: only for a non-null date that is not in the past, and only when adding is allowed or the user is not crew. */
    private boolean canAddChecklist() {
        // A crew user with canAdd false never sees the button; a non-crew user with today's date
        // does, and with yesterday's date does not.
        return (eoSiteCategoty.canAdd || !isCrew) && selectedDate != null && !selectedDate.before(currentDate());
    }


    @Override
    public void execute(View view) {
        // Only the add button is routed here; row and delete clicks use their own listeners.
        if (view.getId() == saveBtn.getId())
            openAddCheckListFragment();
    }


    public void calculateTaskPercentage() {

        // Reset first so repeated binds don't accumulate; rows with 2 of 5 and 1 of 3 tasks give 3
        // of 8.
        totalTaskCompleted = 0;
        totalNoTasks = 0;
        for (int i = 0; i < eoCustCatChkListArrayList.size(); i++) {
            totalTaskCompleted += eoCustCatChkListArrayList.get(i).ttlTasksCmpleted;
            totalNoTasks += eoCustCatChkListArrayList.get(i).numTasks;
        }
    }

    public void deleteChecklist(EOCustCatChkList eoCustCatChkList, View view) {
        // Stores, under the delete action id, a message built from the checklist description
        // before the request is sent.
        FNResponseUtilFactory.util().addToMap("EOSiteDayChklist_deleteObject", getString(R.string.delete_demandchecklist, eoCustCatChkList.getDescription()));
        FNHttpRequest request = FNHttpUtil.initPostRequest("EOSiteDayChklist_deleteObject", new FNView(view), application().actionURLs("EOSiteDayChklist_deleteObject"));
        // The row's primary key is sent as headerID, with this fragment receiving the response.
        request.addToQueryParamHash("headerID", eoCustCatChkList.primaryKey);
        startHttpWorker(this, request);

    }

    @Override
    public void onHttpMsgDlgDismiss(IHTTPReq httpReq, FNHttpResponse response) {
        // Only delete responses are handled here; every other action goes to the base handling.
        if ("EOSiteDayChklist_deleteObject".equals(httpReq.actionId())) {
            if (!response.isError()) {
                // The filter is cleared before reloading, so the refreshed list and the previous
                // screen are not filtered.
                ZCLFilter.zcInstance().clearFilter();
                willReloadBackScreen = true;
                reloadPage();
            }
        } else super.onHttpMsgDlgDismiss(httpReq, response);
    }

    @Override
    public boolean onBackPressed() {
        if (willReloadBackScreen) return reloadBackScreen();
        else return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Bundle.getBoolean returns false for a missing key, so any result with extras overwrites
        // the flag, even one set true by a delete.
        if (data != null && data.getExtras() != null)
            willReloadBackScreen = data.getExtras().getBoolean("willReloadBackScreen");
    }

    private void openAddCheckListFragment() {
        AddListOnDemandFragment addchecklist = new AddListOnDemandFragment();
        Bundle bundle = new Bundle();
        bundle.putString("headerTxt", getString(R.string.add_checklist));
        // Passes the category's checklists from the last fetch; before any fetch this list is
        // empty.
        bundle.putParcelableArrayList("eoCustChkListArrayList", eoCustChkListArrayList);
        updateFragment(addchecklist, bundle);
    }
}
