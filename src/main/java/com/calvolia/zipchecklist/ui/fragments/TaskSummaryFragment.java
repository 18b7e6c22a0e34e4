/*
 * Lists a checklist's tasks, sorted by display order, and each row shows the description, a
 * critical marker and either a yes/no switch or a read-only temperature. Only the current task can
 * be answered in place: its complete action saves yes/completed through updateObject and calls
 * changeWillReload, which marks both this fragment and the hosting TaskFragment for reload on
 * back. Every other interaction asks the target TaskFragment to open the detail page at the task's
 * index. A corrective-action popup can post the chosen action to the server, merge the returned
 * task into lastSiteTask and, after a confirmation dialog, open that task's detail page.
 */
package com.calvolia.zipchecklist.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.sorting.FNListSort;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNMultiOptionSwitch;
import com.android.foundation.ui.component.FNSelectionPopup;
import com.android.foundation.ui.component.FNTemperatureField;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.entity.EOCorrectiveActionCatalog;
import com.calvolia.zipchecklist.entity.EOCustCatChkList;
import com.calvolia.zipchecklist.entity.EOSiteTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskSummaryFragment extends HWFragment {

    private EOCustCatChkList eoCustCatChkList;
    /**
     * Set when a corrective action is picked, and read by the HTTP callback, which updates it from
     * the server response and reopens it.
     */
    private EOSiteTask lastSiteTask;
    boolean gotoDetailPage = false;
    private String headerTxt;
    /**
     * Refers to the checklist's own eoSiteTaskArray, not a copy, so positions passed to the detail
     * page are indices in that list.
     */
    private ArrayList<EOSiteTask> eoSiteTaskArrayList = new ArrayList();
    private boolean willReloadOnBack;
    /**
     * Filled lazily by getTaskFragment; stays null while the target is not a TaskFragment.
     */
    TaskFragment taskFragment;

    @Override
    protected void getArgs() {
        eoCustCatChkList = (EOCustCatChkList) getParcelable("eoCustCatChkList");
        headerTxt = getArgsString("headerTxt");
        eoSiteTaskArrayList = eoCustCatChkList.eoSiteTaskArray;
        // Sorts by the two named display-order fields before the list is built.
        FNListSort.sort(eoSiteTaskArrayList, "displayOrder", "eoCustTaskSetup_displayOrder");
    }

    @Override
    public void setExtraParam(Object extraParams) {
        // The list is rebuilt from the new checklist's array, sorted as in getArgs.
        TaskListParam taskListParam = ((TaskListParam) extraParams);
        eoCustCatChkList = taskListParam.eoCustCatChkList;
        headerTxt = (taskListParam.headerTxt);
        eoSiteTaskArrayList = eoCustCatChkList.eoSiteTaskArray;
        FNListSort.sort(eoSiteTaskArrayList, "displayOrder", "eoCustTaskSetup_displayOrder");
        setListAdaptor();
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.fnlistview_layout;
    }

    @Override
    protected void loadView() {
        changeListBgColor(R.color.bg_color);
    }

    @Override
    protected void setClickListeners() {
    }

    @Override
    protected void setAccessibility() {
    }

    @Override
    protected void dataToView() {
        // Without a checklist the list is left as it was.
        if (eoCustCatChkList == null) return;
        setListAdaptor();
        resetListViewSearch();
        changeListBgColor(R.color.bg_color);
    }

    private void setListAdaptor() {
        loadAltaListView(R.layout.row_site_task, eoSiteTaskArrayList, false, false);
        setListViewDivider(0, 0);
    }

    @Override
    public void createRow(View row, Object object) {
        final EOSiteTask eoSiteTask = (EOSiteTask) object;
        final ListItemViewHolder listItemViewHolder = getListItemViewHolder(row);
        listItemViewHolder.taskDescView.setText(eoSiteTask.eoCustTaskSetup_description);
        listItemViewHolder.isCriticalIndicator.setImageResource(eoSiteTask.isCritical ? R.drawable.critical_task_red : R.drawable.critical_task_grey);
        // Only the current task can be answered from the list. Other rows get a disabled switch
        // and temperature area, but a tap on the row still opens the task page. A reused row is
        // enabled again for the current task.
        boolean canEnableTask = eoSiteTask.isCurrentTask();
        if (!canEnableTask) {
            listItemViewHolder.yesNoTaskSwitch.setDisabledView();
        } else {
            listItemViewHolder.yesNoTaskSwitch.setEnabledView();
        }
        listItemViewHolder.yesNoTaskSwitch.setEnabled(canEnableTask);
        listItemViewHolder.temperature_container.setEnabled(canEnableTask);

        // Temperature tasks show the range area and the temperature field and hide the switch;
        // yes/no tasks do the reverse. rangFromTo is hidden in both cases.
        final boolean tempratureTask = eoSiteTask.isTempratureTask();

        listItemViewHolder.yesNoTaskSwitch.setVisibility(tempratureTask ? View.GONE : View.VISIBLE);
        listItemViewHolder.tempRangeContainer.setVisibility(tempratureTask ? View.VISIBLE : View.GONE);
        listItemViewHolder.temperature_container.setVisibility(tempratureTask ? View.VISIBLE : View.GONE);
        listItemViewHolder.rangFromTo.setVisibility(View.GONE);

        if (tempratureTask) {
            listItemViewHolder.zclTemperature.setTempValue(eoSiteTask.getActualStrAnswer());
            listItemViewHolder.zclTemperature.setTempUnit(eoSiteTask.getTemparatureFormart());
            // The list only displays the reading. The unit background colour comes from the task's
            // indicator colour, and a tap on the field opens the detail page.
            listItemViewHolder.zclTemperature.setEditableTemp(false);
            listItemViewHolder.zclTemperature.setTempUnitBackgroundColor(FNUIUtil.getColor(eoSiteTask.tempIndicatorColorCode()));
            listItemViewHolder.temperature_container.setTag(eoSiteTask);
            listItemViewHolder.temperature_container.setOnClickListener(new FNOnClickListener() {
                @Override
                public void execute(View clickedView) {
                    openTaskDetailFragment(eoSiteTask);
                }
            });
        } else {
            listItemViewHolder.yesNoTaskSwitch.setState(eoSiteTask.getState());
            listItemViewHolder.yesNoTaskSwitch.setTag(eoSiteTask);
            // Only the current task gets an action listener.
            if (canEnableTask) {
                listItemViewHolder.yesNoTaskSwitch.setOnActionListener(new FNMultiOptionSwitch.OnComponentActionListener() {
                    @Override
                    public void onCmpltAction() {
                        // Saves only when the task is not already completed with a yes; for
                        // example, a completed task answered no, or an incomplete one, is saved as
                        // yes and completed.
                        if (!eoSiteTask.isCompleted || !eoSiteTask.boolAnswer)
                            saveCompleteTask(new FNView(listItemViewHolder.yesNoTaskSwitch), true, true, eoSiteTask);
                    }

                    // The none and not-complete actions save nothing; they open the detail page
                    // instead.
                    @Override
                    public void onNoneAction() {
                        openTaskDetailFragment(eoSiteTask);
                    }

                    @Override
                    public void onNotCmpltAction() {
                        openTaskDetailFragment(eoSiteTask);
                    }
                });
            }
        }

        // A tap anywhere on the row opens the task's detail page, whether or not the task is
        // current.
        row.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View clickedView) {
                openTaskDetailFragment(eoSiteTask);
            }
        });
    }

    private ListItemViewHolder getListItemViewHolder(View row) {
        // The holder is cached in the row tag, so recycled rows skip the findViewById lookups.
        // Reused rows keep any state a previous task left on them that createRow does not set.
        if (row.getTag() == null) {
            ListItemViewHolder listItemViewHolder = initListItems(row);
            row.setTag(listItemViewHolder);
            return listItemViewHolder;
        } else {
            return (ListItemViewHolder) row.getTag();
        }

    }

    @Override
    public void setMenuVisibility(boolean isVisible) {
        // The adapter is rebuilt each time this page is made visible.
        super.setMenuVisibility(isVisible);
        if (isVisible) {
            setListAdaptor();
        }
    }

    @Override
    public void notifyListItemDateSetChanged() {
        super.notifyListItemDateSetChanged();
    }

    private ListItemViewHolder initListItems(View row) {
        ListItemViewHolder listItemViewHolder = new ListItemViewHolder();
        listItemViewHolder.temperature_container = row.findViewById(R.id.temperature_container);
        listItemViewHolder.taskDescView = row.findViewById(R.id.taskName);
        listItemViewHolder.zclTemperature = row.findViewById(R.id.temp_view);
        listItemViewHolder.isCriticalIndicator = row.findViewById(R.id.bookmarked);
        listItemViewHolder.rangFromTo = row.findViewById(R.id.rangFromTo);
        listItemViewHolder.yesNoTaskSwitch = row.findViewById(R.id.followedSwitchContainer);
        listItemViewHolder.tempRangeContainer = row.findViewById(R.id.temperaturerang_container);
        return listItemViewHolder;
    }

    @Override
    public void execute(View clickedView) {
    }

    /**
     * isComplete is sent as boolAnswer and isChecked as isCompleted. Temperature tasks send an
     * empty map, so for them only the update call itself runs.
     */
    private void saveCompleteTask(FNView firedView, boolean isComplete, boolean isChecked, EOSiteTask updateEOSiteTask) {
        HashMap hashMap = new HashMap();
        if (!updateEOSiteTask.isTempratureTask()) {
            hashMap.put("boolAnswer", isComplete);
            hashMap.put("isCompleted", isChecked);
        }
        // Reload is flagged before the update, and flagged again together with the host
        // TaskFragment by changeWillReload.
        willReloadOnBack = true;
        updateEOSiteTask.updateObject(this, hashMap, firedView, false, false);
        changeWillReload();
    }

    public void openTaskDetailFragment(EOSiteTask eoSiteTask) {
        Bundle args = new Bundle();
        // indexOf uses equals and gives -1 for a task that is not in the list.
        args.putInt("position", eoSiteTaskArrayList.indexOf(eoSiteTask));
        TaskFragment targetFragment = (TaskFragment) getTargetFragment();
        // false asks for the detail page, which receives this position merged with the host's
        // arguments.
        targetFragment.openPage(args, false);
        resetListViewSearch();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the list each time the fragment resumes.
        dataToView();
    }

    @Override
    public boolean onBackPressed() {
        // Unlike TaskFragment, the reload is requested without an intent.
        if (willReloadOnBack) return reloadBackScreen();
        return super.onBackPressed();
    }

    @Override
    public void reloadPage() {
        dataToView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 102 marks the previous screen for reload on back; other codes change
        // nothing here.
        if (resultCode == 102) {
            willReloadOnBack = true;
        }
    }

    /**
     * Views of one row, found once by initListItems and cached in the row's tag.
     */
    private class ListItemViewHolder {
        FNTextView taskDescView;
        private FNImageView isCriticalIndicator;
        FNTextView rangFromTo;
        FNMultiOptionSwitch yesNoTaskSwitch;
        LinearLayout tempRangeContainer;
        private FNTemperatureField zclTemperature;
        LinearLayout temperature_container;
    }

    /**
     * Carries the checklist and header text that setExtraParam uses to rebuild the list.
     */
    static class TaskListParam {
        EOCustCatChkList eoCustCatChkList;
        String headerTxt;
    }

    private void showCorrectiveTypePopup(EOSiteTask eoSiteTask) {
        // Offers the task's corrective actions from custTaskCrctActionArray.
        FNSelectionPopup correctivePopup = new FNSelectionPopup(getActivity(), eoSiteTask.custTaskCrctActionArray(), true) {
            @Override
            public void onDismiss(List<FNUIEntity> selections, List<FNUIEntity> oldSelections, List<FNUIEntity> allItems) {
                // Only the first selection is used; dismissing with none selected sends nothing.
                if (selections.size() > 0) {
                    EOCorrectiveActionCatalog eoCorrectiveActionCatalog = (EOCorrectiveActionCatalog) selections.get(0).tag;
                    lastSiteTask = eoSiteTask;
                    updateCorrectiveAction(eoCorrectiveActionCatalog, eoSiteTask);
                }
            }
        };
        correctivePopup.setHeaderTitle(FNStringUtil.getStringForID(R.string.selectCorrectiveAction));
        correctivePopup.show();
    }

    private void updateCorrectiveAction(final EOCorrectiveActionCatalog eoCorrectiveActionCatalog, final EOSiteTask eoSiteTask) {
        FNView returnToView = new FNView("PAGE_LOAD", "PAGE_LOAD");
        FNHttpRequest fnHttpRequest = FNHttpUtil.initPostRequest("EOSiteTask_updateCrctTaskMob", returnToView, application().actionURLs("EOSiteTask_updateCrctTaskMob"));
        // Marks the task completed with a no answer and the chosen corrective action; the task key
        // goes in the query and the other values through the object hash.
        fnHttpRequest.addToQueryParamHash("headerID", eoSiteTask.primaryKey);
        fnHttpRequest.addToObjectHash("custCorrectiveAction", eoCorrectiveActionCatalog.primaryKey);
        fnHttpRequest.addToObjectHash("boolAnswer", false);
        fnHttpRequest.addToObjectHash("isCompleted", true);
        // The response is parsed as an EOSiteTask, which the callback merges into lastSiteTask.
        fnHttpRequest.setResultEntityType(EOSiteTask.class);
        fnHttpRequest.setShowInfo(false);

        IHttpCallback callback = (request, response) -> {
            EOSiteTask siteTask = (EOSiteTask) response.resultObject();
            lastSiteTask.updateEOSiteTask(siteTask);
            FNAlertDialog alertDialog = new FNAlertDialog() {
                @Override
                public void onDefault() {
                    // Confirming the task-completed dialog opens the updated task's detail page.
                    openTaskDetailFragment(lastSiteTask);
                }
            };
            alertDialog.show(R.string.task_completed);
        };
        startHttpWorker(callback, fnHttpRequest);
    }

    /**
     * The cast is done only after an instanceof check; any other target leaves the cache empty, so
     * the check runs again on the next call.
     */
    private TaskFragment getTaskFragment() {
        if (taskFragment == null) {
            if (getTargetFragment() instanceof TaskFragment)
                taskFragment = (TaskFragment) getTargetFragment();
        }
        return taskFragment;
    }

    /**
     * Both flags are set, so the onBackPressed of this list and of the host TaskFragment both
     * request a reload; without a host only this fragment's flag changes.
     */
    public void changeWillReload() {
        willReloadOnBack = true;
        if (getTaskFragment() != null)
            taskFragment.willReloadOnBack = true;
    }
}
