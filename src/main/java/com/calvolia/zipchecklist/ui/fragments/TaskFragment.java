/*
 * Hosts a checklist's task pages: a header with the task description, a notes icon and a switch,
 * above a container that holds either a TaskDetailFragment or a TaskSummaryFragment. A checked
 * switch means summary. Each switch change builds a new page from this fragment's arguments plus
 * currPagePosition and replaces the container's content, while openPage lets a child page ask for
 * a switch with its own bundle. Activity results, result updates and granted permissions are
 * passed on to whichever page sits in the container. willReloadOnBack, which TaskSummaryFragment
 * can set, turns the back press into a reload request for the previous screen.
 */
package com.calvolia.zipchecklist.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextSwitch;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.bean.BNETaskData;
import com.calvolia.zipchecklist.entity.EOCustCatChkList;
import com.calvolia.zipchecklist.entity.EOSiteTask;
import com.calvolia.zipchecklist.helper.ZCLConstant;

public class TaskFragment extends HWFragment {

    private FNTextSwitch zclSwitch;
    public BNETaskData bneTaskData;
    BNETaskData bneTasksData;
    EOSiteTask eoSiteTask;
    public String freqTypeID;
    /**
     * isDetailPage decides which page getFragment builds; willReloadOnBack is written from
     * TaskSummaryFragment.changeWillReload through package access.
     */
    boolean isDetailPage = true, willReloadOnBack;

    private String taskHeaderDescription;

    private FNTextView taskHeaderDesc;
    private FNImageView notesImg;
    /**
     * Sent as the "position" argument whenever the switch rebuilds the page; nothing in this class
     * changes it.
     */
    public int currPagePosition;
    LinearLayout tasksHeaderSwitchContainer;
    private EOCustCatChkList eoCustCatChkList;

    @Override
    protected void getArgs() {
        eoCustCatChkList = (EOCustCatChkList) getParcelable("eoCustCatChkList");
        taskHeaderDescription = getArguments().getString("taskHeaderDesc");
        bneTasksData = (BNETaskData) getParcelable("bneTasksData");
        eoSiteTask = (EOSiteTask) getParcelable("eoSiteTaskAction");
        freqTypeID = getArguments().getString("frqTypeID");
    }


    @Override
    protected int fragmentLayout() {
        return R.layout.tasks_fragment;
    }

    @Override
    protected void loadView() {
        tasksHeaderSwitchContainer = findViewById(R.id.tasksHeaderSwitchContainer);
        // The header is attached to the container at once, so the lookups below can find its
        // views.
        LayoutInflater.from(getContext()).inflate(R.layout.task_header_component, tasksHeaderSwitchContainer, true);
        taskHeaderDesc = findViewById(R.id.task_header_desc);
        notesImg = findViewById(R.id.notes_img);
        zclSwitch = findViewById(R.id.zcl_switch);
        zclSwitch.changeSwitchColor(FNUIUtil.getColor(R.color.black_med_color));
        // The switch's selected state is the inverse of isDetailPage, so the detail page starts
        // with the switch unselected; the listener set next loads that page.
        zclSwitch.setChecked(!isDetailPage);
    }

    private FNFragment getFragment() {
        FNFragment fnFragment;
        if (isDetailPage) {
            fnFragment = new TaskDetailFragment();
        } else {
            fnFragment = new TaskSummaryFragment();
        }
        // The target is the host activity's page fragment, not necessarily this one;
        // TaskSummaryFragment casts its target to TaskFragment to call openPage.
        fnFragment.setTargetFragment(getHostActivity().getPageFragment(), BACK_SCREEN_RESULT);
        return fnFragment;
    }


    @Override
    protected void dataToView() {
        // A null checklist, or one without notes, shows the grey, unselected icon.
        if (!isEmpty(eoCustCatChkList) && !isEmpty(eoCustCatChkList.getChecklistNotes())) {
            notesImg.setImageResource(R.drawable.notes_blue_icon);
            notesImg.setSelected(true);
        } else {
            notesImg.setImageResource(R.drawable.note_grey);
            notesImg.setSelected(false);
        }
        taskHeaderDesc.setText(taskHeaderDescription);
    }

    @Override
    protected void setClickListeners() {
        notesImg.setOnClickListener(this);
        zclSwitch.setOnSwitchChangeListener(new FNTextSwitch.OnSwitchChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // With no tasks the switch change is ignored: isDetailPage keeps its value and the
                // page is not replaced.
                if (isEmpty(eoCustCatChkList.eoSiteTaskArray)) return;
                isDetailPage = !isChecked;
                changePage(null);
            }
        });
    }

    @Override
    protected void setAccessibility() {
    }

    /**
     * A null bundle means a switch toggle, and the page gets a copy of this fragment's arguments
     * plus "position". Otherwise the given bundle is used unchanged. FragmentTransaction.commit
     * schedules the replace rather than running it at once.
     */
    private void changePage(Bundle bundle) {
        FragmentTransaction transaction = getHostActivity().getSupportFragmentManager().beginTransaction();
        FNFragment fnFragment = getFragment();
        if (bundle == null) {
            Bundle arg = new Bundle();
            arg.putAll(getArguments());
            arg.putInt("position", currPagePosition);
            fnFragment.setArguments(arg);
        } else {
            fnFragment.setArguments(bundle);
        }
        transaction.replace(R.id.taskContainer, fnFragment);
        transaction.commit();
    }

    @Override
    public void execute(View clickedView) {
        if (clickedView.getId() == notesImg.getId()) {
            // Notes open unless the checklist has no notes and the user is crew; for example, a
            // crew user with notes, or a non-crew user without them, still opens the notes page.
            if(!(isEmpty(eoCustCatChkList.getChecklistNotes()) && currentUser().isCrew())){
                openNotesFragment();
            }
        }
    }

    public void openNotesFragment() {
        ChecklistNoteFragment checklistNoteFragment = new ChecklistNoteFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("eoCustCatChkList", eoCustCatChkList);
        bundle.putString("headerTxt",getString(R.string.checklist_notes));
        bundle.putString("frqTypeId", freqTypeID);
        bundle.putString("taskHeaderDesc", taskHeaderDescription);
        bundle.putBoolean("canEdit", eoCustCatChkList.isEditable);
        updateFragment(checklistNoteFragment, bundle);
    }

    /**
     * Host arguments are copied after the caller's bundle, so a key present in both takes this
     * fragment's value. The switch is moved to match before the page is replaced.
     */
    public void openPage(Bundle bundle, boolean showSummaryPage) {
        isDetailPage = !showSummaryPage;
        Bundle bundleToPass = new Bundle();
        bundleToPass.putAll(bundle);
        bundleToPass.putAll(getArguments());
        zclSwitch.changeSelection(showSummaryPage);
        changePage(bundleToPass);
    }

    @Override
    public boolean onBackPressed() {
        if (willReloadOnBack) {
            // The intent carries willReloadBackScreen=true to ask the previous screen to reload.
            Intent intent = new Intent();
            intent.putExtra("willReloadBackScreen", true);
            return reloadBackScreen(intent);
        }
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getLoadedFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void updateOnResult(int requestCode, int resultCode, Intent intent) {
        super.updateOnResult(requestCode, resultCode, intent);
        // The Bluetooth-enable result is handled only by the base class and is not forwarded to the
        // loaded page.
        if (requestCode != ZCLConstant.BLUETOOTH_ON_REQUEST) {
            getLoadedFragment().updateOnResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Whatever page currently sits in taskContainer, looked up through the host activity and found
     * anew on each call.
     */
    private FNFragment getLoadedFragment() {
        return (FNFragment) getHostActivity().findFragmentById(R.id.taskContainer);
    }

    /**
     * GONE also removes the header from the layout, so the page below takes its space.
     */
    public void showSwitchContainerlayout(boolean canShowLayout) {
        tasksHeaderSwitchContainer.setVisibility(canShowLayout ? View.VISIBLE : View.GONE);
    }

    @Override
    public void permissionGranted(int requestCode) {
        // Permissions reach the page only when one is loaded.
        if (getLoadedFragment() != null)
            getLoadedFragment().permissionGranted(requestCode);
    }

}
