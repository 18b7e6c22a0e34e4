/*
 * Wizard host. loadView adds every page from the application once, as hidden child fragments, and
 * shows the one at pageIndex; showPage swaps visibility and sets the Back and Next/Finish buttons.
 * Next asks the current page for errors, optional progress storing and whether it ends the wizard,
 * then either hands data to the following page or runs finish. finish sends the page's request and
 * opens the default menu. pageIndex is the state all of these share.
 */
package com.calvolia.foundation.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.android.foundation.entity.FNView;
import com.android.foundation.factory.FNMenuFactory;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.ui.activities.FNMainActivity;
import com.calvolia.foundation.R;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.foundation.util.HWAjaxActionIID;

import java.util.List;

/**
 * Hosts the app's set-up wizard ({@link com.calvolia.foundation.HWApplication#wizardPages()}) one page at a time.
 * Next checks the page, hands its data to the next page, or on the last page sends the page's request and, with the
 * user the server returns, continues to the menu's default screen. Back returns to the page before.
 */
public class HWWizardFragment extends HWFragment {

    private List<HWWizardPage> pages;
    private int pageIndex;
    private View backButton;
    private TextView nextButton;

    @Override
    protected int fragmentLayout() {
        return R.layout.hw_wizard;
    }

    @Override
    protected void loadView() {
        backButton = findViewById(R.id.wizardBackButton);
        nextButton = findViewById(R.id.wizardNextButton);
        // Pages are fetched and added only once; when the view is built again the same child
        // fragments stay, and only the current one is shown again.
        if (pages == null) {
            pages = hwApplication().wizardPages();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (HWWizardPage page : pages)
                transaction.add(R.id.wizardPageContainer, page).hide(page);
            // commitNow, so the pages are attached before showPage hides and shows them.
            transaction.commitNow();
        }
        showPage(pageIndex);
    }

    @Override
    protected void setClickListeners() {
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private void showPage(int index) {
        // Hides the page at the old pageIndex before pageIndex moves; when both indexes are equal
        // it just shows the current page again.
        getChildFragmentManager().beginTransaction().hide(pages.get(pageIndex)).show(pages.get(index)).commitNow();
        pageIndex = index;
        backButton.setVisibility(pages.get(index).showBack() ? View.VISIBLE : View.GONE);
        // Example: with two pages, index 1 gets the Finish label and index 0 gets Next.
        nextButton.setText(index == pages.size() - 1 ? R.string.wizard_finish : R.string.wizard_next);
    }

    @Override
    public void execute(View view) {
        if (view == backButton)
            onBackPressed();
        else
            next(view);
    }

    @Override
    public boolean onBackPressed() {
        // Returning false on the first page, or on a page without back, leaves back to the host.
        if (pageIndex == 0 || !pages.get(pageIndex).showBack())
            return false;
        showPage(pageIndex - 1);
        return true;
    }

    private void next(View sender) {
        HWWizardPage page = pages.get(pageIndex);
        if (page.isErrorOnPage())
            return;
        // Example: Next on page 0 stores index 1, before the page ends the wizard or moves on.
        if (page.setWizardIndexOnNext())
            storeWizardIndex(pageIndex + 1);
        // Finishes when the page declares that it ends the wizard or when it is the final page.
        if (page.isLastPage() || pageIndex == pages.size() - 1) {
            finish(page, sender);
            return;
        }
        // Data goes to the next page before that page is shown.
        page.setDataToNextPage(pages.get(pageIndex + 1));
        showPage(pageIndex + 1);
    }

    /** Sends the page's request; its answer is the user, now set up, and the app goes on to the menu's screen. */
    private void finish(HWWizardPage page, View sender) {
        FNHttpRequest request = page.requestQuery(sender);
        // With no request the menu opens without waiting.
        if (request == null) {
            openDefaultMenu();
            return;
        }
        startHttpWorker((req, response) -> {
            page.onAjaxComplete(response, sender);
            // The response's result becomes the current user before the menu opens.
            hwApplication().setCurrentUser(response.resultObject());
            openDefaultMenu();
        }, request);
    }

    private void openDefaultMenu() {
        ((FNMainActivity) getHostActivity()).openMenu(FNMenuFactory.factory().defaultMenu());
    }

    /** Tells the server how far the wizard has come, for apps whose server keeps it. */
    private void storeWizardIndex(int wizardIndex) {
        String actionId = HWAjaxActionIID.setWizardIndexActionID();
        // With no action id nothing is sent.
        if (actionId == null)
            return;
        FNHttpRequest request = FNHttpUtil.initPostRequest(actionId, new FNView(getClassName(), "SetWizardIndex"),
                application().actionURLs(actionId));
        request.addToObjectHash("wizardIndex", wizardIndex);
        // The answer is ignored, and the wizard does not wait for it.
        startHttpWorker((req, response) -> {
        }, request);
    }
}
