/*
 * Shows a yes/no site task as a three-state switch (NONE, COMPLETE, INCOMPLETE) and saves each
 * change through the task entity. Listeners are attached only while the task is the current one;
 * otherwise dataToView disables the switch. Choosing INCOMPLETE on a task that has corrective
 * actions may open a corrective-action picker instead of saving. When the picker closes,
 * updateCorrectiveAction posts the choice, and if the server's state still differs from the switch
 * it follows up with saveData. After a save, reloadPage redraws the view and moves on once the
 * task is completed.
 */
package com.calvolia.zipchecklist.ui.fragments;

import com.android.foundation.entity.FNView;
import com.android.foundation.factory.FNResponseUtilFactory;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.component.FNMultiOptionSwitch;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.fragment.FNFragmentLoader;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNFontUtil;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.entity.EOCorrectiveActionCatalog;
import com.calvolia.zipchecklist.entity.EOSiteTask;

import java.util.HashMap;

public class YesNoTaskFragment extends TaskTypeFragment {

    private FNMultiOptionSwitch boolAnswerSwitch;
    FNTextView textView;

    @Override
    protected int fragmentLayout() {
        return R.layout.yes_no_task;
    }

    @Override
    protected void loadView() {
        // The fragment is not kept across configuration changes, so the view and switch are
        // rebuilt each time.
        setRetainInstance(false);

        super.loadView();

        boolAnswerSwitch = (FNMultiOptionSwitch) findViewById(R.id.bool_answer_switch);
        textView = (FNTextView) findViewById(R.id.textView);
    }

    @Override
    protected void setAccessibility() {
        super.setAccessibility();
    }

    @Override
    protected void setClickListeners() {
        super.setClickListeners();
        // Tasks that are not current get no listener, and dataToView shows them disabled, so their
        // answers cannot change.
        if(eoSiteTask.isCurrentTask()) {
            boolAnswerSwitch.setOnActionListener(onComponentActionListener);
        }
    }

    @Override
    public void dataToView() {
        super.dataToView();

        if(!eoSiteTask.isCurrentTask()) {
            boolAnswerSwitch.setDisabledView();
        }
        boolAnswerSwitch.setState(eoSiteTask.getState());
        boolAnswerSwitch.setTag(eoSiteTask);

        textView.setTypeFace(FNFontUtil.FontType.FONT_SEMIBOLD);

        // Evaluated after the switch state is restored, because willDisableView compares the
        // switch with the stored state.
        disableView(willDisableView());
    }

    @Override
    protected boolean showNoneCrctvAct() {
        // Returns true for NONE and COMPLETE and false only for INCOMPLETE; it reads the switch,
        // not the stored task state.
        return boolAnswerSwitch.getState() != FNMultiOptionSwitch.State.INCOMPLETE;
    }

    private void updateCorrectiveAction(FNView view) {

        // True only when a corrective action is picked and the task is not yet completed; it
        // decides whether the isCompleted flag is sent.
        boolean customCorrectiveAction = getSelectedCorrectiveAction() != null && !eoSiteTask.isCompleted;

        FNHttpRequest httpRequest = FNHttpUtil.initPostRequest("EOSiteTask_updateCorrectiveTask",
                view, application().actionURLs("EOSiteTask_updateCorrectiveTask"));

        httpRequest.addToQueryParamHash("headerID", eoSiteTask.primaryKey);

        // With nothing picked, the request sends 0L as the key together with an empty
        // correctiveAction string.
        httpRequest.addToObjectHash("custCorrectiveAction", getSelectedCorrectiveAction() != null ? getSelectedCorrectiveAction().primaryKey : 0L);
        if (getSelectedCorrectiveAction() == null){
            httpRequest.addToObjectHash("correctiveAction", "");
        }

        if(customCorrectiveAction) {
            // Example: switch INCOMPLETE with a picked action sends isCompleted true; only NONE
            // sends false.
            httpRequest.addToObjectHash("isCompleted", boolAnswerSwitch.getState() != FNMultiOptionSwitch.State.NONE);
        }

        httpRequest.setResultEntityType(EOSiteTask.class);

        startHttpWorker(
                (request, result) -> {
                    changeWillReload();
                    EOSiteTask siteTask = (EOSiteTask) result.resultObject();
                    // The server's copy is merged into the shared eoSiteTask before the states are
                    // compared.
                    eoSiteTask.updateEOSiteTask(siteTask);
                    // Example: switch INCOMPLETE but server state NONE leads to a second save with
                    // boolAnswer false and isCompleted true; matching states only redraw.
                    if(eoSiteTask.getState() != boolAnswerSwitch.getState()) {
                        saveData(view, false, true);
                    } else {
                        dataToView();
                    }
                }, httpRequest);
    }

    private EOCorrectiveActionCatalog getSelectedCorrectiveAction(){
        return selectedCorrectiveAction;
    }

    private void saveData(FNView view, boolean boolAnswer, boolean isCompleted) {

        // The view is disabled before the update is issued, so the switch cannot be tapped again
        // mid-save.
        disableView(willDisableView());

        // The map carries the two fields the save changes: boolAnswer and isCompleted.
        HashMap mapHash = new HashMap();
        mapHash.put("boolAnswer", boolAnswer);
        mapHash.put("isCompleted", isCompleted);
        FNResponseUtilFactory.util().addToMap("EOSiteTask_updateTask", null);
        eoSiteTask.updateObject(this, mapHash, view, false, false);

        changeWillReload();
    }

    @Override
    public void reloadPage() {
        dataToView();
        // Advances only once the reloaded task is completed; otherwise the page just redraws.
        if(eoSiteTask.isCompleted) {
            moveToNext();
        }
    }

    /**
     * Each action returns early when the stored state already equals the choice, so repeated taps
     * send nothing.
     */
    FNMultiOptionSwitch.OnComponentActionListener onComponentActionListener = new FNMultiOptionSwitch.OnComponentActionListener() {

        @Override
        public void onNoneAction() {
            boolAnswerSwitch.setState(FNMultiOptionSwitch.State.NONE);
            setCorrectiveTitle(R.string.corrective_action);
            disableView(willDisableView());
            if(eoSiteTask.getState() == FNMultiOptionSwitch.State.NONE) {
                return;
            }
            // NONE is saved as boolAnswer false, isCompleted false.
            saveData(new FNView(getClassName(), "onNoneAction"), false, false);
        }

        @Override
        public void onCmpltAction() {
            boolAnswerSwitch.setState(FNMultiOptionSwitch.State.COMPLETE);
            setCorrectiveTitle(R.string.corrective_action);
            disableView(willDisableView());
            if(eoSiteTask.getState() == FNMultiOptionSwitch.State.COMPLETE) {
                return;
            }
            // COMPLETE is saved as boolAnswer true, isCompleted true.
            saveData(new FNView(getClassName(), "onCmpltAction"), true, true);
        }

        @Override
        public void onNotCmpltAction() {
            // Unlike the other two actions, this one checks the stored state before it moves the
            // switch.
            disableView(willDisableView());

            if(eoSiteTask.getState() == FNMultiOptionSwitch.State.INCOMPLETE) {
                return;
            }
            boolAnswerSwitch.setState(FNMultiOptionSwitch.State.INCOMPLETE);

            // With no corrective actions, INCOMPLETE is saved at once as boolAnswer false,
            // isCompleted true.
            if (isEmpty(eoSiteTask.custTaskCrctActionArray())) {
                saveData(new FNView(getClassName(), "onNotCmpltAction"), false, true);
            } else if(!eoSiteTask.willCmpltWithoutCorrectiveAction()) {
                // Called again now that the switch reads INCOMPLETE, so willDisableView sees the
                // unsaved difference and disables the view.
                disableView(willDisableView());
                setCorrectiveTitle(R.string.corrective_action, R.color.darkRed);
                // Nothing is saved here; the save happens from onCorrectiveDialogDismiss once an
                // action is picked.
                showCorrectiveTypePopup();
            } else {
                saveData(new FNView(getClassName(), "onNotCmpltAction"), false, true);
                setCorrectiveTitle(R.string.corrective_action);
            }
        }

    };

    private boolean willDisableView() {
        // getParentFragment() must be non-null here.
        FNFragment targetFragment = (FNFragment) getParentFragment().getTargetFragment();
        // True inside an FNFragmentLoader or DateRangeTaskFragment target, or while an INCOMPLETE
        // answer waits for a required corrective action: none picked, actions exist, and the
        // switch differs from the stored state.
        return targetFragment instanceof FNFragmentLoader ||
                targetFragment instanceof DateRangeTaskFragment ||
                (selectedCorrectiveAction == null && !isEmpty(eoSiteTask.custTaskCrctActionArray()) &&
                 boolAnswerSwitch.getState() != eoSiteTask.getState());
    }

    @Override
    public void onCorrectiveDialogDismiss(FNUIEntity entity) {
        super.onCorrectiveDialogDismiss(entity);
        // Picking the corrective action already stored sends no request while the stored answer
        // is the one on the switch. entity.primaryKey must not be null.
        if(eoSiteTask.custCorrectiveAction == entity.primaryKey.longValue() && eoSiteTask.getState() == boolAnswerSwitch.getState()){
            return;
        }
        // Any other pick, or a changed answer, posts the corrective-action update.
        updateCorrectiveAction(new FNView(getClassName(), "onCorrectiveDialogDismiss"));
    }
}
