/*
 * Shows site tasks one per page in a swipeable pager, with a tile bar for comments, follow-up,
 * attachments, sharing and assignment that acts on eoSiteTask, the task of the page last scrolled
 * to. Arguments supply the task list, which is sorted, and the starting page; scrolling updates
 * the current task, the tile icons and the position mirrored on the owning TaskFragment. The page
 * after the last task swaps the tiles for a Done footer that hands control back to TaskFragment.
 * Tile actions open child screens or send HTTP requests, and their results come back through
 * onHttpSuccess, onActivityResult or onUploadFinish, which patch the current task's comments,
 * files and counts. Those changes set willReloadOnBack here and on TaskFragment, so going back
 * reloads the earlier screen.
 */
package com.calvolia.zipchecklist.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.sorting.FNListSort;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNViewPager;
import com.android.foundation.ui.fragment.FNFragmentLoader;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.cloud.entity.EOFile;
import com.calvolia.cloud.entity.EOFileDetail;
import com.calvolia.cloud.ui.AttachmentMainFragment;
import com.calvolia.foundation.entity.EOCommentDetail;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.bean.BNETaskData;
import com.calvolia.zipchecklist.entity.EOCustCatChkList;
import com.calvolia.zipchecklist.entity.EOSiteTask;
import com.calvolia.zipchecklist.ui.adapter.TaskDetailLoaderAdapter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Extends AttachmentMainFragment, whose hooks near the end of the class point attachment handling
 * at the current task.
 */
public class TaskDetailFragment extends AttachmentMainFragment {
    
    /**
     * Tasks shown one per page; index taskArray.size() is treated as the page after the last task.
     */
    private ArrayList<EOSiteTask> taskArray;
    /**
     * Starts as the first task and is what every tile action and result handler reads and patches.
     */
    private EOSiteTask eoSiteTask;
    private String freqTypeID;
    
    //  middle
    FNViewPager fnViewPager;
    /**
     * Kept in step by onPageScrolled and copied to TaskFragment; equals taskArray.size() on the
     * page after the last task.
     */
    private int currPagePosition;

    /**
     * When true, entering and leaving the page after the last task also hides and shows
     * TaskFragment's switch container.
     */
    boolean islastPage;
    
    ///private flags
    private FNImageView flagImg;
    private FNTextView flagImgLbl;
    
    // comment
    private View commentContainer;
    
    private FNImageView addCommentTile;
    private FNTextView addCommentLbl;
    private View addCommentContainer;
    
    //attach
    private View attachContainer;
    private FNImageView attachFileTile;
    private FNTextView attachFileLbl;
    
    //Share
    private View shareTileContainer;
    private FNImageView shareTile;
    
    private View assignTaskBtn;
    private FNImageView assignToTask;
    private FNTextView assignTaskLbl;

    /**
     * Files added and removed by the latest attachment result; updateFileArray applies both lists
     * to the current task's file details.
     */
    private ArrayList<EOFile> insertedFiles = new ArrayList<EOFile>();
    private ArrayList<EOFile> deletedFiles = new ArrayList<EOFile>();
    
    private BNETaskData bneTasksData;
    
    boolean isGoToBackOnLastTask=true;
    LinearLayout footerLayout;
    LinearLayout itemBottomView;
    private FNButton saveButton;
    
    TaskFragment taskFragment;
    /**
     * Set by changeWillReload; makes onBackPressed reload the previous screen instead of the
     * default back step.
     */
    private boolean willReloadOnBack;

   @Override
    protected void getArgs() {


       // A checklist argument takes precedence; without one, the bare list under "taskArray" is
       // used.
       EOCustCatChkList eoCustCatChkList = (EOCustCatChkList) getParcelable("eoCustCatChkList");
       if(eoCustCatChkList!=null){
           taskArray = eoCustCatChkList.eoSiteTaskArray;

       }else {
           taskArray = getParcelableArrayList("taskArray");
       }
       currentpos = getArguments().getInt("position", 0);
        // Sorted before any page index is used, so the start position counts in the sorted order.
        FNListSort.sort(taskArray, "displayOrder", "eoCustTaskSetup_displayOrder", "eoCustTaskSetup_description");
        freqTypeID = getArguments().getString("frqTypeID");
        // Needs at least one task; the first is used until the pager reports a scroll.
        eoSiteTask = this.taskArray.get(0);
		isGoToBackOnLastTask = getArguments().getBoolean("isGoToBackOnLastTask", false);
        islastPage = getArguments().getBoolean("isLastPage", true);
        bneTasksData = (BNETaskData) getParcelable("bneTasksData");

       // A start position one past the last task wraps to the first page: with five tasks,
       // position 5 gives page 0, while position 3 stays 3.
       if(currentpos==taskArray.size()){
           currPagePosition = 0;
       }else{
           currPagePosition = currentpos;
       }

    }

    @Override
    protected int fragmentLayout() {
        return R.layout.fragment_task_detail;
    }

    @Override
    protected void loadView() {
        setRetainInstance(false);
        fnViewPager = findViewById(R.id.fragmentLoaderviewpager);

        addCommentTile = findViewById(R.id.addCommentTile);
        addCommentLbl = findViewById(R.id.addCommentLbl);
        attachFileTile = findViewById(R.id.attachFileTile);
        attachFileLbl = findViewById(R.id.attachFileLbl);
        shareTile = findViewById(R.id.shareTile);
        flagImg = findViewById(R.id.flagImg);
        flagImgLbl = findViewById(R.id.flagImgLbl);
        assignToTask = findViewById(R.id.assignTaskImageView);
        assignTaskLbl = findViewById(R.id.assignTaskLblView);
        assignTaskBtn = findViewById(R.id.assignTaskBtn);
        addCommentContainer = findViewById(R.id.addCommentContainer);
        attachContainer = findViewById(R.id.attachContainer);
        commentContainer = findViewById(R.id.commentContainer);
        shareTileContainer = findViewById(R.id.shareTileContainer);
        itemBottomView=findViewById(R.id.itemBottomView);
        footerLayout=findViewById(R.id.footerLayout);
        saveButton=findViewById(R.id.submitButton);

        // Only the submit button is offered, relabelled Done on the page after the last task.
        findViewById(R.id.cancelButton).setVisibility(View.GONE);

    }

    @Override
    public void setClickListeners() {
        assignTaskBtn.setOnClickListener(this);
        addCommentContainer.setOnClickListener(this);
        attachContainer.setOnClickListener(this);
        commentContainer.setOnClickListener(this);
        shareTileContainer.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void dataToView() {
        // With no task nothing is bound and the page listener below is never attached.
        if (eoSiteTask == null) {
            return;
        }
        setAccessibility();

        setBottomBtnColors();

        // The adapter is made once and then only notified, so reloadPage and the follow-up dialog
        // refresh pages in place.
        if(fnViewPager.getAdapter() == null){
            fnViewPager.setAdapter(new TaskDetailLoaderAdapter(getChildFragmentManager(), taskArray,this,islastPage));
        }
        else{
            fnViewPager.getAdapter().notifyDataSetChanged();
        }
        // Restores the page chosen in getArgs or reached by the last scroll.
        fnViewPager.setCurrentItem(currPagePosition);
        // Each call replaces the listener that an earlier call added.
        fnViewPager.clearOnPageChangeListeners();
        fnViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // ViewPager calls this repeatedly during a drag with the left-most visible page,
                // so currPagePosition can change before the scroll settles.
                currPagePosition = position;
                if (getTaskFragment() != null) {
                    getTaskFragment().currPagePosition = currPagePosition;
                }

                // the page after the last task shows the footer with the done button
                if (position == taskArray.size()) {
                    itemBottomView.setVisibility(View.INVISIBLE);
                    if (islastPage) {
                        if (getTaskFragment() != null) {
                            getTaskFragment().showSwitchContainerlayout(false);
                        }
                    }
                    footerLayout.setVisibility(View.VISIBLE);
                    saveButton.setText(getString(R.string.done));
                } else {
                    itemBottomView.setVisibility(View.VISIBLE);
                    footerLayout.setVisibility(View.GONE);
                    // Only real task pages change eoSiteTask; on the page after the last task it
                    // stays the last task viewed.
                    eoSiteTask = taskArray.get(position);
                    if (islastPage) {
                        if (getTaskFragment() != null) {
                            getTaskFragment().showSwitchContainerlayout(true);
                        }
                    }
                    // Only the icons are refreshed here; enabled states come from
                    // setAccessibility, which runs in dataToView.
                    setBottomBtnColors();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });

    }

    @Override
    protected void setAccessibility() {
        if(eoSiteTask==null){
           return;
        }
        boolean isCurrentTask = eoSiteTask.isCurrentTask();
        // An assigned, completed current task lets the assign tile follow the assignment's
        // isActive flag; any other task allows assigning only while it is current.
        if (isCurrentTask && eoSiteTask.assignToMap != null && eoSiteTask.isCompleted) {
            assignTaskBtn.setEnabled(eoSiteTask.assignToMap.isActive);
        } else {
            assignTaskBtn.setEnabled(isCurrentTask);
        }
        // Also enabled on a follow-up task, so followUP can act on it.
        addCommentContainer.setEnabled(isCurrentTask || eoSiteTask.isFollowUp);
        if (currentUser().isCrew()) {
            assignTaskBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void execute(View v) {
        // Each tile maps to one action on eoSiteTask; the submit button is the Done button of the
        // page after the last task.
        if(v.getId()==R.id.commentContainer){
            openComments();
        }
        else if(v.getId()==R.id.shareTileContainer){
            eoSiteTask.shareTask(this,bneTasksData);
        }
        else if(v.getId()==R.id.assignTaskBtn){
            assignTask();
        }
        else if(v.getId()==R.id.addCommentContainer){
            followUP(v);
        }
        else if(v.getId()==R.id.attachContainer){
            getAttachments();
        }
        else if (v.getId() == R.id.submitButton) {
            openTaskSummaryFragment();
        }
    }
    private void getAttachments() {
        // Loads the task's file details first; the picker opens only from onHttpSuccess once they
        // arrive.
        FNHttpRequest req = FNHttpUtil.initPostRequest("FNPageLoadBean_entityData", new FNView("PAGE_LOAD", "PAGE_LOAD"), application().actionURLs("FNPageLoadBean_entityData"));
        req.addToQueryParamHash("headerID", eoSiteTask.primaryKey);
        req.addToQueryParamHash("entityName", "EOSiteTask");
        req.setResultEntityType(EOSiteTask.class);
        startHttpWorker(this, req);
    }

    @Override
    public void onHttpSuccess(IHTTPReq req, FNHttpResponse resp) {
        switch (req.actionId()) {
            case "FNPageLoadBean_entityData":
                EOSiteTask entity = (EOSiteTask) resp.resultObject();
                // Only the file detail list is copied onto the shown task; its other fields stay
                // as they are.
                this.eoSiteTask.eoTkFileDetailArray = entity.eoTkFileDetailArray;
                openFilePicker();
                break;
            case "EOSiteTask_updateFollowUp":
                // Result of unfollowTask: follow-up state and comments are taken from the server
                // copy.
                EOSiteTask server = (EOSiteTask) resp.resultObject();
                eoSiteTask.isFollowUp = server.isFollowUp;
                eoSiteTask.eoTkCommentDetailArray = server.eoTkCommentDetailArray;
                FNAlertDialog d = new FNAlertDialog() {
                    @Override
                    public void onDefault() {
                        // Without a parent whose target is an FNFragmentLoader, this screen
                        // redraws itself; otherwise the parent reloads the screen behind it.
                        if (TaskDetailFragment.this.getParentFragment() == null || !(TaskDetailFragment.this.getParentFragment().getTargetFragment() instanceof FNFragmentLoader)) {
                            TaskDetailFragment.this.dataToView();
                        } else {
                            ((HWFragment) TaskDetailFragment.this.getParentFragment()).reloadBackScreen();
                        }
                    }
                };
                d.show(R.string.followup_removed);
                // Runs at once, not on dismissal, so going back still reloads even if the dialog
                // was never confirmed.
                changeWillReload();
                break;
            default:
                super.onHttpSuccess(req, resp);
                break;
        }
    }
    private void followUP(View v) {
        // As the tile's enabled state: the current task, or a task already marked for follow-up.
        if (!eoSiteTask.isCurrentTask() && !eoSiteTask.isFollowUp) {
            return;
        }
        // Unflagged tasks open the follow-up comment screen, flagged but unacknowledged ones are
        // unflagged on the server, and acknowledged follow-ups do nothing.
        if (!eoSiteTask.isFollowUp) {
            openNotesFragment();
        } else if (!eoSiteTask.followUpAcknowledged) {
            unfollowTask(v);
        }
    }
    public void openNotesFragment() {

        Bundle bundle = new Bundle();
        bundle.putParcelable("eoSiteTask", this.eoSiteTask);
        bundle.putBoolean("isFollowUp", true);
        bundle.putBoolean("canEdit", true);
        bundle.putString("headerTxt", FNStringUtil.getStringForID(R.string.followup_comment));
        AddFollowupCommentFragment addFollowupCommentFragment=new AddFollowupCommentFragment();
        updateFragment(addFollowupCommentFragment, bundle);

    }

    private void unfollowTask(View v) {
        // Built from the tapped view; the response comes back under the same action id in
        // onHttpSuccess.
        FNHttpRequest req = FNHttpUtil.initPostRequest("EOSiteTask_updateFollowUp", new FNView(v), application().actionURLs("EOSiteTask_updateFollowUp"));
        req.addToQueryParamHash("headerID", eoSiteTask.primaryKey);
        req.addToObjectHash("isFollowUp", false);
        req.setResultEntityType(EOSiteTask.class);
        req.setShowInfo(false);
        startHttpWorker(this, req);
    }
    private void updateFileArray() {

        for (EOFile eoFile : insertedFiles) {
            EOFileDetail fileDetail = new EOFileDetail();
            fileDetail.eoFile = eoFile;
            // A file that already has a detail key keeps it on the appended detail; otherwise the
            // detail key is left unset.
            if (eoFile.eoFileDetailPrimaryKey != null) {
                fileDetail.primaryKey = eoFile.eoFileDetailPrimaryKey;
            }
            eoSiteTask.eoTkFileDetailArray.add(fileDetail);
        }
        for (EOFile deletedFile : deletedFiles) {
            Iterator<EOFileDetail> fileArrayItr = eoSiteTask.eoTkFileDetailArray.iterator();
            ITERATION:
            while (fileArrayItr.hasNext()) {
                EOFileDetail eoFileDetail = fileArrayItr.next();
                // Only the first detail whose file key matches is removed for each deleted file.
                if (eoFileDetail.eoFile.primaryKey == deletedFile.primaryKey) {
                    fileArrayItr.remove();
                    if(eoSiteTask.eoTkFileDetailArray.contains(eoFileDetail)){
                        eoSiteTask.eoTkFileDetailArray.remove(eoFileDetail);
                    }
                    break ITERATION;
                }
            }
        }
    }

    private void openComments() {
        CommentFragment f = new CommentFragment();
        Bundle b = new Bundle();
        b.putParcelable("eoSiteTask", eoSiteTask);
        b.putString("headerTxt", getString(R.string.comments));
        updateFragment(f, b);
    }

    private void setBottomBtnColors() {
        // Acknowledged takes precedence over flagged: a task that is both shows the green icon.
        flagImg.setImageResource(eoSiteTask.followUpAcknowledged ? R.drawable.follow_up_green : eoSiteTask.isFollowUp ? R.drawable.follow_up_red : R.drawable.follow_up);
        // Comment and picture icons turn blue from one comment or attachment upward and stay grey
        // at zero; share is always grey.
        addCommentTile.setImageResource(eoSiteTask.noOfComments == 0 ? R.drawable.comment_grey : R.drawable.comment_blue);
        attachFileTile.setImageResource(eoSiteTask.noOfAttachment > 0 ? R.drawable.picture_blue : R.drawable.picture_grey);

        assignToTask.setImageResource(eoSiteTask.assignToMap != null ? R.drawable.assign_blue : R.drawable.assign_grey);
        shareTile.setImageResource(R.drawable.share_grey);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning screen marks the stack for reload, whatever the result code.
        changeWillReload();
        // 510 carries attachment and comment changes, 401 a server response with comments, and 402
        // a task whose comment count is copied.
        if (resultCode == 510) {
            // Missing extras become empty lists, so updateFileArray then adds or removes nothing
            // for them.
            ArrayList<EOFile> insertedArray = data.getSerializableExtra("insertedFileArray") != null ? (ArrayList<EOFile>) data.getSerializableExtra("insertedFileArray") : new ArrayList<EOFile>();
            deletedFiles = data.getSerializableExtra("deletedFileArray") != null ? (ArrayList<EOFile>) data.getSerializableExtra("deletedFileArray") : new ArrayList<EOFile>();
            if (insertedArray != null) {
                insertedFiles = insertedArray;
            }
            if (data.getSerializableExtra("commentDetailArray") != null) {
                eoSiteTask.eoTkCommentDetailArray = (ArrayList<EOCommentDetail>) data.getSerializableExtra("commentDetailArray");
            }
            updateFileArray();
        } else if (resultCode == 401) {
            updateSiteTask(data);
        } else if (resultCode == 402 && data != null) {
            EOSiteTask task = data.getParcelableExtra("reloadEOSiteTask");
            eoSiteTask.noOfComments = task.noOfComments;
        }
    }
    private void updateSiteTask(Intent data) {
        // Returns quietly when the response extra is absent; comments are replaced only when the
        // server copy has them.
        FNHttpResponse resp = data.getParcelableExtra("messageReponse");
        if (resp == null) {
            return;
        }
        EOSiteTask siteTask = (EOSiteTask) resp.extraObjectForKey(EOSiteTask.class, "data");
        if (siteTask != null) {
            if (siteTask.eoTkCommentDetailArray != null) {
                eoSiteTask.eoTkCommentDetailArray = siteTask.eoTkCommentDetailArray;
            }
        }
    }
    @Override
    public boolean onBackPressed() {
        // After any change the previous screen is reloaded and its result returned instead of the
        // default back handling.
        if (willReloadOnBack) {
            return reloadBackScreen();
        }
        return super.onBackPressed();
    }

    @Override
    protected void onUploadFinish(ArrayList<EOFile> fileArray, ArrayList<EOCommentDetail> commentArray) {
        // filterEOFileArray is given the uploaded files and both change lists before
        // updateFileArray applies those lists.
        filterEOFileArray(fileArray, insertedFiles, deletedFiles);
        if (commentArray != null) {
            // A non-null comment list replaces the task's comments and sets the count from its
            // size; null leaves both unchanged.
            eoSiteTask.eoTkCommentDetailArray = commentArray;
            eoSiteTask.noOfComments = commentArray.size();
        }
        // The count follows the uploaded list size, so one or more files turn the picture tile
        // blue.
        eoSiteTask.noOfAttachment = fileArray.size();
        updateFileArray();
        setBottomBtnColors();
        changeWillReload();
    }


    @Override
    protected void onUploadFinishResult(FNHttpResponse resp) {
       
    }

    @Override
    protected String attachmentMID() {
        return null;
    }

    /**
     * Attachments are stored against the current task's primary key and entity type.
     */
    @Override
    protected Long attachmentHeaderPk() {
        return eoSiteTask.primaryKey;
    }

    @Override
    protected Class<?> attachmentEntity() {
        return EOSiteTask.class;
    }

    @Override
    protected ArrayList<EOFile> eoFileArray() {
        return eoSiteTask.eoFileArray();
    }

    @Override
    public void reloadPage() {

        // Redraws with the existing adapter and the current page position.
        dataToView();
    }
    private void assignTask() {
        // Only the current task can be assigned, matching the default enabled state of the assign
        // tile.
        if (!eoSiteTask.isCurrentTask()) {
            return;
        }
        Bundle b = new Bundle();
        b.putString("headerTxt", getString(R.string.assignTask));
        b.putParcelable("eoSiteTask", eoSiteTask);
        // Candidate employees and roles come from the shared task data passed in the arguments.
        b.putParcelableArrayList("empArrayForAssign", bneTasksData.eoEmpMainArrayForAssign);
        b.putParcelableArrayList("eoCustRoleArray", bneTasksData.eoCustRoleArray);
        TaskAssignmentFragment f = new TaskAssignmentFragment();
        updateFragment(f, b);
    }
    @Override
    public String getTextFromView(View view) {
        String text = super.getTextFromView(view);
        // The view's text is read as HTML and returned as plain text.
        return FNUIUtil.fromHtml(text).toString();
    }
    private TaskFragment getTaskFragment() {
        // Cached once the target is a TaskFragment; until then each call checks again and may
        // return null.
        if (taskFragment == null) {
            if (getTargetFragment() instanceof TaskFragment) {
                taskFragment = (TaskFragment) getTargetFragment();
            }
        }
        return taskFragment;
    }
    public void changeWillReload() {
        // Both this screen and TaskFragment then reload on back.
        willReloadOnBack = true;
        if(getTaskFragment()!=null){
            getTaskFragment().willReloadOnBack=true;
        }
    }
  public void openTaskSummaryFragment(){
        Bundle args=new Bundle();

        // Assumes the target fragment is a TaskFragment; openPage gets an empty bundle, and the
        // switch container hidden on the last page is shown again.
        TaskFragment f= (TaskFragment) getTargetFragment();
      f. openPage(args,true);
      f.showSwitchContainerlayout(true);
      resetListViewSearch();

    }
    @Override
    public void permissionGranted(int requestCode) {
        // Permission results go to the fragment of the task page in view, or nowhere on the page
        // after the last task.
        FNFragment loadedfrag = currentFocusedFragment();
        if (loadedfrag != null) {
            loadedfrag.permissionGranted(requestCode);

        }
    }
    private FNFragment currentFocusedFragment() {
        FNFragment frag=null;
        int size = taskArray.size();

        // With four tasks, position 4 is the page after the last task and yields null; a lower
        // index reads that task's loadedFragment, which may itself be null.
        if (currPagePosition > size-1) {
            return null;
        }

        EOSiteTask task= taskArray.get(currPagePosition);
        if (task.loadedFragment != null) {
            frag = (FNFragment) task.loadedFragment;
        }
        return frag;
    }
    /**
     * Start position from the arguments; in this class it is only set in getArgs.
     */
    int currentpos;

}
