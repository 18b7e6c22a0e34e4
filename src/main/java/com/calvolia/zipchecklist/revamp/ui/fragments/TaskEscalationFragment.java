/*
 * Shows one escalated site task (who escalated it, when, and its description) above a comment
 * list, and lets the user add a comment, close the escalation or reassign the task. getArgs fills
 * bneSiteTaskSetup, dataToView draws it, and each successful server callback updates that same
 * object in place before drawing it again. Reassignment is a round trip: openPickerFragment shows
 * a role and employee list, and the choice comes back through onActivityResult into reAssignTask.
 * Whenever the task changes, willReloadBackScreen is set, so onBackPressed hands the updated setup
 * to the previous screen under "bneSiteTaskSetUp".
 */
package com.calvolia.zipchecklist.revamp.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.sorting.FNListSort;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNEditText;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNUserImage;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.ui.model.FNUIEntityHeader;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.google.gson.reflect.TypeToken;
import com.calvolia.foundation.entity.EOCommentDetail;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.foundation.ui.fragment.HWPickerFragment;
import com.calvolia.zipchecklist.activities.R;
import com.calvolia.zipchecklist.revamp.bean.BNESiteTaskSetup;
import com.calvolia.zipchecklist.revamp.entity.EOCustRole;
import com.calvolia.zipchecklist.revamp.entity.ZCEmpMain;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskEscalationFragment extends HWFragment {
    LinearLayout  task_escalationLayout;
    FNTextView reAssignTask;
    FNTextView closeEscalationTask, taskDescription;
    FNUserImage employeeImage;
    FNTextView employeeName, employeePosition, escalateAt, escalatedBy;
    private FNFontViewField addComment;
    FNEditText commentView;


    /**
     * The task being shown. The addComment and reAssignTask callbacks change its eoChkSiteTaskPK,
     * comment list and assignToMap, and onActivityResult can replace it whole.
     */
    BNESiteTaskSetup bneSiteTaskSetup;
    /**
     * Sources for the reassignment picker. A list that isNonEmpty rejects adds no section, not
     * even its header.
     */
    private ArrayList<EOCustRole> eoCustRoleArray;
    private ArrayList<ZCEmpMain> eoEmpMainArrayForAssign;
    /**
     * Response key that addComment reads to learn the site task's primary key.
     */
    private static final String EOCHKSITETAKPK="eoChkSiteTaskPK";

    @Override
    protected void getArgs() {
        // dataToView reads bneSiteTaskSetup and its eoChkTaskEscalation without null checks, so
        // both must arrive in the arguments.
        bneSiteTaskSetup = (BNESiteTaskSetup) getParcelable("siteTaskSetup");
        eoCustRoleArray = getParcelableArrayList("eoCustRoleArray");
        eoEmpMainArrayForAssign = getParcelableArrayList("eoEmpMainArrayForAssign");
    }

    @Override
    protected void loadView() {
        // Resizes the activity window when the soft keyboard opens, rather than panning it.
        getHostActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.closeEscalationTask = findViewById(R.id.closeEscalation);
        this.reAssignTask = findViewById(R.id.reAssign);
        this.employeeImage = findViewById(R.id.employeeImageView);
        this.employeeName =  findViewById(R.id.employeeName);
        this.employeePosition = findViewById(R.id.employeePosition);
        this.escalateAt = findViewById(R.id.escalateAt);
        this.escalatedBy = findViewById(R.id.escalatedBy);
        this.taskDescription = findViewById(R.id.task_detail);
        this.addComment = findViewById(R.id.add_comment);
        this.task_escalationLayout = findViewById(R.id.task_escalationLayout);
        commentView = findViewById(R.id.et_comment);
    }

    @Override
    protected void setAccessibility() {

    }

    @Override
    protected void setClickListeners() {
        // All four views send their clicks here, and execute then tells them apart by view id.
        addComment.setOnClickListener(this);
        closeEscalationTask.setOnClickListener(this);
        reAssignTask.setOnClickListener(this);
        task_escalationLayout.setOnClickListener(this);
    }

    @Override
    protected void dataToView() {
        // The list is sorted again on every call, so a comment added by addComment or a list
        // replaced by reAssignTask is put in commentedAt order before it is drawn.
        FNListSort.sort(bneSiteTaskSetup.eoChkTaskCommentDetailArray,"-commentedAt");

        // The list goes into R.id.comment_list, named by getListViewResId, and createRow fills in
        // each row.
        loadAltaListView(R.layout.task_escalation_comment_row, bneSiteTaskSetup.eoChkTaskCommentDetailArray, false, false);

        setListViewDivider(android.R.color.transparent, 0);
        employeeName.setText(bneSiteTaskSetup.eoChkTaskEscalation.escalatedCustUser.getTitle());
        employeeImage.setURL(bneSiteTaskSetup.eoChkTaskEscalation.escalatedCustUser.objUrl, bneSiteTaskSetup.eoChkTaskEscalation.escalatedCustUser.getTitle());
        employeePosition.setText(bneSiteTaskSetup.eoChkTaskEscalation.escalatedCustUser.custRoleForUser);
        escalateAt.setText(bneSiteTaskSetup.eoChkTaskEscalation.fnEscalatedAt().toRowFormat());
        escalatedBy.setText(bneSiteTaskSetup.eoChkTaskEscalation.escalatedCustUser.getTitle());
        taskDescription.setText(bneSiteTaskSetup.textDesc);
        // The button backgrounds are drawn in code, each with its own colour resources and a
        // corner size from dimension resources.
        FNUIUtil.setBackgroundRect(closeEscalationTask, com.calvolia.zipchecklist.R.color.lighter_red, com.calvolia.zipchecklist.R.color.light_red, FNUIUtil.getDimensionInt(com.calvolia.zipchecklist.R.dimen._2dp), 2.1311653E09F);
        FNUIUtil.setBackgroundRect(reAssignTask, com.calvolia.zipchecklist.R.color.lightGreen2, com.calvolia.foundation.R.color.submitButtonColor, FNUIUtil.getDimensionInt(com.calvolia.zipchecklist.R.dimen._2dp), 2.1311653E09F);
        FNUIUtil.setBackgroundRect(addComment, com.calvolia.zipchecklist.R.color.new_green_color, FNUIUtil.getDimensionInt(com.calvolia.zipchecklist.R.dimen._100dp));
        // Clears the input, so once addComment succeeds and its message dialog is dismissed, the
        // posted text is gone from the field.
        commentView.setText(null);
    }

    @Override
    public int getListViewResId() {
        return R.id.comment_list;
    }

    @Override
    public void createRow(View row, Object data) {
        // data is one element of eoChkTaskCommentDetailArray, and its commentedByMap supplies the
        // author's image and name.
        EOCommentDetail taskCommentDetail = (EOCommentDetail)data;
        FNUserImage employeeImage = (FNUserImage)row.findViewById(R.id.fnTag);
        FNTextView employeeName = (FNTextView)row.findViewById(R.id.commentBy);
        FNTextView commentTime = (FNTextView)row.findViewById(R.id.timing);
        FNTextView comment = (FNTextView)row.findViewById(R.id.task_detail);

        employeeImage.setURL(taskCommentDetail.commentedByMap.objUrl,taskCommentDetail.commentedByMap.getTitle());
        employeeName.setText(taskCommentDetail.commentedByMap.getTitle());
        commentTime.setText(taskCommentDetail.timeString());
        comment.setText(taskCommentDetail.commentText);
    }

    @Override
    public void execute(View v) {

        int id = v.getId();
        if (id == R.id.add_comment) {
            addComment(v);

        } else if (id == R.id.closeEscalation) {
            // Closing only asks for confirmation here; the request goes out only from
            // onConfirmation.
            new FNAlertDialog(FNAlertDialog.FNAlertDialogType.confirmation) {

                @Override
                public void onConfirmation() {
                    closeEscalationTask(v);
                }
            }.show(R.string.want_to_resolve_task);

        } else if (id == R.id.task_escalationLayout) {
            // Opens the task detail in escalation mode. The non-picker branch of onActivityResult
            // accepts a setup returned under "bneSiteTaskSetUp".
            Bundle bdl2 = new Bundle();
            bdl2.putString("headerTxt", FNStringUtil.getStringForID((R.string.tast_detail)));
            bdl2.putParcelable("bneSiteTaskSetup", bneSiteTaskSetup);
            bdl2.putBoolean("isTaskEscalation", true);
            updateFragment(new TaskDetailFragment(),bdl2);

        } else if (id == R.id.reAssign) {
            openPickerFragment();
        }
    }
    private void openPickerFragment(){
        // Single selection with search. When the picker returns, onActivityResult takes element 0
        // of its selected list.
        Bundle bdl = new Bundle();

        ArrayList<FNUIEntity> selectionList = selectionList();
        bdl.putParcelableArrayList("displayArrayList",selectionList);
        bdl.putBoolean("isSingleSelection", true);
        bdl.putBoolean("isSearchEnable", true);
        bdl.putString("headerTxt", FNStringUtil.getStringForID((R.string.select_recipient)));

        HWPickerFragment hwPicker = new HWPickerFragment();
        hwPicker.setArguments(bdl);
        updateFragment(hwPicker,bdl);

    }

    /**
     * Builds one flat list: a roles header with every role that is not crew, then an employee
     * header with every employee. Each entry's primaryKey is the role or employee key, and role
     * entries carry extraParam = true, which reAssignTask reads to choose assignedToRole or
     * assignedToEmp. The current assignee starts checked. For example, if assignToMap.eoRole is 7,
     * the role whose eoRolePK is 7 is checked. The header is added even when every role is crew.
     */
    private ArrayList<FNUIEntity> selectionList(){

        ArrayList<FNUIEntity> selectionList = new ArrayList<FNUIEntity>();

        if(isNonEmpty(eoCustRoleArray)){
            FNUIEntityHeader header = new FNUIEntityHeader();
            header.setDetail1(FNStringUtil.getStringForID(R.string.roles));
            selectionList.add(header);

            for (EOCustRole obj : eoCustRoleArray) {
                // Crew roles are never offered as a target.
                if (obj.isCrew()) continue;

                FNUIEntity entity = new FNUIEntity();
                entity.setDetail1(obj.description);
                entity.setPrimaryKey(obj.primaryKey);
                boolean check = (bneSiteTaskSetup.assignToMap != null) && obj.eoRolePK == bneSiteTaskSetup.assignToMap.eoRole;
                entity.setChecked(check);
                entity.extraParam = true;
                selectionList.add(entity);
            }
        }

        if(isNonEmpty(eoEmpMainArrayForAssign)){
            FNUIEntityHeader headerEmp = new FNUIEntityHeader();
            headerEmp.setDetail1(FNStringUtil.getStringForID(com.calvolia.zipchecklist.R.string.EMPLOYEE));
            selectionList.add(headerEmp);

            for (ZCEmpMain obj : eoEmpMainArrayForAssign) {
                FNUIEntity entity = new FNUIEntity();
                entity.setDetail1(obj.getTitle());
                entity.setPrimaryKey(obj.primaryKey);
                boolean check = (bneSiteTaskSetup.assignToMap != null) && obj.primaryKey == bneSiteTaskSetup.assignToMap.primaryKey;
                entity.setChecked(check);
                selectionList.add(entity);
            }
        }

        return selectionList;
    }

    private void addComment(View v){
        // Blank text shows an error and sends no request.
        String _commentText = getTextFromView(commentView);
        if(isEmptyStr(_commentText)){
            FNUIUtil.showErrorIndicator(R.string.enterComment);
            return;
        }

        FNHttpRequest httpRequest = FNHttpUtil.initPostRequest("HWZipChecklistBean_addTaskComment", new FNView(v), application().actionURLs("HWZipChecklistBean_addTaskComment"));
        httpRequest.addToObjectHash("eoCustChkTaskSetupPK", bneSiteTaskSetup.eoCustChkTaskSetupPK);

        // eoChkSiteTaskPK is sent only when it is positive. A task that has no key yet gets one
        // from the response.
        if(bneSiteTaskSetup.eoChkSiteTaskPK>0)
            httpRequest.addToObjectHash("eoChkSiteTaskPK", bneSiteTaskSetup.eoChkSiteTaskPK);

        httpRequest.addToObjectHash("isOnDemand",bneSiteTaskSetup.isOnDemand);
        httpRequest.addToObjectHash("eoSiteDayChklistPK",bneSiteTaskSetup.eoSiteDayChklistPK);
        // busiDate is the screen's selected date, not the escalation's own busiDate, which
        // reAssignTask uses.
        httpRequest.addToObjectHash("busiDate", getSelectedDate().toServerFormat());
        httpRequest.addToObjectHash("commentText", _commentText);
        httpRequest.setResultEntityType(EOCommentDetail.class);
        startHttpWorker(new IHttpCallback() {
            @Override
            public void onHttpSuccess(IHTTPReq ihtReq, FNHttpResponse httpResp) {
                // The model changes as soon as the request succeeds, but the redraw waits for
                // onHttpMsgDlgDismiss, after the message dialog is closed.
                if (!httpResp.isError()) {
                    willReloadBackScreen = true;
                    EOCommentDetail commentDetail = (EOCommentDetail) httpResp.resultObject();
                    // Storing the returned key means later close and reassign requests can include
                    // it as headerID or eoChkSiteTaskPK.
                    bneSiteTaskSetup.eoChkSiteTaskPK = (Long) httpResp.extraObjectForKey(Long.class, EOCHKSITETAKPK);
                    bneSiteTaskSetup.eoChkTaskCommentDetailArray.add(commentDetail);
                }
            }

            @Override
            public void onHttpMsgDlgDismiss(IHTTPReq ihtReq, FNHttpResponse httpResp) {
                if (!httpResp.isError()) {
                    dataToView();
                }
            }
        }, httpRequest);
    }

    private void closeEscalationTask(final View v){
        // headerID is added only for a positive eoChkSiteTaskPK. willReloadBackScreen is set
        // before the request, so the flag stays set whatever the result.
        FNHttpRequest httpRequest = FNHttpUtil.initPostRequest("EOChkSiteTask_dismissEscalatedTask", new FNView(v), application().actionURLs("EOChkSiteTask_dismissEscalatedTask"));
        if(bneSiteTaskSetup.eoChkSiteTaskPK>0)
            httpRequest.addToQueryParamHash("headerID", bneSiteTaskSetup.eoChkSiteTaskPK);

        willReloadBackScreen = true;
        startHttpWorker(((ihtReq, httpResp) -> {
            if (!httpResp.isError()) {
                // On success it leaves through reloadBackScreen() without an intent, so unlike
                // onBackPressed it does not attach bneSiteTaskSetup.
                reloadBackScreen();
            }
        }), httpRequest);
    }


    /**
     * entity comes from selectionList through the picker. extraParamBoolValue is true only for
     * role entries, so the key goes out as assignedToRole for a role and assignedToEmp for an
     * employee.
     */
    private void reAssignTask(FNUIEntity entity){
        FNHttpRequest httpRequest = FNHttpUtil.initPostRequest("HWZipChecklistBean_assignTasks", new FNView(reAssignTask), application().actionURLs("HWZipChecklistBean_assignTasks"));
        // headerID is taken from selectedObject(), not from the task setup.
        httpRequest.addToQueryParamHash("headerID", selectedObject().ssPK);
        httpRequest.addToObjectHash("busiDate", bneSiteTaskSetup.eoChkTaskEscalation.busiDate);
        if(entity.extraParamBoolValue())httpRequest.addToObjectHash("assignedToRole", entity.primaryKey);
        else httpRequest.addToObjectHash("assignedToEmp", entity.primaryKey);

        // Describes the single task being reassigned. Its optional keys are added only when
        // positive, and it is wrapped as the one element of selectedTaskArray.
        HashMap hash=new HashMap();
        if(bneSiteTaskSetup.eoChkSiteTaskPK>0)
            hash.put("eoChkSiteTaskPK",bneSiteTaskSetup.eoChkSiteTaskPK);
        hash.put("eoCustChkTaskSetupPK",bneSiteTaskSetup.eoCustChkTaskSetupPK);

        if(bneSiteTaskSetup.eoSiteDayChklistPK > 0)
            hash.put("eoSiteDayChklistPK",bneSiteTaskSetup.eoSiteDayChklistPK);
        hash.put("isOnDemand",bneSiteTaskSetup.isOnDemand);

        ArrayList selectedTaskArray=new ArrayList();
        selectedTaskArray.add(hash);

        httpRequest.addToObjectHash("selectedTaskArray", selectedTaskArray);
        // The reply is read from "data~assignedTaskArray" as a list of setups. Its first element
        // supplies the new assignToMap and comments, so the next picker pre-checks the new
        // assignee and the list shows any new comments.
        httpRequest.setResultEntityType(new TypeToken<ArrayList<BNESiteTaskSetup>>(){}.getType());
        httpRequest.setResultKey("data~assignedTaskArray");
        willReloadBackScreen = true;
        startHttpWorker(((ihtReq, httpResp) -> {
            if (!httpResp.isError()) {
                ArrayList<BNESiteTaskSetup> list = (ArrayList<BNESiteTaskSetup>) httpResp.resultObject();
                BNESiteTaskSetup bneSite= list.get(0);
                bneSiteTaskSetup.assignToMap = bneSite.assignToMap;
                bneSiteTaskSetup.eoChkTaskCommentDetailArray=bneSite.eoChkTaskCommentDetailArray;
                dataToView();
            }
        }), httpRequest);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no intent is ignored.
        if(data==null)
            return;

        // A picker result comes first. Since the picker allows a single selection, element 0 is
        // the chosen entry.
        HWPickerFragment.EOPicker pickerEO = data.getParcelableExtra("eoPicker");
        if (pickerEO != null) {
            reAssignTask(pickerEO.getSelectedList().get(0));
        }else{
            // Otherwise a returned setup replaces the current one. It is not redrawn here, only
            // marked to be passed back.
            BNESiteTaskSetup bneSiteTaskSetup = data.getParcelableExtra("bneSiteTaskSetUp");
            if(bneSiteTaskSetup!=null) {
                willReloadBackScreen=true;
                this.bneSiteTaskSetup=bneSiteTaskSetup;
            }
        }
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.task_escalation_fragment;
    }

    @Override
    public boolean onBackPressed() {
        // If anything changed, the current setup is returned to the previous screen. Otherwise
        // back behaves as the default.
        if(willReloadBackScreen) {
            Intent intent = new Intent();
            Bundle bdl = new Bundle();
            bdl.putParcelable("bneSiteTaskSetUp", bneSiteTaskSetup);
            intent.putExtras(bdl);
            return reloadBackScreen(intent);
        }
        return super.onBackPressed();
    }
}
