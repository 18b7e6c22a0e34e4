/*
 * Shows one checklist task as a page in the host activity's task pager and sends the user's answer
 * for it to the server. The arguments give the task setup and its paging position, and loadView
 * and dataToView bind them to the views. ZCLTaskComponent reports answers through a listener that
 * stores them in fields and then builds a request. When a completed answer needs a picture, the
 * request waits: permission code 501 opens the scanner, updateOnResult uploads the picked files,
 * and the isOtherTask or isYesNoTask flag decides which request resumes after the upload.
 * updateTaskAtServer replaces the task with the server's copy, refreshes this page and the pager
 * adapter, and may advance to the next page.
 */
package com.calvolia.zipchecklist.revamp.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.android.foundation.entity.FNView;
import com.android.foundation.filepicker.FNFilePicker;
import com.android.foundation.filepicker.listener.FilePickerCallback;
import com.android.foundation.filepicker.model.MediaFile;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNCardView;
import com.android.foundation.ui.component.FNDropDown;
import com.android.foundation.ui.component.FNImageInfoTile;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNViewPager;
import com.android.foundation.util.FNEnum;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;
import com.calvolia.cloud.entity.EOFile;
import com.calvolia.cloud.handler.BNEFileHandler;
import com.calvolia.cloud.handler.HWCloudService;
import com.calvolia.cloud.ui.AttachmentMainFragment;
import com.calvolia.foundation.entity.EOCommentDetail;
import com.calvolia.foundation.entity.EOCustUser;
import com.calvolia.zipchecklist.activities.R;
import com.calvolia.zipchecklist.revamp.bean.BNEFileData;
import com.calvolia.zipchecklist.revamp.bean.BNEFiles;
import com.calvolia.zipchecklist.revamp.bean.BNESiteTaskSetup;
import com.calvolia.zipchecklist.revamp.entity.EOCustCorrectiveAction;
import com.calvolia.zipchecklist.revamp.entity.EOCustRole;
import com.calvolia.zipchecklist.revamp.ui.adapter.TaskDetailLoaderAdapter;
import com.calvolia.zipchecklist.revamp.ui.component.ZCLTaskComponent;
import com.calvolia.zipchecklist.revamp.ui.dailog.CorrectiveActionDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TaskDetailFragment extends AttachmentMainFragment implements FNImageInfoTile.OnComponentActionListener {
    private BNESiteTaskSetup bneSiteTaskSetup;
    private ZCLTaskComponent zclTaskComponent;
    FNImageInfoTile fnImageInfoTile;
    boolean isDetails, isFromHistoricalPage;
    private boolean isTaskEscalation;

    private FNDropDown correctiveAction;
    /**
     * Corrective action chosen for the next request; 0 means none, and then updateOtherTask sends
     * updateTaskStatus and omits the eoCustCorrectiveAction parameter.
     */
    private long eoCustCorrectiveActionPK;
    private String commentStr;
    private FNTextView taskDesc;
    FNViewPager fnViewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private FNCardView attachmentTile;
    FNCardView taskExplanationTile;
    /**
     * itemPosition is this page's zero-based index in the pager; totalItems is compared against it
     * to hide the switch card and to stop moveToNext.
     */
    private int totalItems, itemPosition;
    private FNTextView attachmentTileTitle,escalatedBtn,commentTileTitle;
    private FNTextView commentsBtn;
    /**
     * Latest answer state from the task component or the corrective dialog, kept in fields so the
     * request can be built later, after a picture upload.
     */
    private String taskAnswer;
    private boolean isBoolAnswer, isCompleted;
    private ArrayList<EOCustRole> eoCustRoleArray;
    private ArrayList<EOCustUser> eoCustUserArray;
    /**
     * Set when the corrective dropdown starts the update; it changes which server action is chosen
     * and suppresses the comment fields for temperature tasks, and updateTaskAtServer clears it.
     */
    boolean isCorrectiveDropDown;
    /**
     * isOtherTask and isYesNoTask mark an update deferred until a required picture is uploaded;
     * onUploadFinishAttachment reads them to resume the right request.
     */
    private boolean isOtherTask;
    private boolean isYesNoTask;
LinearLayout explanationView;
    FNCardView cardView;
    TaskSummaryFragment taskSummaryFragment;

    FNButton submitButton;

    @Override
    protected void getArgs() {
        totalItems = getArgsInt("total");
        itemPosition = getArgsInt("position");
        isDetails = getArgsBoolean("isDetails");
        isFromHistoricalPage = getArgsBoolean("isHistorical");
        isTaskEscalation = getArgsBoolean("isTaskEscalation");
        bneSiteTaskSetup = (BNESiteTaskSetup) getParcelable("bneSiteTaskSetup");
        eoCustRoleArray = getParcelableArrayList("eoCustRoleArray");
        eoCustUserArray = getParcelableArrayList("eoCustUserArray");
    }


    @Override
    protected void loadView() {
        submitButton = (FNButton) findViewById(R.id.submitButton);
        fnImageInfoTile = (FNImageInfoTile) findViewById(R.id.fnswape);
        correctiveAction =  (FNDropDown) findViewById(R.id.corrective_drop_down);
        escalatedBtn = (FNTextView) findViewById(R.id.escalatedBtn);
        attachmentTileTitle = (FNTextView) findViewById(R.id.attachment_tile_title);
        commentTileTitle = (FNTextView) findViewById(R.id.comments_tile_title);
        zclTaskComponent = (ZCLTaskComponent) findViewById(R.id.task_component);
        commentsBtn = (FNTextView) findViewById(R.id.comments_tile);
        attachmentTile = (FNCardView) findViewById(R.id.attachment_tile);
        taskExplanationTile = (FNCardView) findViewById(R.id.explanation_tile);
        taskDesc = (FNTextView) findViewById(R.id.text_description);
        // The pager belongs to the host activity, not to this fragment's layout, so it outlives
        // this page.
        fnViewPager = (FNViewPager) getHostActivity().findViewById(R.id.task_pager);
        this.explanationView=(LinearLayout) findViewById(R.id.explanationView);
    }

    @Override
    protected void setClickListeners() {
        escalatedBtn.setOnClickListener(this);
        correctiveAction.setOnClickListener(this);
        commentsBtn.setOnClickListener(this);
        attachmentTile.setOnClickListener(this);
        taskExplanationTile.setOnClickListener(this);
        fnImageInfoTile.setOnActionListener(this);
        // In escalation mode the fragment shows a single task, so no page listener is attached.
        // The listener is removed with the view (onDestroyView), as the pager outlives this page.
        if (!isTaskEscalation) {
            fnViewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                }

                // On every scroll the summary fragment's accessibility is refreshed, and the
                // switch card is hidden while the page at index totalItems is showing, e.g. index
                // 10 when totalItems is 10.
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    getCurrentFragment().setAccessibility();
                    getCardView().setVisibility(totalItems == position ? View.GONE : View.VISIBLE);
                }

                public void onPageScrollStateChanged(int state) {
                }
            });

        }


    }

    @Override
    public void onDestroyView() {
        // pageChangeListener stays null in escalation mode, so there is nothing to remove then.
        if (pageChangeListener != null)
            fnViewPager.removeOnPageChangeListener(pageChangeListener);
        super.onDestroyView();
    }

    @Override
    protected void setAccessibility() {
        // Without a task setup there is nothing to enable or hide, so the views keep their layout
        // defaults.
        if(isEmpty(bneSiteTaskSetup)) return;
        // This only ever shows the dropdown; with no corrective actions its visibility is left as
        // the layout sets it.
        if (!isEmpty(bneSiteTaskSetup.eoCustChkTaskCrctActionArray))
            correctiveAction.setVisibility(View.VISIBLE);
        // Historical data is read-only, so the dropdown is disabled there.
        correctiveAction.setEnabled(!isTaskEscalationDateOrIsFromHistorical());
        taskExplanationTile.setVisibility(isTaskEscalation && isNonEmptyStr(bneSiteTaskSetup.expDescription) ? View.VISIBLE : View.GONE);
        // Escalation needs someone to escalate to, so the button shows only when roles or users
        // were passed, and never on the escalation or historical screens.
        escalatedBtn.setVisibility(((!isEmpty(eoCustRoleArray)) || (!isEmpty(eoCustUserArray))) && !isTaskEscalation && !isFromHistoricalPage ? View.VISIBLE : View.GONE);
        // A task that requires a picture but has no files yet gets a dimmed, disabled tile, so it
        // cannot be attached through the tile; its picture comes through the completion path
        // instead.
        boolean isDisable = bneSiteTaskSetup.isPictureReqd && isEmpty(bneSiteTaskSetup.eoChkTaskFileDetailArray);
        attachmentTile.setEnabled(!isDisable);
        attachmentTile.setAlpha(!isDisable?1f:.5f);
    }

    public boolean isTaskEscalationDateOrIsFromHistorical()
    {
        // True for the historical page, or for an escalated task whose setup reports itself
        // historical; both make the task component read-only.
        return (isFromHistoricalPage || (isTaskEscalation && bneSiteTaskSetup.isHistoricalTask()));
    }

    @Override
    protected void dataToView() {
        if(isEmpty(bneSiteTaskSetup)) return;
        FNUIUtil.setBackgroundRect(explanationView, FNUIUtil.getColor(com.calvolia.zipchecklist.R.color.blue_color_new),getDimension(com.calvolia.zipchecklist.R.dimen._20dp));
        // Shows the description of the stored corrective action as the dropdown hint; if no
        // primary key matches, the hint is left unchanged.
        for (EOCustCorrectiveAction custCorrectiveAction : bneSiteTaskSetup.eoCustChkTaskCrctActionArray) {
            if (custCorrectiveAction.primaryKey == bneSiteTaskSetup.eoCustCorrectiveAction) {
                correctiveAction.setHint(custCorrectiveAction.description);
            }
        }
        taskDesc.setText(bneSiteTaskSetup.textDesc);
        fnImageInfoTile.setcenterImage(bneSiteTaskSetup.cdnImgUrl);
        fnImageInfoTile.hidePrevIcon(itemPosition == 0);
        fnImageInfoTile.hideNextIcon(isTaskEscalation);
        // For itemPosition 2 and totalItems 10 this shows "3 of 10"; escalation shows just "3" and
        // then hides the page view.
        fnImageInfoTile.setTotlePage(isTaskEscalation ? String.valueOf((itemPosition + 1)) : ((itemPosition + 1) + " of " + totalItems));
        fnImageInfoTile.setTotalPageCardViewColor(R.color.gray);
        if (isTaskEscalation)
            fnImageInfoTile.hideTotalPageView();
        // Both counts come from the current arrays, so a call after an upload or a server update
        // shows the new totals.
        attachmentTileTitle.setText(FNStringUtil.getStringForID(R.string.attach_file_count, bneSiteTaskSetup.eoChkTaskFileDetailArray.size()));
        commentTileTitle.setText(FNStringUtil.getStringForID(R.string.comment_count, bneSiteTaskSetup.eoChkTaskCommentDetailArray.size()));
        zclTaskComponent.setComponent(bneSiteTaskSetup,isTaskEscalationDateOrIsFromHistorical());
        // Each callback stores its values in fields before updating, because the update may be
        // deferred until a picture upload finishes.
        zclTaskComponent.setOnCompleteListener(new ZCLTaskComponent.OnComponentActionListener() {
            @Override
            public void onTaskComplete(String answer, String comment, long crctActionPK) {
                taskAnswer = answer;
                commentStr = comment;
                eoCustCorrectiveActionPK = crctActionPK;
                updateTask();
            }

            @Override
            public void onBooleanTaskComplete(boolean isCompleted, String comment, boolean answer, long crctActionPK) {
                TaskDetailFragment.this.isCompleted = isCompleted;
                isBoolAnswer = answer;
                commentStr = comment;
                eoCustCorrectiveActionPK = crctActionPK;
                updateBoolAnswerTask();
            }
        });
    }

    @Override
    public void execute(View view) {
        if (view.getId() == R.id.attachment_tile)
            openImagePicker();
        else if (view.getId() == R.id.corrective_drop_down)
            showCorrectiveTypePopup();
        else if (view.getId() == R.id.comments_tile)
            openComments();
        else if (view.getId() == R.id.explanation_tile) {
            Bundle args = new Bundle();
            args.putString("headerTxt", FNStringUtil.getStringForID(R.string.taskexplanation_text));
            args.putString("textDescription", bneSiteTaskSetup.expDescription);
            args.putString("taskHeader", bneSiteTaskSetup.textDesc);
            updateFragment(new TaskExplanationAndNotes(), args);
        }
        else if (view.getId() == R.id.escalatedBtn)
            openEscalationScreen();
    }

    /**
     * Users are passed under the key eoEmpMainArrayForAssign, while this fragment reads them as
     * eoCustUserArray.
     */
    private void openEscalationScreen() {
        Bundle args = new Bundle();
        args.putString("headerTxt", FNStringUtil.getStringForID(R.string.escalation_task));
        args.putParcelableArrayList("eoCustRoleArray", eoCustRoleArray);
        args.putParcelableArrayList("eoEmpMainArrayForAssign", eoCustUserArray);
        args.putParcelable("bneSiteTaskSetup", bneSiteTaskSetup);
        updateFragment(new EscalateTaskFragment(), args);
    }

    /**
     * Looked up once in the host activity and cached, since the page listener asks for it on every
     * scroll.
     */
    private FNCardView getCardView() {
        if (cardView == null)
            cardView = (FNCardView) getHostActivity().findViewById(R.id.switch_card);
        return cardView;
    }

    public void moveToNext() {
        // Stops at index totalItems, the same index at which the page listener hides the switch
        // card.
        if (itemPosition == totalItems) return;
        fnViewPager.setCurrentItem(itemPosition + 1);
    }

    private void moveToPrev() {
        // There is no lower bound here; the previous icon is hidden on index 0 instead.
        fnViewPager.setCurrentItem((itemPosition) - 1);
    }

    private void openImagePicker() {
        if(!currentUser().isCloudConnected()) {
            showErrorIndicator(com.calvolia.zipchecklist.R.string.cloud_conn_not_conf);
            return;
        }
        // With no files yet the picker opens straight away; otherwise the attached files list
        // opens, where more can be added.
        if (isEmpty(bneSiteTaskSetup.eoChkTaskFileDetailArray))
            FNUtil.startImagePicker(getHostActivity(), false);
        else openAttachFileFragment();
    }

    private void openAttachFileFragment() {
        Bundle args = new Bundle();
        args.putString("headerTxt", FNStringUtil.getStringForID(com.calvolia.zipchecklist.R.string.attach_files));
        args.putParcelableArrayList("eoFileArray", eoFileArray());
        // The header key is attached only when attachmentHeaderPk returns a value.
        if (attachmentHeaderPk() != null)
            args.putLong("headerPk", attachmentHeaderPk());
        args.putParcelable("bneSiteTaskSetup", bneSiteTaskSetup);
        AttachFilesFragment attachFilesFragment = new AttachFilesFragment();
        attachFilesFragment._entity = attachmentEntity();
        updateFragment(attachFilesFragment, args);
    }

    @Override
    public void updateOnResult(int reqCode, int resCode, Intent data) {
        FNFilePicker.getPickedFiles(getContext(), data, new FilePickerCallback() {
            @Override
            public void onSuccess(ArrayList<MediaFile> files) {
                // An empty pick is ignored, so no upload starts and no pending update resumes.
                if (isEmpty(files)) return;
                BNEFileHandler uploader = getFileHandler();
                if (attachmentEntity() != null) uploader.entity = attachmentEntity();
                // A positive task key puts the uploader in update mode against that header;
                // otherwise the files go up without a header id.
                if (attachmentHeaderPk() != null && attachmentHeaderPk() > 0) {
                    uploader.headerId = attachmentHeaderPk();
                    uploader.isUpdate = true;
                }
                for (MediaFile mFile : files) {
                    EOFile eoFile = new EOFile(mFile);
                    uploader.addFile(eoFile);
                }
                // The upload runs through the cloud service; only a non-empty result reaches
                // onUploadFinishAttachment, so a failed upload leaves any pending update waiting.
                new HWCloudService(uploader, res -> {
                    if (isNonEmpty(res))
                        onUploadFinishAttachment((BNEFileData) res.resultObject());
                }).start(FNEnum.UPLOAD);
            }

            @Override
            public void onError() {
            }
        }, true);
    }

    /**
     * Merges the upload result into the task, then resumes the request deferred by
     * updateBoolAnswerTask or updateTask; with neither pending, the attached files list reopens
     * and the previous screen is marked for reload.
     */
    private void onUploadFinishAttachment(BNEFileData response) {
        if (isNonEmpty(response))
            updateFileArray(response);
        if (isYesNoTask)
            updateYesNoTask();
        else if (isOtherTask)
            updateOtherTask();
        else {
            willReloadBackScreen = true;
            openAttachFileFragment();
        }
    }

    protected void onUploadFinish(ArrayList<EOFile> eoFiles, ArrayList<EOCommentDetail> commentDetailArray) {

    }

    protected void onUploadFinishResult(FNHttpResponse result) {

    }

    @Override
    protected String attachmentMID() {
        return null;
    }

    @Override
    protected Long attachmentHeaderPk() {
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

    /**
     * Adds the new file and comment details to the task's arrays so the tile counts grow, and
     * stores the site task key so later requests can send eoChkSiteTaskPK.
     */
    private void updateFileArray(BNEFileData response) {
        if (isNonEmpty(response.chkTaskFileArray))
            bneSiteTaskSetup.eoChkTaskFileDetailArray.addAll(response.chkTaskFileArray);
        if (response.eoChkTaskCommentDetail != null)
            bneSiteTaskSetup.eoChkTaskCommentDetailArray.add(response.eoChkTaskCommentDetail);
        bneSiteTaskSetup.eoChkSiteTaskPK = response.eoChkSiteTaskPK;
    }

    @Override
    protected BNEFileHandler getFileHandler() {
        // The base handler is given the current task so the upload is tied to it.
        BNEFiles fileHandler = (BNEFiles) super.getFileHandler();
        fileHandler.bneSiteTaskSetup = bneSiteTaskSetup;
        return fileHandler;
    }

    private void updateTask() {
        // A picture is required only when the answer would complete the task; then
        // isPictureReqEditText is set and the request waits for the upload.
        if (bneSiteTaskSetup.canMarkComplete(taskAnswer) && bneSiteTaskSetup.isPictureReqd) {
            isOtherTask = true;
            bneSiteTaskSetup.isPictureReqEditText = true;
            updateIsPictureReq();
        } else updateOtherTask();
    }

    private void updateOtherTask() {
        String action;

        // Action choice, e.g. a single-value temperature task with corrective action 42 chosen in
        // the dropdown goes to updateCrctTaskWithTemp, while the same task with no action goes to
        // updateTaskStatus.
        if (bneSiteTaskSetup.isMultiValueSetup && !isCorrectiveDropDown)
            action = "HWZipChecklistBean_updateMultiValTask";
        else if (eoCustCorrectiveActionPK == 0)
            action = "HWZipChecklistBean_updateTaskStatus";
        else action = "HWZipChecklistBean_updateCrctTaskWithTemp";

        FNHttpRequest fnHttpRequest = FNHttpUtil.initPostRequest(action, new FNView(zclTaskComponent), application().actionURLs(action));
        fnHttpRequest.addToObjectHash("eoCustChkTaskSetupPK", bneSiteTaskSetup.eoCustChkTaskSetupPK);
        if (eoCustCorrectiveActionPK != 0)
            fnHttpRequest.addToObjectHash("eoCustCorrectiveAction", eoCustCorrectiveActionPK);
        // The site task key is sent only once one exists, e.g. after an upload or an earlier
        // update returned it.
        if (bneSiteTaskSetup.eoChkSiteTaskPK > 0)
            fnHttpRequest.addToObjectHash("eoChkSiteTaskPK", bneSiteTaskSetup.eoChkSiteTaskPK);

        fnHttpRequest.addToObjectHash("isOnDemand", bneSiteTaskSetup.isOnDemand);
        fnHttpRequest.addToObjectHash("eoSiteDayChklistPK", bneSiteTaskSetup.eoSiteDayChklistPK);
        fnHttpRequest.addToObjectHash("busiDate", getSelectedDate().toServerFormat());

        fnHttpRequest.setResultEntityType(BNESiteTaskSetup.class);

        // Yes/no tasks send the stored boolean answer and completion; all other types derive
        // completion from the answer text.
        if (bneSiteTaskSetup.isYesNoTask) {
            fnHttpRequest.addToObjectHash("boolAnswer", isBoolAnswer);
            fnHttpRequest.addToObjectHash("isCompleted", isCompleted);
            updateTaskAtServer(fnHttpRequest);
        } else {
            // Any non-empty answer counts as completed here; a type with no matching flag below
            // sends no request.
            fnHttpRequest.addToObjectHash("isCompleted", FNObjectUtil.isNonEmptyStr(taskAnswer));
            if (bneSiteTaskSetup.isTextTask || bneSiteTaskSetup.isListTask || bneSiteTaskSetup.isCurrencyTask) {
                fnHttpRequest.addToObjectHash("strAnswer", taskAnswer);
                updateTaskAtServer(fnHttpRequest);
            } else if (bneSiteTaskSetup.isNumberTask) {
                fnHttpRequest.addToObjectHash("intAnswer", taskAnswer);
                updateTaskAtServer(fnHttpRequest);
            } else if (bneSiteTaskSetup.isTempTask) {
                if (bneSiteTaskSetup.isMultiValueSetup) {
                    // Multi-value temperatures are split into field name and value pairs by the
                    // task setup.
                    for (String[] keyValField : bneSiteTaskSetup.updatedTempAnswerKeyValues(taskAnswer)) {
                        fnHttpRequest.addToObjectHash(keyValField[0], keyValField[1]);
                    }
                    // isCompleted is put again here from canMarkComplete, after the value set
                    // above from whether the answer is non-empty.
                    fnHttpRequest.addToObjectHash("isCompleted", bneSiteTaskSetup.canMarkComplete(taskAnswer));
                } else
                    fnHttpRequest.addToObjectHash("floatAnswer", taskAnswer);
                // The comment is sent both as strAnswer and as commentText, but not when the
                // dropdown started the update.
                if (!isCorrectiveDropDown) {
                    fnHttpRequest.addToObjectHash("strAnswer", commentStr);
                    fnHttpRequest.addToObjectHash("commentText", commentStr);
                }
                updateTaskAtServer(fnHttpRequest);
            }
        }
    }


    /**
     * The picture step applies only when marking complete on a picture-required task and the
     * answer or completion actually changes; otherwise the update goes ahead directly.
     */
    private void updateBoolAnswerTask() {
        if (isCompleted && bneSiteTaskSetup.isPictureReqd &&
                (bneSiteTaskSetup.isCompleted() != isCompleted || bneSiteTaskSetup.boolAnswer != isBoolAnswer)) {
            isYesNoTask = true;
            updateIsPictureReq();
        } else updateYesNoTask();
    }

    private void updateYesNoTask() {
        FNHttpRequest fnHttpRequest = FNHttpUtil.initPostRequest("HWZipChecklistBean_updateTaskStatus", new FNView(zclTaskComponent),
                application().actionURLs("HWZipChecklistBean_updateTaskStatus"));
        fnHttpRequest.addToObjectHash("eoCustChkTaskSetupPK", bneSiteTaskSetup.eoCustChkTaskSetupPK);
        if (eoCustCorrectiveActionPK != 0)
            fnHttpRequest.addToObjectHash("eoCustCorrectiveAction", eoCustCorrectiveActionPK);
        if (bneSiteTaskSetup.eoChkSiteTaskPK > 0)
            fnHttpRequest.addToObjectHash("eoChkSiteTaskPK", bneSiteTaskSetup.eoChkSiteTaskPK);
        fnHttpRequest.addToObjectHash("isOnDemand", bneSiteTaskSetup.isOnDemand);
        fnHttpRequest.addToObjectHash("eoSiteDayChklistPK", bneSiteTaskSetup.eoSiteDayChklistPK);
        fnHttpRequest.addToObjectHash("isCompleted", isCompleted);
        fnHttpRequest.addToObjectHash("boolAnswer", isBoolAnswer);
        fnHttpRequest.addToObjectHash("commentText", commentStr);
        fnHttpRequest.addToObjectHash("busiDate", getSelectedDate().toServerFormat());
        fnHttpRequest.setResultEntityType(BNESiteTaskSetup.class);
        // Nothing is sent when completion and answer both match the stored task, e.g. tapping an
        // already chosen answer.
        if (bneSiteTaskSetup.isCompleted() != isCompleted || bneSiteTaskSetup.boolAnswer != isBoolAnswer) {
            updateTaskAtServer(fnHttpRequest);
        }
    }

    private void updateIsPictureReq() {
        // Request code 501 links this request to permissionGranted, which opens the scanner.
        getHostActivity().requestPermission(501);
    }

    @Override
    public void permissionGranted(int reqCode) {
        if (reqCode == 501) pictureReqImagePicker();
    }

    private void pictureReqImagePicker() {
        // Uploads need a cloud connection, so without one an error shows and the deferred update
        // stays pending.
        if(!currentUser().isCloudConnected()) {
            showErrorIndicator(com.calvolia.zipchecklist.R.string.cloud_conn_not_conf);
            return;
        }
        startFNScanner();
    }

    @Override
    protected void startFNScanner() {
        // 50 * 1024 * 1024 is computed in int, giving 52,428,800, which fits, and is then widened
        // to long.
        FNUtil.startFNCamScanner(getHostActivity(), 10, (long) (50 * 1024 * 1024), false);
    }

    private void updateTaskAtServer(FNHttpRequest fnHttpRequest) {
        // Pending flags are cleared before sending, so a later upload only reopens the files list
        // instead of repeating this update.
        isYesNoTask = false;
        isOtherTask = false;
        isCorrectiveDropDown = false;
        // The summary screen is flagged to reload, because this task's state is about to change.
        changeWillReload();
        startHttpWorker((request, result) -> {
            // The server's copy replaces the local task, so the redraw and the adapter see the
            // saved state.
            bneSiteTaskSetup = (BNESiteTaskSetup) result.resultObject();
            dataToView();
            setAccessibility();
            TaskDetailLoaderAdapter adapter = (TaskDetailLoaderAdapter) fnViewPager.getAdapter();
            // In escalation there is no pager list to keep in step, so the adapter is left alone.
            if (!isTaskEscalation && adapter != null) {
                adapter.updateCurrentObject(itemPosition, bneSiteTaskSetup);
                adapter.notifyDataSetChanged();
            }
            // Yes/no tasks advance only when completed, and the value types advance on any save,
            // except a multi-value temperature task that is still incomplete.
            if (isCompleted || bneSiteTaskSetup.isTempTask || bneSiteTaskSetup.isCurrencyTask ||
                    bneSiteTaskSetup.isTextTask || bneSiteTaskSetup.isNumberTask || bneSiteTaskSetup.isListTask) {
                if (bneSiteTaskSetup.isTempTask && bneSiteTaskSetup.isMultiValueSetup && !bneSiteTaskSetup.isCompleted())
                    return;
                moveToNext();
            }
        }, fnHttpRequest);
    }

    public void onActivityResult(int reqCode, int resCode, Intent data) {
        // A BACK_SCREEN_RESULT marks the previous screen for reload before normal handling.
        if (reqCode == BACK_SCREEN_RESULT) willReloadBackScreen = true;
        super.onActivityResult(reqCode, resCode, data);
    }

    public void showCorrectiveTypePopup() {
        isCorrectiveDropDown = true;
        // Seeds the answer fields from the stored task, so changing the corrective action re-sends
        // the current answer with it.
        isCompleted = bneSiteTaskSetup.isCompleted();
        isBoolAnswer = bneSiteTaskSetup.boolAnswer;
        // With an existing corrective action on a completed task, a temperature task re-sends its
        // float answer; otherwise the number or text answer is used.
        if (bneSiteTaskSetup.eoCustCorrectiveAction != 0 && isCompleted)
            taskAnswer = bneSiteTaskSetup.isNumberTask ? String.valueOf(bneSiteTaskSetup.intAnswer)
                    : !bneSiteTaskSetup.isTempTask ? bneSiteTaskSetup.strAnswer
                    : String.valueOf(bneSiteTaskSetup.floatAnswer);
        else
            taskAnswer = bneSiteTaskSetup.isNumberTask ? String.valueOf(bneSiteTaskSetup.intAnswer) : bneSiteTaskSetup.strAnswer;
        // Submitting the dialog stores the chosen action key and runs updateOtherTask with
        // isCorrectiveDropDown still set.
        new CorrectiveActionDialog(bneSiteTaskSetup.eoCustChkTaskCrctActionArray, "", false, "", bneSiteTaskSetup.eoCustCorrectiveAction) {
            @Override
            public void submitTaskToServer(String comment, long crctPK) {
                eoCustCorrectiveActionPK = crctPK;
                updateOtherTask();
            }
        }.show();
    }

    private void openComments() {
        Bundle args = new Bundle();
        args.putString("headerTxt", FNStringUtil.getStringForID(R.string.comments));
        args.putParcelable("bneSiteTaskSetup", bneSiteTaskSetup);
        updateFragment(new CommentEscalateFragment(), args);
    }





    @Override
    protected int fragmentLayout() {
        return R.layout.task_detail;
    }

    @Override
    public String emptyPageText() {
        return FNStringUtil.getStringForID(R.string.no_comments);
    }

    @Override
    public int getListViewResId() {
        return R.id.comment_list;
    }


    @Override
    public void onNextClick() {
        moveToNext();
    }

    @Override
    public void onPreviousClick() {
        moveToPrev();
    }

    /**
     * Cached from the host only when its current fragment is a TaskSummaryFragment; otherwise this
     * returns null and tries again on the next call.
     */
    private TaskSummaryFragment getCurrentFragment() {
        if (taskSummaryFragment == null) {
            if (getHostActivity().getCurrentFragment() instanceof TaskSummaryFragment)
                taskSummaryFragment = (TaskSummaryFragment) getHostActivity().getCurrentFragment();
        }
        return taskSummaryFragment;
    }

    public void changeWillReload() {
        // The reload flag is set only when the summary fragment is the host's current fragment.
        if (getHostActivity().getCurrentFragment() instanceof TaskSummaryFragment) {
            getCurrentFragment().willReloadUpdate = true;
        }
    }
}
