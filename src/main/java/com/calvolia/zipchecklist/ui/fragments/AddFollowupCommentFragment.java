/*
 * Shows one site task with a text box for either a follow-up description or the task's corrective
 * action, chosen by a boolean argument. The edit flag enables the input and shows the save button,
 * while cancel is always hidden. Saving needs non-empty text. It then posts to one of two server
 * actions keyed by the task's primary key and merges the returned task into the local one. A
 * confirmation dialog follows, and the previous screen reloads when the dialog is dismissed. The
 * failure, cancel and dismiss callbacks do nothing here.
 */
package com.calvolia.zipchecklist.ui.fragments;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNTextView;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.entity.EOSiteTask;

import java.lang.ref.WeakReference;

public class AddFollowupCommentFragment extends HWFragment {

    private EOSiteTask eoSiteTask;
    private FNTextView taskDescView;
    private FNTextView checkLIstName;
    private EditText commentInputView;
    private View saveButton;
    private View cancelButton;
    private boolean isFollowUp;
    private boolean canEdit;

    @Override
    protected void getArgs() {
        // The keys "eoSiteTask", "isFollowUp" and "canEdit" must match the ones the opening screen
        // puts in the argument bundle.
        eoSiteTask = getParcelable("eoSiteTask");
        isFollowUp = getArgsBoolean("isFollowUp");
        canEdit = getArgsBoolean("canEdit");
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.add_followupcmnt;
    }

    @Override
    protected void loadView() {
        taskDescView = findViewById(R.id.description);
        checkLIstName = findViewById(R.id.checkListName);
        commentInputView = findViewById(R.id.addComment);
        saveButton = findViewById(R.id.submitButton);
        cancelButton = findViewById(R.id.cancelButton);
    }

    @Override
    protected void setClickListeners() {
        // Cancel is set to GONE in setAccessibility, so only save receives a listener.
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void setAccessibility() {
        commentInputView.setEnabled(canEdit);
        // With canEdit false the input is disabled and save is removed, which leaves the screen
        // read-only.
        saveButton.setVisibility(canEdit? View.VISIBLE :View.GONE);
        cancelButton.setVisibility(View.GONE);
    }

    @Override
    protected void dataToView() {
        checkLIstName.setText(eoSiteTask.chkListName);
        taskDescView.setText(eoSiteTask.eoCustTaskSetup_description);
        // In corrective-action mode an existing value pre-fills the input for editing; in
        // follow-up mode the input always starts empty.
        if(!isFollowUp && isNonEmptyStr(eoSiteTask.correctiveAction)) commentInputView.setText(eoSiteTask.correctiveAction);
    }

    @Override
    public void execute(View v) {
        // Empty input shows an error and returns before any request is built, so nothing is sent.
        if (isEmptyView(commentInputView)) { showErrorIndicator(R.string.please_enter_a_comment); return;}
        if(isFollowUp) addFollowUp(v);
        else notesActionData(v);
    }

    private void addFollowUp(View v) {
        // The action name serves both as the request name and as the key used to look up the URL
        // in the application's action table.
        final FNHttpRequest request = FNHttpUtil.initPostRequest("EOSiteTask_updateFollowUp", new FNView(v), this.application().actionURLs("EOSiteTask_updateFollowUp"));
        request.addToQueryParamHash("headerID", eoSiteTask.primaryKey);
        // Only the follow-up request sends the language code next to the header id.
        request.addToQueryParamHash("langId", hwApplication().languageCode());
        request.addToObjectHash("isFollowUp", true);
        request.addToObjectHash("followUpDesc", getTextFromView(commentInputView));
        // Declaring the result type lets onHttpSuccess cast resultObject straight to EOSiteTask.
        request.setResultEntityType(EOSiteTask.class);

        startHttpWorker(new IHttpCallback() {
            @Override
            public void onHttpSuccess(IHTTPReq httpReq, FNHttpResponse response) {
                final EOSiteTask siteTask = (EOSiteTask) response.resultObject();
                // Merges the server's copy into the task instance this screen received from its
                // arguments.
                eoSiteTask.updateEOSiteTask(siteTask, false);
                new FNAlertDialog() {
                    @Override
                    public void onDefault() {
                        // The previous screen reloads only after the user takes the dialog's
                        // default action.
                        AddFollowupCommentFragment.this.reloadBackScreen();
                    }
                }.show(R.string.followup_started);
            }
            @Override
            public void onHttpFailure(IHTTPReq httpReq, FNHttpResponse response) {}
            @Override
            public void onHttpCancelled(IHTTPReq httpReq) {}
            @Override
            public void onHttpMsgDlgDismiss(IHTTPReq httpReq, FNHttpResponse response) {}
            @Override
            public WeakReference<Fragment> currentFragmentRef() {return new WeakReference<Fragment>(AddFollowupCommentFragment.this);}
        }, request);
    }

    private void notesActionData(View v) {
        final FNHttpRequest request = FNHttpUtil.initPostRequest("EOSiteTask_updateObject", new FNView(v), this.application().actionURLs("EOSiteTask_updateObject"));
        request.addToQueryParamHash("headerID", eoSiteTask.primaryKey);
        // This path sends the text as correctiveAction and omits the language code and follow-up
        // flag.
        request.addToObjectHash("correctiveAction", getTextFromView(commentInputView));
        request.setShowInfo(false);
        request.setResultEntityType(EOSiteTask.class);

        startHttpWorker(new IHttpCallback() {
            @Override
            public void onHttpSuccess(IHTTPReq httpReq, FNHttpResponse response) {
                final EOSiteTask siteTask = (EOSiteTask) response.resultObject();
                eoSiteTask.updateEOSiteTask(siteTask, false);
                new FNAlertDialog() {
                    @Override
                    public void onDefault() {
                        AddFollowupCommentFragment.this.reloadBackScreen();
                    }
                }.show(R.string.task_updated);
            }
            @Override
            public void onHttpFailure(IHTTPReq httpReq, FNHttpResponse response) {
            }
            @Override
            public void onHttpCancelled(IHTTPReq httpReq) {}
            @Override
            public void onHttpMsgDlgDismiss(IHTTPReq httpReq, FNHttpResponse response) {}
            @Override
            public WeakReference<Fragment> currentFragmentRef() {return new WeakReference<Fragment>(AddFollowupCommentFragment.this);}
        }, request);
    }
}
