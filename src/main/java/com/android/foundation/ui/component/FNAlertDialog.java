/*
 * Builds its content once in onCreate from the chosen layout, then fills it in header, body,
 * footer order; subclasses may replace any of these steps. The dialog type is fixed at
 * construction and decides both the button labels and which hook the positive button calls.
 * show(String) stores the message first. loadBody picks it up when the first show creates the
 * view, and later shows write it straight into the view.
 */
package com.android.foundation.ui.component;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.R;
import com.android.foundation.ui.base.FNDialog;

/**
 * A message dialog over the activity in front. A plain (none) or warning dialog has one OK button;
 * a confirmation has Yes and No. Tapping OK or Yes closes the dialog and calls the hook of its
 * type: onDefault, onWarningDismiss or onConfirmation; No just closes it.
 * <p>
 * Subclasses with a layout of their own override layoutID and fill it in loadHeader, loadBody and
 * loadFooter; the layout holds the buttons as submitButton and cancelButton.
 */
public class FNAlertDialog extends FNDialog implements View.OnClickListener {

    public enum FNAlertDialogType {
        none, warning, confirmation
    }

    public FNButton okButton;
    public FNButton cancelButton;
    private final FNAlertDialogType dialogType;
    protected CharSequence message;
    private FNTextView messageView;

    public FNAlertDialog() {
        this(FNAlertDialogType.none);
    }

    public FNAlertDialog(FNAlertDialogType dialogType) {
        // Built on the activity in front, as the application helper reports it; FNDialog falls
        // back to the application when that is null.
        super(FNApplicationHelper.application().getActivity());
        this.dialogType = dialogType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutID());
        // Only the buttons close the dialog, so its hook always runs.
        setCancelable(false);
        loadHeader();
        loadBody();
        loadFooter();
    }

    protected int layoutID() {
        return R.layout.fn_alert_dialog;
    }

    protected void loadHeader() {
    }

    protected void loadBody() {
        messageView = findViewById(R.id.fn_alert_message);
        // message is still null here when show() was called without text.
        messageView.setText(message);
    }

    /** Finds the buttons, labels them for the dialog type and routes their taps to onClick. */
    protected void loadFooter() {
        okButton = findViewById(R.id.submitButton);
        cancelButton = findViewById(R.id.cancelButton);
        // OK is labelled Yes only for a confirmation; plain and warning dialogs share the OK
        // label.
        boolean isConfirmation = dialogType == FNAlertDialogType.confirmation;
        okButton.setText(isConfirmation ? R.string.fn_yes : R.string.ok);
        okButton.setOnClickListener(this);
        cancelButton.setText(R.string.fn_no);
        // GONE, so the hidden button takes no space in the layout.
        cancelButton.setVisibility(isConfirmation ? View.VISIBLE : View.GONE);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        execute(v);
    }

    public void execute(View view) {
        // Buttons are told apart by id, so a subclass layout must keep the ids submitButton and
        // cancelButton. Taps on any other view do nothing.
        if (view.getId() == R.id.cancelButton) {
            dismiss();
        } else if (view.getId() == R.id.submitButton) {
            // Dismissed before the hook runs, so a hook that opens another dialog does so after
            // this one has closed. The default hooks then dismiss an already closed dialog, which
            // Dialog ignores.
            dismiss();
            if (dialogType == FNAlertDialogType.confirmation)
                onConfirmation();
            else if (dialogType == FNAlertDialogType.warning)
                onWarningDismiss();
            else
                onDefault();
        }
    }

    /** Yes of a confirmation; closes the dialog unless overridden. */
    public void onConfirmation() {
        dismiss();
    }

    /** OK of a plain dialog; closes the dialog unless overridden. */
    public void onDefault() {
        dismiss();
    }

    /** OK of a warning; closes the dialog unless overridden. */
    public void onWarningDismiss() {
        dismiss();
    }

    public void show(int messageRes) {
        show(getContext().getString(messageRes));
    }

    public void show(String message) {
        this.message = message;
        if (messageView != null)
            messageView.setText(message);
        show();
    }
}
