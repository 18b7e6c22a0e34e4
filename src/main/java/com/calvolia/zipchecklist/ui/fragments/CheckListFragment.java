/*
 * Shows the checklists of one site category as a list, with a progress tile that totals completed
 * against all tasks across those checklists. The category, header text, task data and frequency
 * type come from the fragment arguments. The checklists are fetched from the server only while the
 * list is empty, so returning to an already-loaded screen does not refetch.
 * onServerCommunicationComplete initialises each result, then dataToView recomputes the totals and
 * binds the rows. Tapping a row opens a TaskFragment for that checklist, forwarding the shared
 * task data and frequency type. dataToView and createRow need the views that loadView looks up.
 */
package com.calvolia.zipchecklist.ui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNProgressHLine;
import com.android.foundation.ui.component.FNTag;
import com.android.foundation.ui.component.FNTaskProgress;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNObjectUtil;
import com.google.gson.reflect.TypeToken;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.bean.BNETaskData;
import com.calvolia.zipchecklist.entity.EOCustCatChkList;
import com.calvolia.zipchecklist.entity.EOSiteCategoty;
import com.calvolia.zipchecklist.enums.TaskFrequency;
import com.calvolia.zipchecklist.helper.ZCLEnums;
import com.calvolia.zipchecklist.helper.ZCLFilter;

import java.util.ArrayList;
import java.util.Locale;

public class CheckListFragment extends HWFragment {
    private FNTextView       taskHeaderDesc;
    private EOSiteCategoty   eoSiteCategoty;
    private BNETaskData      bneTaskData;
    private String           taskheaderTxt, taskHeaderDescription;
    private LinearLayout     dateCompContainer;
    private ArrayList<EOCustCatChkList> eoCustCatChkLists = new ArrayList<>();
    private FNTaskProgress zclProgressTile;
    /**
     * Running sums filled by calculateTaskPercentage, read by dataToView for the progress tile.
     */
    private int              totalTaskCompleted, ttlTaskCount;
    /**
     * Parsed once from the "frqTypeID" argument; it picks the row icon, goes into the request as
     * typeID and is forwarded to TaskFragment.
     */
    private TaskFrequency    categoryType;


    @Override
    protected void getArgs() {
        eoSiteCategoty = getParcelable("eoSiteCategoty");
        taskheaderTxt = getArgsString("headerTxt");
        // The category must be present in the arguments, because its description is read here at
        // once.
        taskHeaderDescription = eoSiteCategoty.eoCustChkCtgry.description;
        bneTaskData = getParcelable("bneTasksData");
        categoryType = TaskFrequency.fromID(getArgsString("frqTypeID"));
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.fnlistview_layout;
    }

    @Override
    protected void loadView() {

        // Any fragment still sitting in taskContainer is removed before this list is built.
        if (getFragmentManager().findFragmentById(R.id.taskContainer) != null) {
            getFragmentManager().beginTransaction().remove
                    (getFragmentManager().findFragmentById(R.id.taskContainer)).commit();

        }
        dateCompContainer = (LinearLayout) findViewById(R.id.dateCompContainer);
        LayoutInflater.from(getContext()).inflate(R.layout.task_header_lbl, dateCompContainer, true);
        taskHeaderDesc = (FNTextView) findViewById(R.id.task_header_desc);
        zclProgressTile = (FNTaskProgress) findViewById(R.id.zclProgressBar);
        // The list starts as an empty ArrayList, so the first load always fetches. A list already
        // filled by an earlier response skips the request.
        if (isEmpty(eoCustCatChkLists))
            makeServerCommunication(true);
        zclProgressTile.hideBottomBarInfo(true);
        zclProgressTile.setCardViewBg(R.color.blackMedium);
        zclProgressTile.setpercentageTextColor(Color.WHITE);
        zclProgressTile.settitleTextColor(Color.WHITE);

    }

    @Override
    protected void setAccessibility() {
        // This only ever makes the views visible; an empty or null list leaves them as the layout
        // set them.
        if (!isEmpty(eoCustCatChkLists)) {
            zclProgressTile.setVisibility(View.VISIBLE);
            taskHeaderDesc.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setClickListeners() {
    }

    @Override
    protected void dataToView() {
        // The response may leave the list null; returning here keeps calculateTaskPercentage and
        // the adapter from reading it.
        if (eoCustCatChkLists == null) return;
        calculateTaskPercentage();
        taskHeaderDesc.setText(taskHeaderDescription);
        loadAltaListView(R.layout.row_task_desc, eoCustCatChkLists, true, false);
        setListViewDivider(0, 0);
        // The percentage comes from the summed counts; the label below shows the raw numbers, so
        // totals of 5 completed out of 10 read "5 of 10".
        int percentage = FNObjectUtil.toPercentage(totalTaskCompleted, ttlTaskCount);
        zclProgressTile.setValues(percentage, percentage + "% " + getString(R.string.task_completed), totalTaskCompleted + " " + getString(R.string.of) + " " + ttlTaskCount);
        dateCompContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void createRow(final View view, final Object row) {
        final EOCustCatChkList eoCustCatChkList = (EOCustCatChkList) row;
        ListItemViewHolder listItemViewHolder = getListItemViewHolder(view);
        listItemViewHolder.taskImgView.setImageResource(R.drawable.checklist_icon);
        listItemViewHolder.taskDescView.setText(eoCustCatChkList.getDescription());
        // Daily categories get the clock icon; every other frequency, including a null one, gets
        // the calendar icon.
        listItemViewHolder.clockImage.setText(categoryType == TaskFrequency.DAILY ? R.string.icon_clock : R.string.icon_calendar);
        listItemViewHolder.taskTime.setText(eoCustCatChkList.setTimeOrDay(this.eoSiteCategoty.eoCustChkCtgry.freqTypeIID));
        // The status tag shows only when the checklist has a status; getColorCode maps that status
        // to the tag colour.
        listItemViewHolder.fnTag.setVisibility(eoCustCatChkList.chkStatus != null ? View.VISIBLE : View.GONE);
        listItemViewHolder.fnTag.setMessage(eoCustCatChkList.chkStatus);
        listItemViewHolder.fnTag.changeColor(getColorCode(eoCustCatChkList.chkStatus));

        listItemViewHolder.failedCriticalView.showTaskStatus(true);
        listItemViewHolder.taskRemainingView.showTaskStatus(true);
        listItemViewHolder.failedCriticalView.setValues(eoCustCatChkList.numCrtcTask, eoCustCatChkList.numCrtcTaskNotCompleted, getString(R.string.faild_critical));

        // Each row's bar uses that checklist's own completed and total counts; its label shows the
        // tasks remaining, not the tasks completed.
        int percentage = FNObjectUtil.toPercentage(eoCustCatChkList.ttlTasksCmpleted, eoCustCatChkList.numTasks);
        listItemViewHolder.taskRemainingView.setValues(percentage, eoCustCatChkList.numTasksRemaining + " " + getString(R.string.of) + " " + eoCustCatChkList.numTasks, getString(R.string.task_remaining));

        // Each row gets its own listener bound to its checklist, which is why execute below does
        // nothing.
        view.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View view) {
                openTaskFragment(eoCustCatChkList);
            }
        });
    }

    /**
     * Maps a status text to a colour resource. Empty and unknown statuses both fall back to blue.
     */
    private int getColorCode(String status) {
        if (isEmptyStr(status)) return R.color.blue_color;
        // Lower-casing with Locale.US keeps the lookup independent of the device language, so
        // "COMPLETED" and "completed" both match.
        ZCLEnums zclEnums = ZCLEnums.fromID(status.toLowerCase(Locale.US));
        if (zclEnums == null) return R.color.blue_color;
        switch (zclEnums) {
            case DAILY:
                return R.color.blue_color;
            case WEEKLY:
                return R.color.light_green_color;
            case MONTHLY:
                return R.color.violet_color;
            case OVERDUE:
                return R.color.red;
            case COMPLETED:
                return R.color.green2;
            case DELAY:
                return R.color.violet2_color;
            // Enum values without a case here get blackMedium, not the blue fallback.
            default:
                return R.color.blackMedium;
        }

    }

    /**
     * Caches a row's child views so that a recycled row skips the findViewById calls.
     */
    private class ListItemViewHolder {
        FNTextView        taskDescView, taskTime;
        FNImageView       taskImgView;
        FNFontViewField   clockImage;
        FNTag             fnTag;
        FNProgressHLine   failedCriticalView, taskRemainingView;
    }

    /**
     * A view with no tag is new; it is bound once and keeps its holder in the tag for later reuse.
     */
    private ListItemViewHolder getListItemViewHolder(View view) {
        if (view.getTag() == null) {
            ListItemViewHolder listItemViewHolder = initListItems(view);
            view.setTag(listItemViewHolder);
            return listItemViewHolder;
        }
        else{
            return (ListItemViewHolder) view.getTag();
        }
    }

    private ListItemViewHolder initListItems(View view) {
        ListItemViewHolder listItemViewHolder = new ListItemViewHolder();
        listItemViewHolder.taskDescView = (FNTextView) view.findViewById(R.id.task_desc_name);
        listItemViewHolder.taskImgView = (FNImageView) view.findViewById(R.id.task_image);
        listItemViewHolder.taskTime = (FNTextView) view.findViewById(R.id.task_time);
        listItemViewHolder.clockImage = (FNFontViewField) view.findViewById(R.id.clock_image);
        listItemViewHolder.fnTag = (FNTag) view.findViewById(R.id.fnTag);
        listItemViewHolder.failedCriticalView = (FNProgressHLine) view.findViewById(R.id.critical_status);
        listItemViewHolder.taskRemainingView = (FNProgressHLine) view.findViewById(R.id.task_remaining_view);
        return listItemViewHolder;
    }

    @Override
    public void execute(final View view) {
    }

    /**
     * Opens the tasks of one checklist. frqTypeID is written back under the same key getArgs
     * reads, so the next screen sees the same frequency.
     */
    private void openTaskFragment(EOCustCatChkList eoCustCatChkList) {
        TaskFragment taskFragment = new TaskFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("eoCustCatChkList", eoCustCatChkList);
        bundle.putParcelable("bneTasksData", bneTaskData);
        bundle.putBoolean("isGoToBackOnLastTask", true);
        bundle.putString("frqTypeID", categoryType.toString());
        bundle.putString("headerTxt", taskheaderTxt);
        bundle.putString("taskHeaderDesc", eoCustCatChkList.getDescription());
        updateFragment(taskFragment, bundle);
        // The search filter is cleared after navigating, so the list is unfiltered on return.
        resetListViewSearch();
    }

    @Override
    public FNHttpRequest getRequest() {
        // Asks for the checklists of this site category for the current frequency type.
        FNHttpRequest httpReq = FNHttpUtil.initPostRequest("EOSiteMain_getChklistForCat", new FNView("PAGE_LOAD","PAGE_LOAD"), application().actionURLs("EOSiteMain_getChklistForCat"));
        // The filter map is sent only when the shared ZCLFilter has a selection.
        if (ZCLFilter.zcInstance().isFilterSelected()) {
            httpReq.addToQueryParamHash("filteredMap", ZCLFilter.zcInstance().filteredMap());
        }
        httpReq.addToObjectHash("primaryKey", eoSiteCategoty.primaryKey);
        httpReq.addToObjectHash("typeID", categoryType.toString());
        // A TypeToken is needed so the generic element type of the list survives erasure and the
        // response is parsed into EOCustCatChkList objects.
        httpReq.setResultEntityType(new TypeToken<ArrayList<EOCustCatChkList>>() {}.getType());
        return httpReq;
    }

    @Override
    public void onServerCommunicationComplete(FNHttpResponse httpResponse) {
        // This replaces the current list outright; an empty or null result skips the init loop.
        eoCustCatChkLists = httpResponse.resultObject();
        if (!isEmpty(eoCustCatChkLists)) {
            for (EOCustCatChkList eoCustCatChkList : eoCustCatChkLists) {
                // Each checklist is initialised with the category's frequency type before
                // dataToView binds the rows.
                eoCustCatChkList.init(eoSiteCategoty.eoCustChkCtgry.freqTypeIID);
            }
        }
        dataToView();
        // These views are shown even when the result is empty; setAccessibility alone would leave
        // them hidden in that case.
        zclProgressTile.setVisibility(View.VISIBLE);
        taskHeaderDesc.setVisibility(View.VISIBLE);
        setAccessibility();
    }

    /**
     * The totals are reset first so repeated calls don't add up. For example, checklists with 3 of
     * 5 and 1 of 4 done give 4 completed out of 9.
     */
    public void calculateTaskPercentage(){
        totalTaskCompleted =0;
        ttlTaskCount=0;
        for(int i=0; i<eoCustCatChkLists.size();i++){
            totalTaskCompleted += eoCustCatChkLists.get(i).ttlTasksCmpleted;
            ttlTaskCount += eoCustCatChkLists.get(i).numTasks;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned extras decide whether the previous screen reloads; a result without them
        // leaves the flag as it is.
        if (data != null && data.getExtras() != null)
            willReloadBackScreen = data.getExtras().getBoolean("willReloadBackScreen");
    }

    @Override
    public boolean isSearchEnable() {
        // Turns on list search; openTaskFragment clears it when leaving.
        return true;
    }
}
