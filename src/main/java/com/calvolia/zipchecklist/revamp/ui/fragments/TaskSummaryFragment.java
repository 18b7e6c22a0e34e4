/*
 * Shows the tasks of one checklist either as a summary list or as a paged detail view, and a
 * switch moves between the two. getArgs reads the checklist keys and starts the load, and
 * onServerCommunicationComplete stores the task list and redraws through dataToView and
 * setAccessibility. Row callbacks and the temperature dialogs copy an answer into shared fields
 * (bneSiteTaskSetup, clickedRowView, taskAnswer, commentStr, isYesNoTask, isAnswer, isComplete,
 * eoCustCorrectiveActionPK). updateTask or updateBoolAnswerTask then sends the change, or first
 * asks for camera permission when the task needs a picture. After an upload, onUploadFinishResult
 * sends the same pending change, and each server reply replaces the matching task in the list.
 */
package com.calvolia.zipchecklist.revamp.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.ui.component.FNCardView;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTemperatureField;
import com.android.foundation.ui.component.FNTextSwitch;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNViewPager;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;
import com.google.gson.reflect.TypeToken;
import com.calvolia.cloud.entity.EOFile;
import com.calvolia.cloud.handler.BNEFileHandler;
import com.calvolia.cloud.ui.AttachmentMainFragment;
import com.calvolia.foundation.entity.EOCommentDetail;
import com.calvolia.foundation.entity.EOCustUser;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.zipchecklist.activities.R;
import com.calvolia.zipchecklist.revamp.bean.BNEChkTaskFile;
import com.calvolia.zipchecklist.revamp.bean.BNEFileData;
import com.calvolia.zipchecklist.revamp.bean.BNEFiles;
import com.calvolia.zipchecklist.revamp.bean.BNESiteTaskSetup;
import com.calvolia.zipchecklist.revamp.entity.EOCustRole;
import com.calvolia.zipchecklist.revamp.entity.TaskItemList;
import com.calvolia.zipchecklist.revamp.enums.TaskType;
import com.calvolia.zipchecklist.revamp.ui.adapter.TaskDetailLoaderAdapter;
import com.calvolia.zipchecklist.revamp.ui.component.ZCLTaskComponent;
import com.calvolia.zipchecklist.revamp.ui.dailog.CorrectiveActionDialog;
import com.calvolia.zipchecklist.revamp.ui.dailog.ZCLNumericDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class TaskSummaryFragment extends AttachmentMainFragment {

    public FNTextView attachmentCount;
    public boolean isSummaryPage;
    public boolean willReloadUpdate;
    FNImageView guide_icon;
    LinearLayout guideTile;
    FNViewPager taskPager;
    FNTextSwitch zclSwitch;
    ArrayList<BNEChkTaskFile> eoChkTaskFileDetailArray;
    boolean isFromHistoricalPage = false;
    ArrayList<BNEChkTaskFile> setupGuideArray = new ArrayList<BNEChkTaskFile>();
    private ArrayList<BNESiteTaskSetup> bneSiteTaskSetupArray;
    private ArrayList<EOCustRole> eoCustRoleArray;
    private ArrayList<EOCustUser> eoCustUserArray;
    private long eoChecklistHdrPK;
    private long eoCustChkSetupPK;
    private FNCardView switchCard;
    private HashMap<String, Object> filteredMap = new HashMap<String, Object>();
    private long empPKs, rolePKs;
    private TaskDetailLoaderAdapter taskDetailLoaderAdapter;
    /**
     * Pager index to reopen in detail mode. It is reset to 0 on each summary render and set to the
     * current page in updateOnResult.
     */
    private int itemCount;
    private BNESiteTaskSetup bneSiteTaskSetup;
    /**
     * Fields from here to eoCustCorrectiveActionPK hold the pending answer between the callback
     * that sets them and the update or upload that reads them later.
     */
    private View clickedRowView;
    private String taskAnswer, commentStr;
    private boolean isYesNoTask;
    private boolean isAnswer;
    private boolean isComplete;
    private long eoCustCorrectiveActionPK;
    private CorrectiveActionDialog correctiveActionDialog;

    private ZCLNumericDialog zclNumericDialog;

    @Override
    protected String attachmentMID() {
        return null;
    }

    @Override
    protected void getArgs() {
        // The map is read unchecked. When it is non-empty, getRequest sends it as the filteredMap
        // query parameter.
        filteredMap = (HashMap<String, Object>) getArguments().getSerializable("filteredMap");
        isFromHistoricalPage = getArgsBoolean("isHistorical");
        eoCustRoleArray = getParcelableArrayList("eoCustRoleArray");
        eoCustUserArray = getParcelableArrayList("eoCustUserArray");
        eoChecklistHdrPK = getArgsLong("eoChecklistHdrPK");
        eoCustChkSetupPK = getArgsLong("eoCustChkSetupPK");
        empPKs = getArgsLong("empPKs");
        rolePKs = getArgsLong("rolePKs");
        setupGuideArray = getParcelableArrayList("setupGuideArray");
        // Runs after every argument is read, because the request in getRequest is built from the
        // keys and filters stored above.
        makeServerCommunication(true);
    }

    @Override
    protected void loadView() {
        attachmentCount = (FNTextView) findViewById(R.id.docs_counts);
        taskPager = (FNViewPager) findViewById(R.id.task_pager);
        zclSwitch = (FNTextSwitch) findViewById(R.id.zcl_switch);
        zclSwitch.changeSwitchColor(FNUIUtil.getColor(com.android.foundation.R.color.black_med_color));
        guideTile = (LinearLayout) findViewById(R.id.guide_tile);
        guide_icon = (FNImageView) findViewById(R.id.guide_icon);
        switchCard = (FNCardView) findViewById(R.id.switch_card);
        // isSummaryPage is public and can be set before the view loads, so the switch starts in
        // that mode.
        zclSwitch.changeSelection(isSummaryPage);
    }

    @Override
    protected void dataToView() {
        // Returns until the task list has arrived. Both onServerCommunicationComplete and the
        // switch listener call this method.
        if (isEmpty(bneSiteTaskSetupArray)) return;
        FNUIUtil.setBackgroundRect(guideTile, FNUIUtil.getColor(com.calvolia.zipchecklist.R.color.blue_color_new), getDimension(com.calvolia.zipchecklist.R.dimen._20dp));
        if (isSummaryPage) {
            // Resetting to 0 means the next detail render opens on the first task, unless
            // updateOnResult stores another index first.
            itemCount = 0;
            attachmentCount.setText(FNStringUtil.getStringForID(R.string.param_guideline_doc, setupGuideArray().size()));
            guide_icon.setImageResource(R.drawable.guideline, false);
            // setupGuideArray() returns an empty list rather than null, so no guide files gives a
            // count of 0.
            attachmentCount.setText(FNStringUtil.getStringForID(R.string.param_guideline_doc, isNonEmpty(setupGuideArray()) ? setupGuideArray().size() : 0));
            // Rows of the tasksummary layout are filled in createRow.
            loadAltaListView(R.layout.tasksummary, bneSiteTaskSetupArray, false, false);
            setListViewDivider(android.R.color.transparent, 0);
        } else {
            getHostActivity().headerFragment().hideSearchBar();
            attachmentCount.setText(R.string.taskexplanation_text);
            guide_icon.setImageResource(R.drawable.task_note, false);
            attachmentCount.setText(R.string.taskexplanation_text);
            // The adapter is rebuilt from the current list on every detail render, so answers
            // saved to the list since the last render appear in the pages.
            taskDetailLoaderAdapter = new TaskDetailLoaderAdapter(getChildFragmentManager(), bneSiteTaskSetupArray, isFromHistoricalPage, eoCustUserArray, eoCustRoleArray, true);
            taskPager.setAdapter(taskDetailLoaderAdapter);
            taskPager.setCurrentItem(itemCount);
            // If the restored index equals the task count (for example 5 with five tasks), the
            // pager steps back to index 4, the last page.
            if (taskPager.getCurrentItem() == bneSiteTaskSetupArray.size())
                taskPager.setCurrentItem(taskPager.getCurrentItem() - 1);
        }
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.layout_viewpager;
    }

    @Override
    protected void setAccessibility() {
        switchCard.setVisibility(View.VISIBLE);
        enableSearch(isSummaryPage);
        taskPager.setVisibility(isSummaryPage ? View.GONE : View.VISIBLE);
        if (isEmpty(bneSiteTaskSetupArray)) return;
        // Same clamp as in dataToView: an index equal to the list size is treated as the last
        // task.
        int position = (taskPager.getCurrentItem() == bneSiteTaskSetupArray.size()) ? (taskPager.getCurrentItem() - 1) : taskPager.getCurrentItem();
        // In summary mode the tile is hidden when there are no guide files. In detail mode it is
        // hidden when the current task has an empty explanation.
        guideTile.setVisibility((isSummaryPage ? (!isNonEmpty(setupGuideArray())) : isEmptyStr(bneSiteTaskSetupArray.get(position).expDescription)) ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds a new EOFile list from the guide entries on every call. It marks each shared file
     * object as not deletable before returning it.
     */
    public ArrayList<EOFile> setupGuideArray() {
        ArrayList<EOFile> eoFileArray = new ArrayList<>();
        if (isEmpty(setupGuideArray)) return eoFileArray;
        for (BNEChkTaskFile taskFile : setupGuideArray) {
            taskFile.eoFile.canDeleteFile = false;
            eoFileArray.add(taskFile.eoFile);
        }
        return eoFileArray;
    }

    @Override
    protected void setClickListeners() {
        guideTile.setOnClickListener(this);
        // Flipping the switch redraws the same data in the other mode without a new request.
        zclSwitch.setOnSwitchChangeListener(isChecked -> {
            isSummaryPage = isChecked;
            dataToView();
            setAccessibility();
            // Only when a reload was flagged and the user returns to the summary: the flag is
            // cleared so the reload runs once, the back screen is marked for reload, and the list
            // is fetched again.
            if (willReloadUpdate && isSummaryPage) {
                willReloadUpdate = false;
                willReloadBackScreen = true;
                makeServerCommunication(true);
                zclSwitch.changeSelection(true);
            }
        });
    }

    @Override
    public boolean isSearchEnable() {
        return true;
    }

    @Override
    public FNHttpRequest getRequest() {
        // Loads the task list for the checklist header and setup keys read in getArgs.
        FNHttpRequest request = FNHttpUtil.initPostRequest("HWZipChecklistBean_getTasksForChecklist", new FNView("PAGE_LOAD", "PAGE_LOAD"), application().actionURLs("HWZipChecklistBean_getTasksForChecklist"));
        request.addToObjectHash("eoChecklistHdrPK", eoChecklistHdrPK);
        request.addToObjectHash("eoCustChkSetupPK", eoCustChkSetupPK);
        // Crew users are limited to the single role and employee keys passed in as arguments, each
        // wrapped in a one-element list.
        if (currentUser().isCrew()) {
            HashMap<String, Object> filteredMap = new HashMap<>();
            ArrayList<Long> roleArray = new ArrayList<>();
            roleArray.add(rolePKs);
            ArrayList<Long> empArray = new ArrayList<>();
            empArray.add(empPKs);
            filteredMap.put("rolePKs", roleArray);
            filteredMap.put("empPKs", empArray);
            request.addToQueryParamHash("filteredMap", filteredMap);
        }
        // The argument map uses the same query key and is added after the crew filter.
        if (isNonEmpty(this.filteredMap)) request.addToQueryParamHash("filteredMap", filteredMap);
        request.setResultKey("data".concat("~").concat("bneSiteTaskSetupArray"));
        // The anonymous TypeToken subclass keeps the generic element type, so Gson parses the
        // result as a list of BNESiteTaskSetup.
        request.setResultEntityType(new TypeToken<ArrayList<BNESiteTaskSetup>>() {
        }.getType());
        return request;
    }

    @Override
    public void onServerCommunicationComplete(FNHttpResponse httpResponse) {
        // The reply replaces the whole list, and the file detail list is reset to empty.
        bneSiteTaskSetupArray = (ArrayList<BNESiteTaskSetup>) httpResponse.resultObject();
        eoChkTaskFileDetailArray = new ArrayList<>();
        dataToView();
        setAccessibility();
    }

    @Override
    public void execute(View v) {
        // In detail mode the tile opens the current task's explanation. In summary mode it opens
        // the guideline documents.
        if (v.getId() == R.id.guide_tile) {
            if (taskPager.getVisibility() == View.VISIBLE) {
                Bundle bundle = new Bundle();
                bundle.putString("headerTxt", FNStringUtil.getStringForID(R.string.taskexplanation_text));
                bundle.putString("textDescription", bneSiteTaskSetupArray.get(taskPager.getCurrentItem()).expDescription);
                bundle.putString("taskHeader", bneSiteTaskSetupArray.get(taskPager.getCurrentItem()).textDesc);
                updateFragment(new TaskExplanationAndNotes(), bundle);
            } else openAttachFileFragment();
        }
    }

    private void openAttachFileFragment() {
        // Guideline documents are only opened with a cloud connection. Otherwise an error is shown
        // and nothing opens.
        if (!currentUser().isCloudConnected()) {
            showErrorIndicator(com.calvolia.zipchecklist.R.string.cloud_conn_not_conf);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("headerTxt", FNStringUtil.getStringForID(R.string.guideline_doc));
        // These files come from setupGuideArray(), so each is already marked as not deletable.
        bundle.putParcelableArrayList("eoFileArray", setupGuideArray());
        bundle.putBoolean("isAttachment", true);
        updateFragment(new AttachFilesFragment(), bundle);
    }

    @Override
    protected void onUploadFinish(ArrayList<EOFile> files, ArrayList<EOCommentDetail> eoCommentArray) {
    }

    @Override
    protected BNEFileHandler getFileHandler() {
        // Attaches the task chosen by the last answer callback, so an upload is tied to that task.
        BNEFiles fileHandler = (BNEFiles) super.getFileHandler();
        fileHandler.bneSiteTaskSetup = bneSiteTaskSetup;
        return fileHandler;
    }

    @Override
    protected void onUploadFinishResult(FNHttpResponse httpResponse) {
        // Second half of the picture-required path: once the upload result arrives, its files are
        // merged and the answer held in the shared fields is sent. isYesNoTask, set by the last
        // callback, picks which request is built.
        if (isEmpty(httpResponse.resultObject())) return;
        updateFileArray((BNEFileData) httpResponse.resultObject());
        if (isYesNoTask) updateYesNoTask();
        else updateOtherTask();
    }

    @Override
    protected Long attachmentHeaderPk() {
        // Reads the task set by an answer callback or onTaskComplete, so it depends on one of
        // those having run first.
        return bneSiteTaskSetup.primaryKey;
    }

    @Override
    protected Type attachmentEntity() {
        return BNESiteTaskSetup.class;
    }

    @Override
    protected ArrayList<EOFile> eoFileArray() {
        return bneSiteTaskSetup.eoFileArray();
    }

    private void updateFileArray(BNEFileData eoFileDetail) {
        if (isEmpty(eoFileDetail)) return;
        if (isNonEmpty(eoFileDetail.chkTaskFileArray))
            bneSiteTaskSetup.eoChkTaskFileDetailArray.addAll(eoFileDetail.chkTaskFileArray);
        if (eoFileDetail.eoChkTaskCommentDetail != null)
            bneSiteTaskSetup.eoChkTaskCommentDetailArray.add(eoFileDetail.eoChkTaskCommentDetail);
        // Copies the site task key, so the update sent next includes eoChkSiteTaskPK, which is
        // sent only when it is positive.
        bneSiteTaskSetup.eoChkSiteTaskPK = eoFileDetail.eoChkSiteTaskPK;
    }

    @Override
    public void createRow(View view, Object item, int position) {
        super.createRow(view, item, position);
        // This local shadows the field. The callbacks below copy it into the field when an answer
        // is given.
        final BNESiteTaskSetup bneSiteTaskSetup = (BNESiteTaskSetup) item;
        ((FNTextView) view.findViewById(R.id.task_heading)).setText(bneSiteTaskSetup.textDesc);
        FNImageView attachmentIcon = (FNImageView) view.findViewById(R.id.attachment_icon);
        FNImageView commentIcon = (FNImageView) view.findViewById(R.id.comment_icon);
        FNImageView escalationIcon = (FNImageView) view.findViewById(R.id.escalation_icon);
        // Each icon is disabled and dimmed to 0.5 alpha when its files, comments or escalation are
        // empty, and shown at full alpha otherwise.
        attachmentIcon.setEnabled(isNonEmpty(bneSiteTaskSetup.eoChkTaskFileDetailArray));
        attachmentIcon.setAlpha(isNonEmpty(bneSiteTaskSetup.eoChkTaskFileDetailArray) ? 1.0f : 0.5f);
        commentIcon.setAlpha(isNonEmpty(bneSiteTaskSetup.eoChkTaskCommentDetailArray) ? 1.0f : 0.5f);
        escalationIcon.setAlpha(!isNonEmpty(bneSiteTaskSetup.eoChkTaskEscalation) ? 0.5f : 1.0f);
        commentIcon.setEnabled(isNonEmpty(bneSiteTaskSetup.eoChkTaskCommentDetailArray));
        escalationIcon.setEnabled(isNonEmpty(bneSiteTaskSetup.eoChkTaskEscalation));

        final View divider = view.findViewById(R.id.multiple_temperature_divider);
        final ViewGroup multiTempLayout = (ViewGroup) view.findViewById(R.id.multiple_temperature_layout);
        // Multi-temperature views are hidden and emptied before each bind, so fields from an
        // earlier bind of this view don't pile up.
        divider.setVisibility(View.GONE);
        multiTempLayout.setVisibility(View.GONE);
        multiTempLayout.removeAllViews();

        // A row tap switches to detail mode and opens the pager on this task.
        view.setOnClickListener((FNOnClickListener) v -> {
            zclSwitch.setChecked(false);
            taskDetailLoaderAdapter = new TaskDetailLoaderAdapter(getChildFragmentManager(), bneSiteTaskSetupArray, isFromHistoricalPage, eoCustUserArray, eoCustRoleArray, true);
            taskPager.setAdapter(taskDetailLoaderAdapter);
            // The loop has no break, so if several entries are equal the pager ends on the last
            // match.
            for (int i = 0; i < bneSiteTaskSetupArray.size(); i++) {
                if (bneSiteTaskSetupArray.get(i).equals(bneSiteTaskSetup))
                    taskPager.setCurrentItem(i);
            }
        });

        TaskType taskType = TaskType.fromID(bneSiteTaskSetup.taskTypeIID);
        // An unknown task type leaves the row with only its heading and icons, and no answer
        // control.
        if (taskType == null) return;
        boolean isThermometer = TaskType.THERMOMETER.equals(taskType);
        final ZCLTaskComponent zclTaskComponent = (ZCLTaskComponent) view.findViewById(R.id.task_component);
        // Multi-value temperature and thermometer tasks show one field per reading. Every other
        // task gets the single task component.
        if ((TaskType.TEMPERATURE.equals(taskType) || isThermometer) && bneSiteTaskSetup.isMultiValueSetup) {
            divider.setVisibility(View.VISIBLE);
            multiTempLayout.setVisibility(View.VISIBLE);
            zclTaskComponent.setVisibility(View.GONE);
            createMultiTempLayout(multiTempLayout, bneSiteTaskSetup);
        } else {
            zclTaskComponent.setVisibility(View.VISIBLE);
            zclTaskComponent.setComponent(bneSiteTaskSetup, isFromHistoricalPage);
            // Both callbacks copy the answer into the shared fields and then start the update flow
            // that those fields drive.
            zclTaskComponent.setOnCompleteListener(new ZCLTaskComponent.OnComponentActionListener() {
                @Override
                public void onTaskComplete(String answer, String commentStr, long eoCustCorrectiveActionPK) {
                    TaskSummaryFragment.this.bneSiteTaskSetup = bneSiteTaskSetup;
                    TaskSummaryFragment.this.clickedRowView = zclTaskComponent;
                    TaskSummaryFragment.this.taskAnswer = answer;
                    TaskSummaryFragment.this.commentStr = commentStr;
                    isYesNoTask = false;
                    TaskSummaryFragment.this.eoCustCorrectiveActionPK = eoCustCorrectiveActionPK;
                    updateTask();
                }

                @Override
                public void onBooleanTaskComplete(boolean isComplete, String commentStr, boolean isAnswer, long eoCustCorrectiveActionPK) {
                    TaskSummaryFragment.this.bneSiteTaskSetup = bneSiteTaskSetup;
                    TaskSummaryFragment.this.isAnswer = isAnswer;
                    TaskSummaryFragment.this.isComplete = isComplete;
                    TaskSummaryFragment.this.clickedRowView = zclTaskComponent;
                    isYesNoTask = true;
                    TaskSummaryFragment.this.commentStr = commentStr;
                    TaskSummaryFragment.this.eoCustCorrectiveActionPK = eoCustCorrectiveActionPK;
                    updateBoolAnswerTask();
                }
            });
        }
    }

    private void createMultiTempLayout(ViewGroup multiTempLayout, BNESiteTaskSetup bneSiteTaskSetup) {
        // Runs from 1 to noOfTempToBeTaken inclusive. For 3 readings it reads the keys
        // tempDesc1..3 and tempAnswer1..3. A count of 0 or less adds no fields.
        for (int i = 1; i <= bneSiteTaskSetup.noOfTempToBeTaken; i++) {
            View childView = LayoutInflater.from(getContext()).inflate(R.layout.layout_multi_temp_item, multiTempLayout, false);
            FNTextView temperatureFieldDescription = (FNTextView) childView.findViewById(R.id.temperature_field_description);
            FNTemperatureField temperatureField = (FNTemperatureField) childView.findViewById(R.id.temperature_field);
            View clickableView = childView.findViewById(R.id.clickable);

            final String tempDesc = (String) bneSiteTaskSetup.valueForKey("tempDesc" + i);
            temperatureFieldDescription.setText(tempDesc);

            String tempAnswer = (String) bneSiteTaskSetup.valueForKey("tempAnswer" + i);
            // The tag carries the description, the answer key (detail1) and the current answer
            // (detail2). The dialog compares against detail2, and onTaskComplete records detail1.
            FNUIEntity valueMetaData = new FNUIEntity();
            valueMetaData.setTitle(tempDesc);
            valueMetaData.setDetail1("tempAnswer" + i);
            valueMetaData.setDetail2(tempAnswer);
            temperatureField.setTag(valueMetaData);
            temperatureField.setTempValue(isNonEmptyStr(tempAnswer) ? FNUtil.formatNumber(tempAnswer, false, true) : "");

            // The field can't be typed into. Values change only through the numeric dialog opened
            // from clickableView.
            temperatureField.setEditableTemp(false);

            temperatureField.setTempUnit(bneSiteTaskSetup.getTempFormat());
            temperatureField.setVisibility(View.VISIBLE);
            // The indicator color depends on this reading's answer and is applied to both the
            // value and the unit.
            int colorRessource = FNUIUtil.getColor(bneSiteTaskSetup.multiTempIndicatorColorCode(tempAnswer));
            temperatureField.setTemValueColor(colorRessource);
            temperatureField.setTempUnitBackgroundColor(colorRessource);

            // Historical checklists show their readings without allowing edits.
            clickableView.setEnabled(!isFromHistoricalPage);
            clickableView.setOnClickListener((FNOnClickListener) view -> {
                openManualTemperatureDialog(temperatureField, bneSiteTaskSetup, multiTempLayout);
            });

            multiTempLayout.addView(childView);
        }
    }

    private void updateIsPictureReq() {
        // Code 501 comes back through permissionGranted, which opens the scanner.
        getHostActivity().requestPermission(501);
    }

    private void openImagePicker() {
        // Scanning for a required picture needs a cloud connection. Otherwise an error is shown
        // and the update is not sent.
        if (!currentUser().isCloudConnected()) {
            showErrorIndicator(com.calvolia.zipchecklist.R.string.cloud_conn_not_conf);
            return;
        }
        startFNScanner();
    }

    @Override
    public void permissionGranted(int requestCode) {
        switch (requestCode) {
            case 501:
                openImagePicker();
                break;
        }
    }

    @Override
    protected void startFNScanner() {
        FNUtil.startFNCamScanner(getHostActivity(), 10, 50 * 1024 * 1024, false);
    }

    private void openTaskDetailFragment(BNESiteTaskSetup bneSiteTaskSetup) {
        Bundle bundle = new Bundle();
        // Passes the task, the role and user lists, and the historical flag to the detail screen.
        bundle.putParcelable("bneSiteTaskSetup", bneSiteTaskSetup);
        bundle.putParcelableArrayList("eoCustRoleArray", eoCustRoleArray);
        bundle.putParcelableArrayList("eoCustUserArray", eoCustUserArray);
        bundle.putString("headerTxt", FNStringUtil.getStringForID(R.string.tast_detail));
        bundle.putBoolean("isHistorical", isFromHistoricalPage);
        updateFragment(new TaskDetailFragment(), bundle);
    }

    private ArrayList<FNUIEntity> getListTaskItems(ArrayList<TaskItemList> listTaskItemsList, String answer) {
        ArrayList<FNUIEntity> itemList = new ArrayList<>();
        for (TaskItemList itemsList : listTaskItemsList) {
            FNUIEntity uiEntity = new FNUIEntity();
            uiEntity.setDetail1(itemsList.name);
            // Marks as checked only the item whose name equals the answer. A null answer leaves
            // every item unchecked.
            uiEntity.setChecked(itemsList.name.equals(answer));
            uiEntity.setPrimaryKey(itemsList.primaryKey);
            itemList.add(uiEntity);
        }
        return itemList;
    }

    private void updateBoolAnswerTask() {
        // A picture is requested only when the task is being completed, needs a picture, and its
        // completion or yes/no answer differs from the stored one. For example, stored complete
        // with yes and new complete with no asks for permission. Otherwise the update is sent
        // directly.
        if (isComplete && bneSiteTaskSetup.isPictureReqd && ((bneSiteTaskSetup.isCompleted() != isComplete) || (bneSiteTaskSetup.boolAnswer != isAnswer))) {
            updateIsPictureReq();
        } else
            updateYesNoTask();
    }

    private void updateYesNoTask() {
        FNHttpRequest request = FNHttpUtil.initPostRequest("HWZipChecklistBean_updateTaskStatus", new FNView(clickedRowView), application().actionURLs("HWZipChecklistBean_updateTaskStatus"));
        request.addToObjectHash("eoCustChkTaskSetupPK", bneSiteTaskSetup.eoCustChkTaskSetupPK);
        // A site task key is sent only when the task already has one (positive). A corrective
        // action is sent only when one was chosen (non-zero).
        if (bneSiteTaskSetup.eoChkSiteTaskPK > 0)
            request.addToObjectHash("eoChkSiteTaskPK", bneSiteTaskSetup.eoChkSiteTaskPK);
        request.addToObjectHash("isOnDemand", bneSiteTaskSetup.isOnDemand);
        request.addToObjectHash("eoSiteDayChklistPK", bneSiteTaskSetup.eoSiteDayChklistPK);
        if (eoCustCorrectiveActionPK != 0)
            request.addToObjectHash("eoCustCorrectiveAction", eoCustCorrectiveActionPK);
        request.addToObjectHash("isCompleted", isComplete);
        request.addToObjectHash("boolAnswer", isAnswer);
        request.addToObjectHash("commentText", commentStr);
        request.addToObjectHash("busiDate", getSelectedDate().toServerFormat());
        request.setResultEntityType(BNESiteTaskSetup.class);
        // When both the completion state and the yes/no answer match the stored task, nothing is
        // sent.
        if (!((bneSiteTaskSetup.isCompleted() == isComplete) && (bneSiteTaskSetup.boolAnswer == isAnswer)))
            updateTaskAtServer(request);
    }

    private void updateTask() {
        // A picture is requested when the answer can mark the task complete and the task needs a
        // picture. Otherwise the update is sent at once.
        if (bneSiteTaskSetup.canMarkComplete(taskAnswer) && bneSiteTaskSetup.isPictureReqd)
            updateIsPictureReq();
        else updateOtherTask();
    }

    private void updateOtherTask() {
        // Multi-value tasks always use the multi-value endpoint. Other tasks use the status
        // endpoint without a corrective action, and the corrective endpoint with one.
        String url = (bneSiteTaskSetup.isMultiValueSetup) ? "HWZipChecklistBean_updateMultiValTask" : ((this.eoCustCorrectiveActionPK == 0) ? "HWZipChecklistBean_updateTaskStatus" : "HWZipChecklistBean_updateCrctTaskWithTemp");
        FNHttpRequest request = FNHttpUtil.initPostRequest(url, new FNView(clickedRowView), application().actionURLs(url));
        request.addToObjectHash("eoCustChkTaskSetupPK", bneSiteTaskSetup.eoCustChkTaskSetupPK);
        request.setResultEntityType(BNESiteTaskSetup.class);
        if (eoCustCorrectiveActionPK != 0) request.addToObjectHash("eoCustCorrectiveAction", eoCustCorrectiveActionPK);
        if (bneSiteTaskSetup.eoChkSiteTaskPK > 0)
            request.addToObjectHash("eoChkSiteTaskPK", bneSiteTaskSetup.eoChkSiteTaskPK);
        request.addToObjectHash("isOnDemand", bneSiteTaskSetup.isOnDemand);
        request.addToObjectHash("eoSiteDayChklistPK", bneSiteTaskSetup.eoSiteDayChklistPK);
        // Completion defaults to whether the answer is non-empty. Multi-value temperature tasks
        // add it again below from canMarkComplete.
        request.addToObjectHash("isCompleted", FNObjectUtil.isNonEmptyStr(taskAnswer));
        request.addToObjectHash("busiDate", getSelectedDate().toServerFormat());
        if (bneSiteTaskSetup.isTextTask || bneSiteTaskSetup.isListTask || bneSiteTaskSetup.isCurrencyTask) {
            request.addToObjectHash("strAnswer", taskAnswer);
            // For text, list and currency tasks, an answer equal to the stored strAnswer returns
            // without sending.
            if (taskAnswer.equals(bneSiteTaskSetup.strAnswer))
                return;
        } else if (bneSiteTaskSetup.isTempTask) {
            if (bneSiteTaskSetup.isMultiValueSetup) {
                // Each pair from updatedTempAnswerKeyValues is sent as its own key and value.
                for (String[] keyValuePair : bneSiteTaskSetup.updatedTempAnswerKeyValues(taskAnswer)) {
                    request.addToObjectHash(keyValuePair[0], keyValuePair[1]);
                }
                request.addToObjectHash("isCompleted", bneSiteTaskSetup.canMarkComplete(taskAnswer));
            } else request.addToObjectHash("floatAnswer", taskAnswer);
            // For temperature tasks the comment is sent both as strAnswer and as commentText.
            request.addToObjectHash("strAnswer", commentStr);
            request.addToObjectHash("commentText", commentStr);
        } else if (bneSiteTaskSetup.isNumberTask) {
            // A task with none of these type flags sends only the common fields.
            request.addToObjectHash("intAnswer", taskAnswer);
        }
        updateTaskAtServer(request);
    }

    private void updateTaskAtServer(FNHttpRequest request) {
        // Nothing is sent before the task list has loaded, because the reply is merged into that
        // list.
        if (isEmpty(bneSiteTaskSetupArray)) return;
        // Marks the back screen for reload, as the switch listener and onActivityResult also do
        // after changes.
        willReloadBackScreen = true;
        startHttpWorker((httpRequest, httpResponse) -> {
            BNESiteTaskSetup setup = (BNESiteTaskSetup) httpResponse.resultObject();
            for (int i = 0; i < bneSiteTaskSetupArray.size(); i++) {
                // The entry with the same eoCustChkTaskSetupPK (compared as long values) is
                // replaced and the list redrawn. A reply with no match leaves the list unchanged.
                if (FNObjectUtil.longValue(bneSiteTaskSetupArray.get(i).eoCustChkTaskSetupPK) == FNObjectUtil.longValue(setup.eoCustChkTaskSetupPK)) {
                    bneSiteTaskSetupArray.set(i, setup);
                    setListViewItems(bneSiteTaskSetupArray);
                    break;
                }
            }
        }, request);
    }

    @Override
    public int getListViewResId() {
        return R.id.fnlist;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 101 carrying a selectedMedia extra is handled here. Every other result
        // goes to the superclass.
        if (requestCode == 101 && data != null && data.hasExtra("selectedMedia")) {
            willReloadBackScreen = true;
            updateOnResult(requestCode, resultCode, data);
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    private void openManualTemperatureDialog(FNTemperatureField temperatureField, BNESiteTaskSetup selectedSiteTaskSetup, View clickedRowView) {
        // Returns if a numeric dialog is already showing, so only one is open at a time.
        if (zclNumericDialog != null && zclNumericDialog.isShowing()) return;
        final FNUIEntity metaData = (FNUIEntity) temperatureField.getTag();
        zclNumericDialog = new ZCLNumericDialog(getHostActivity(), true, temperatureField.getTempValue()) {
            @Override
            public void setValue(String result) {
                // Unchanged or incomplete input is ignored. Anything else goes through the range
                // check in setTempField.
                if (TaskSummaryFragment.this.isCheckExistValue(result, selectedSiteTaskSetup.isCompleted(), metaData.getDetail2()))
                    return;
                TaskSummaryFragment.this.setTempField(result, selectedSiteTaskSetup, clickedRowView, metaData);
            }
        };
        // Input is capped at 3 characters, and the minus key is shown so values below zero can be
        // entered.
        zclNumericDialog.setMaxLength(3);
        zclNumericDialog.isShowMinusBtn(true);
        zclNumericDialog.show();
    }

    private boolean isCheckExistValue(String result, boolean isCompleteTask, String taskValue) {
        // The partial inputs "-.", "." and "-" count as unchanged, so they are never sent.
        if (result.equals("-.") || result.equals(".") || result.equals("-")) return true;
        // Both values go through the same number formatting before the case-insensitive compare.
        // An empty old value and an empty result therefore match as "" and "".
        String oldTaskValue = (FNObjectUtil.isEmptyStr(taskValue) ? "" : FNUtil.formatNumber(taskValue, false, true));
        String newTaskValue = (!FNObjectUtil.isEmptyStr(result) ? FNUtil.formatNumber(result, false, true) : result);
        return oldTaskValue.equalsIgnoreCase(newTaskValue);
    }

    public void setTempField(String taskValue, BNESiteTaskSetup selectedSiteTaskSetup, View clickedRowView, FNUIEntity metaData) {
        // Returns while a corrective action dialog is already showing.
        if (correctiveActionDialog != null && correctiveActionDialog.isShowing()) return;
        // An out-of-range reading opens the corrective action dialog. Its message depends on
        // whether the task defines any corrective actions, and the chosen comment and action key
        // go to onTaskComplete.
        if (selectedSiteTaskSetup.isTempOutOfRange(taskValue)) {
            int stringID = FNObjectUtil.isEmpty(selectedSiteTaskSetup.eoCustChkTaskCrctActionArray) ? R.string.temp_warning_without_corrective : R.string.corrective_temp_warning_msg;
            correctiveActionDialog = new CorrectiveActionDialog(selectedSiteTaskSetup.eoCustChkTaskCrctActionArray, FNStringUtil.getStringForID(stringID), selectedSiteTaskSetup.textDesc, selectedSiteTaskSetup.eoCustCorrectiveAction) {
                @Override
                public void submitTaskToServer(String comment, long eoCustCorrectiveActionPK) {
                    TaskSummaryFragment.this.onTaskComplete(taskValue, comment, eoCustCorrectiveActionPK, selectedSiteTaskSetup, clickedRowView, metaData);
                }
            };
            correctiveActionDialog.show();
        } else {
            FNUIUtil.hideKeyboard();
            // An in-range reading is sent with no comment and action key 0. updateOtherTask then
            // adds no corrective action.
            onTaskComplete(taskValue, null, 0L, selectedSiteTaskSetup, clickedRowView, metaData);
        }
    }

    private void onTaskComplete(String answer, String commentStr, long eoCustCorrectiveActionPK, BNESiteTaskSetup bneSiteTaskSetup, View clickedRowView, FNUIEntity metaData) {
        this.bneSiteTaskSetup = bneSiteTaskSetup;
        this.clickedRowView = clickedRowView;
        this.taskAnswer = answer;
        this.commentStr = commentStr;
        isYesNoTask = false;
        this.eoCustCorrectiveActionPK = eoCustCorrectiveActionPK;
        // Records which reading (tempAnswerN, from the field's tag) changed, before updateTask
        // reads the shared state.
        this.bneSiteTaskSetup.lastUpdatedMultiTempKey = metaData.getDetail1();
        updateTask();
    }

    @Override
    public boolean onBackPressed() {
        // While a reload is flagged, back returns reloadBackScreen() instead of the default
        // handling.
        if (willReloadUpdate) return reloadBackScreen();
        else return super.onBackPressed();
    }

    @Override
    public void updateOnResult(int requestCode, int resultCode, Intent data) {
        // Summary mode handles the result itself. Detail mode forwards it to the cached page
        // fragment and stores the page index, so the next detail render reopens that page.
        if (isSummaryPage) super.updateOnResult(requestCode, resultCode, data);
        else {
            HWFragment fragment = taskDetailLoaderAdapter.cachedFragmentAt(taskPager.getCurrentItem());
            itemCount = taskPager.getCurrentItem();
            // If no fragment is cached for the page, the result is dropped, but the index is still
            // stored.
            if (fragment != null) fragment.updateOnResult(requestCode, resultCode, data);
        }
    }
}
