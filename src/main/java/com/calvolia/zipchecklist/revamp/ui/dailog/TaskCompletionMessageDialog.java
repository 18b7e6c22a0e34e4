/*
 * Shows a confirmation dialog with a task description and a comment box, optionally prefilled with
 * an earlier comment, and passes the typed text to submitTaskToServer on Done. loadBody fills the
 * views from the constructor's strings. onConfirmation rejects an empty comment unless
 * isTextSummary(true) was called, and shows the message set by setWarningMsg, or the enterComment
 * string by default. submitTaskToServer is empty here, so the comment is used only if a subclass
 * overrides it.
 */
package com.calvolia.zipchecklist.revamp.ui.dailog;

import android.view.View;

import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNEditText;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.zipchecklist.activities.R;

public class TaskCompletionMessageDialog extends FNAlertDialog {
    private final String placeHolderTxt;

    private FNEditText commentMsg;

    /**
     * Error text shown when the comment is empty; setWarningMsg replaces it.
     */
    private String warningMsg = FNStringUtil.getStringForID(R.string.enterComment);

    /**
     * When true, an empty comment is accepted on confirm.
     */
    private boolean isTextSummary = false;

    private final String taskDescStr;

    private final String warningMsgStr;

    private final String previousComment;

    public TaskCompletionMessageDialog(String placeHolderTxt, String taskDescStr, String previousComment, String warningMsgStr) {
        super(FNAlertDialogType.confirmation);
        this.taskDescStr = taskDescStr;
        this.warningMsgStr = warningMsgStr;
        this.previousComment = previousComment;
        this.placeHolderTxt = placeHolderTxt;
    }

    public TaskCompletionMessageDialog(String placeHolderTxt, String taskDescStr, String previousComment) {
        // A null warning hides the warning label in loadBody.
        this(placeHolderTxt, taskDescStr, previousComment, null);
    }

    @Override
    protected void loadHeader() {
        float alertRadius = getContext().getResources().getDimension(com.calvolia.zipchecklist.R.dimen._10dp);
        FNUIUtil.setBackgroundRect(findViewById(R.id.task_completion_dailog), R.color.bg_color, alertRadius);
    }

    @Override
    protected int layoutID() {
        return R.layout.task_completion_msg_dialog;
    }

    @Override
    protected void loadBody() {
        FNTextView msgText = (FNTextView) findViewById(R.id.msgTitle);
        commentMsg = (FNEditText) findViewById(R.id.commentMsg);
        // This local view shows warningMsgStr and shadows the field warningMsg, which holds the
        // error text instead.
        final FNTextView warningMsg = (FNTextView) findViewById(R.id.warning_msg);

        msgText.setText(taskDescStr);

        // A previous comment is prefilled as editable text; the placeholder hint is set only when
        // there is none.
        if (FNObjectUtil.isNonEmptyStr(previousComment)) {
            commentMsg.setText(previousComment);
        } else {
            commentMsg.setHint(placeHolderTxt);
        }

        if (FNObjectUtil.isNonEmptyStr(warningMsgStr)) {
            warningMsg.setText(warningMsgStr);
        }
        warningMsg.setVisibility(FNObjectUtil.isNonEmptyStr(warningMsgStr) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void loadFooter() {
        super.loadFooter();
        okButton.setText(FNStringUtil.getStringForID(com.calvolia.foundation.R.string.done));
    }

    @Override
    public void execute(View inPrmView) {
        if (inPrmView.getId() == okButton.getId()) {
            onConfirmation();
        } else if (inPrmView.getId() == cancelButton.getId()) {
            dismiss();
        }

    }

    @Override
    public void onConfirmation() {
        // Example: with isTextSummary false and an empty box, the error appears and the dialog
        // stays open; with it true, an empty string is submitted.
        if (!isTextSummary) {
            if (FNObjectUtil.isEmptyView(commentMsg)) {
                FNUIUtil.showErrorIndicator(warningMsg);
                return;
            }
        }
        // The dialog is dismissed before submitTaskToServer runs, and the text is read from
        // commentMsg after dismiss.
        dismiss();
        submitTaskToServer(getCommentTxt());
        FNUIUtil.hideKeyBoard(commentMsg);
    }

    public void submitTaskToServer(String taskDescription) {

    }

    public void setWarningMsg(String warningMsg) {
        this.warningMsg = warningMsg;
    }

    private String getCommentTxt() {
        return FNObjectUtil.getTextFromView(commentMsg);
    }

    /**
     * Plain setter despite its question-like name; it decides whether onConfirmation skips the
     * empty-comment check.
     */
    public void isTextSummary(boolean isTextSummary) {
        this.isTextSummary = isTextSummary;
    }
}
