/*
 * Confirmation dialog that shows the given invitation text and relabels its two footer buttons as
 * Share and Cancel.
 */
package com.calvolia.foundation.ui.dialog;

import com.android.foundation.ui.component.FNAlertDialog;
import com.calvolia.foundation.R;

/**
 * Shows the employee invitation text with Share and Cancel. Share closes the dialog and calls
 * onConfirmation, where the caller hands the text on.
 */
public class HWEmpInvitationDialog extends FNAlertDialog {

    public HWEmpInvitationDialog(String invitationMsg) {
        super(FNAlertDialogType.confirmation);
        message = invitationMsg;
    }

    @Override
    protected void loadFooter() {
        super.loadFooter();
        // The labels are set after the base footer is loaded, so these are the ones left on the
        // buttons.
        okButton.setText(R.string.share);
        cancelButton.setText(R.string.fn_cancel);
    }
}
