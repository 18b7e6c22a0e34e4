/*
 * Default behaviour for wizard pages: every hook here is a no-op or answers false or null, so a
 * page overrides only what it needs and the host's next, back and finish flow still runs.
 */
package com.calvolia.foundation.ui.fragment;

import android.view.View;

import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.calvolia.foundation.ui.base.HWFragment;

/**
 * A page of the set-up wizard that {@link HWWizardFragment} shows. The host asks the page on next whether its input
 * is complete, whether it ends the wizard, and hands its data to the page after it; the last page's request is sent
 * on finishing.
 */
public abstract class HWWizardPage extends HWFragment {

    /** Whether the page's input is incomplete; the page tells the user what is missing. */
    public boolean isErrorOnPage() {
        // With the default false, Next never stops on a page.
        return false;
    }

    /** Whether next on this page finishes the wizard (the host's last page always does). */
    public boolean isLastPage() {
        return false;
    }

    /** The answer to the page's finishing request. */
    public void onAjaxComplete(FNHttpResponse responseObject, View view) {
    }

    /** The request that saves the wizard when it finishes on this page, or null to send nothing. */
    public FNHttpRequest requestQuery(View sender) {
        // null makes the host open the menu straight away, without a request.
        return null;
    }

    /** Hands this page's choice to the page shown next. */
    public void setDataToNextPage(HWWizardPage nextPage) {
    }

    /** Whether next on this page stores the wizard's progress on the server. */
    public boolean setWizardIndexOnNext() {
        return false;
    }

    /** Whether the page offers back to the page before it. */
    public boolean showBack() {
        // false also makes the host ignore back on this page, leaving it to the activity.
        return false;
    }
}
