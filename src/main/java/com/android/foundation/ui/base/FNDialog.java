/*
 * Base dialog built on the given activity, or on the application context when the activity is
 * null, so the constructor never passes a null context.
 */
package com.android.foundation.ui.base;

import android.app.Dialog;

import com.android.foundation.FNApplicationHelper;

/**
 * Base of the framework's dialogs: a plain dialog shown over the given activity. Without an
 * activity in front (none started yet) it falls back to the application context.
 */
public class FNDialog extends Dialog {

    public FNDialog(FNActivity activity) {
        super(activity != null ? activity : FNApplicationHelper.application());
    }
}
