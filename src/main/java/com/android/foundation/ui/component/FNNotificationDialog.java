/*
 * Shows a fixed-layout notice dialog attached to the activity that is in front when the dialog is
 * constructed. Its button routes through onConfirmation, so a subclass can act on the tap instead
 * of only closing.
 */
package com.android.foundation.ui.component;

import android.os.Bundle;
import android.view.Window;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.R;
import com.android.foundation.ui.base.FNDialog;

/**
 * The notice that the device has no internet connection, over the activity in front. Its OK
 * button calls onConfirmation, which closes it unless overridden.
 */
public class FNNotificationDialog extends FNDialog {

    public FNNotificationDialog() {
        super(FNApplicationHelper.application().getActivity());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fn_notification_dialog);
        // Back presses and outside taps are ignored, so the button is the only way to close the
        // dialog.
        setCancelable(false);
        findViewById(R.id.submitButton).setOnClickListener(v -> onConfirmation());
    }

    public void onConfirmation() {
        dismiss();
    }
}
