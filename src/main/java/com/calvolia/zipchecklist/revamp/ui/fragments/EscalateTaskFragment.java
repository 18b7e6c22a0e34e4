/*
 * Lets the user choose a role or an employee as the escalation recipient, enter a comment, and
 * post the escalation for the task held in bneSiteTaskSetup. execute sends taps on the recipient
 * card to a single-selection picker built by selectionList, and sends taps on submit through
 * validation to escalateTask. The picker's answer arrives in onActivityResult as
 * selectedRecipient. That field sets the checked rows in the picker and chooses the role or user
 * key in the request. On success the returned comments and escalation fields are written into
 * bneSiteTaskSetup, and once the message dialog closes without error the previous screen is
 * reloaded.
 */
package com.calvolia.zipchecklist.revamp.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNCardView;
import com.android.foundation.ui.component.FNEditText;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.ui.model.FNUIEntityHeader;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.foundation.entity.EOCommentDetail;
import com.calvolia.foundation.entity.EOCustUser;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.foundation.ui.fragment.HWPickerFragment;
import com.calvolia.zipchecklist.activities.R;
import com.calvolia.zipchecklist.revamp.bean.BNESiteTaskSetup;
import com.calvolia.zipchecklist.revamp.entity.EOChkTaskEscalation;
import com.calvolia.zipchecklist.revamp.entity.EOCustRole;

import java.util.ArrayList;

public class EscalateTaskFragment extends HWFragment {

    private FNCardView selectedRecipientLayout;
    private FNTextView recipientTextView;
    private FNButton escalateBttn;
    private FNButton cancleBtn;
    private FNEditText commentView;
    /**
     * Roles offered in the picker; crew roles are left out when the list is built.
     */
    private ArrayList<EOCustRole> eoCustRoleArray;
    /**
     * Users offered in the picker, read from the "eoEmpMainArrayForAssign" argument rather than a
     * key matching the field name.
     */
    private ArrayList<EOCustUser> eoCustUserArray;

    /**
     * Null until the picker returns. Role rows are built with extraParam set to true and user rows
     * are not, so extraParamBoolValue() later tells escalateTask whether a role or a user was
     * chosen.
     */
    private FNUIEntity selectedRecipient;

    /**
     * Task being escalated; its comment list and escalation fields are changed in place when the
     * request succeeds.
     */
    private BNESiteTaskSetup bneSiteTaskSetup;


    @Override
    protected void getArgs() {
        bneSiteTaskSetup = getParcelable("bneSiteTaskSetup");
        eoCustRoleArray = getParcelableArrayList("eoCustRoleArray");
        // The argument key differs from the role key's naming, so callers must use
        // "eoEmpMainArrayForAssign".
        eoCustUserArray = getParcelableArrayList("eoEmpMainArrayForAssign");
    }

    @Override
    protected void loadView() {
        selectedRecipientLayout = findViewById(R.id.selectedRecipientLayout);
        recipientTextView = findViewById(R.id.selectedRecipient);
        escalateBttn = findViewById(R.id.submitButton);
        commentView = findViewById(R.id.et_comment);
        cancleBtn = findViewById(R.id.cancelButton);
    }

    @Override
    protected void setClickListeners() {
        escalateBttn.setOnClickListener(this);
        selectedRecipientLayout.setOnClickListener(this);
    }

    @Override
    protected void setAccessibility() {
        // The cancel button is hidden every time accessibility is refreshed.
        cancleBtn.setVisibility(View.GONE);
        // The two conditions are joined with OR, so the button is enabled once either is set. For
        // example, with a comment typed and no recipient the button is enabled, and tapping it
        // shows select_recipient_task from execute.
        escalateBttn.setEnabled(
                isNonEmptyStr(getTextFromView(commentView)) || isNonEmpty(selectedRecipient));
    }

    @Override
    protected void dataToView() {
        escalateBttn.setText(R.string.escalate);
        if(isNonEmpty(selectedRecipient))
            recipientTextView.setText(selectedRecipient.getDetail1());

        // Re-running setAccessibility on each text change keeps the button's enabled state in step
        // with the comment field.
        commentView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setAccessibility();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void execute(View view) {
        if (view.getId() == R.id.selectedRecipientLayout)
            openPickerFragment();
        else if (view.getId() == R.id.submitButton) {
            // The comment is checked before the recipient, so when both are missing only the
            // enter_comment error appears.
            if (isEmptyStr(getTextFromView(commentView))) {
                FNUIUtil.showErrorIndicator(R.string.enter_comment);
                return;
            } else if (isEmpty(selectedRecipient))
                FNUIUtil.showErrorIndicator(R.string.select_recipient_task);
            else
                escalateTask(view);
        }
    }

    private void escalateTask(View view) {
        // Posts to the updateEscalatesTask action, with the tapped view wrapped as the request's
        // source view.
        FNHttpRequest req = FNHttpUtil.initPostRequest("HWZipChecklistBean_updateEscalatesTask", new FNView(view),
                application().actionURLs("HWZipChecklistBean_updateEscalatesTask"));

        // The header key goes in the query parameters, while every other field goes in the object
        // body.
        req.addToQueryParamHash("headerID", selectedObject().ssPK);
        // The bean's own business date is used when present; otherwise the page's selected date is
        // used.
        req.addToObjectHash("busiDate", isNonEmpty(bneSiteTaskSetup.busiDate()) ? bneSiteTaskSetup.busiDate().toServerFormat() : getSelectedDate().toServerFormat());
        req.addToObjectHash("commentText", getTextFromView(commentView));
        req.addToObjectHash("isByRole", selectedRecipient.extraParamBoolValue());
        req.addToObjectHash("eoCustChkTaskSetupPK", bneSiteTaskSetup.eoCustChkTaskSetupPK);
        req.addToObjectHash("eoSiteDayChklistPK", bneSiteTaskSetup.eoSiteDayChklistPK);
        // The site-task key is sent only when it is positive, so a zero key leaves the field out
        // entirely.
        if (bneSiteTaskSetup.eoChkSiteTaskPK > 0) {
            req.addToObjectHash("eoChkSiteTaskPK", bneSiteTaskSetup.eoChkSiteTaskPK);
        }
        req.addToObjectHash("isOnDemand", bneSiteTaskSetup.isOnDemand);
        // The recipient's primary key is sent under "eoCustRole" for a role pick and under
        // "eoCustUser" for a user pick.
        req.addToObjectHash(selectedRecipient.extraParamBoolValue() ? "eoCustRole" : "eoCustUser", selectedRecipient.primaryKey);

        // Set before the request starts, independent of its outcome.
        willReloadBackScreen = true;

        startHttpWorker(new IHttpCallback() {
            @Override
            public void onHttpSuccess(IHTTPReq httpRequest, FNHttpResponse response) {
                // The three result objects are read from the response by their "data~" key paths.
                EOCommentDetail eoChkEscalationComment = (EOCommentDetail) response.extraObjectForKey(EOCommentDetail.class, "data~eoChkEscalationComment");
                EOCommentDetail eoChkTaskCommentDetail = (EOCommentDetail) response.extraObjectForKey(EOCommentDetail.class, "data~eoChkTaskCommentDetail");
                EOChkTaskEscalation eoChkTaskEscalation = (EOChkTaskEscalation) response.extraObjectForKey(EOChkTaskEscalation.class, "data~eoChkTaskEscalation");

                // The escalation comment goes to index 0 and the task comment to index 1, so both
                // new entries lead the list with the escalation comment first.
                bneSiteTaskSetup.eoChkTaskCommentDetailArray.add(0, eoChkEscalationComment);
                bneSiteTaskSetup.eoChkTaskCommentDetailArray.add(1, eoChkTaskCommentDetail);

                // Fields are copied only when the bean already holds an escalation; otherwise the
                // returned escalation is not stored.
                if (isNonEmpty(bneSiteTaskSetup.eoChkTaskEscalation)) {
                    bneSiteTaskSetup.eoChkTaskEscalation.busiDate = eoChkTaskEscalation.busiDate;
                    bneSiteTaskSetup.eoChkTaskEscalation.escalatedAt = eoChkTaskEscalation.escalatedAt;
                    bneSiteTaskSetup.eoChkTaskEscalation.primaryKey = eoChkTaskEscalation.primaryKey;
                }
            }

            @Override
            public void onHttpMsgDlgDismiss(IHTTPReq httpRequest, FNHttpResponse response) {
                // The back screen reloads only after a successful response's dialog is dismissed.
                if (!response.isError()) {
                    Intent intent = new Intent();
                    intent.putExtra("willReloadBackScreen", true);
                    reloadBackScreen(intent);
                }
            }
        }, req);
    }

    /**
     * Opens HWPickerFragment as a searchable single-selection list of the rows from selectionList.
     */
    private void openPickerFragment() {
        Bundle b = new Bundle();
        b.putParcelableArrayList("displayArrayList", selectionList());
        b.putBoolean("isSingleSelection", true);
        b.putBoolean("isSearchEnable", true);
        b.putString("headerTxt", FNStringUtil.getStringForID(R.string.select_recipient));

        HWPickerFragment dialog = new HWPickerFragment();
        dialog.setArguments(b);
        updateFragment(dialog, b);
    }

    /**
     * Builds the picker rows. A "roles" header is followed by the non-crew roles, then an employee
     * header is followed by every user. An empty or null list adds no header. A row is checked
     * when its primary key equals selectedRecipient's key.
     */
    private ArrayList<FNUIEntity> selectionList() {
        ArrayList<FNUIEntity> displayArray = new ArrayList<>();

        if (isNonEmpty(eoCustRoleArray)) {
            FNUIEntityHeader empType = new FNUIEntityHeader();
            empType.setDetail1(FNStringUtil.getStringForID(R.string.roles));
            displayArray.add(empType);

            for (EOCustRole eoCustRole : eoCustRoleArray) {
                // Crew roles never appear as recipients.
                if (!eoCustRole.isCrew()) {
                    FNUIEntity role = new FNUIEntity();
                    role.setDetail1(eoCustRole.description);
                    role.setPrimaryKey(eoCustRole.primaryKey);
                    // Marks this row as a role, which selects the "eoCustRole" key and sets
                    // isByRole to true in the request.
                    role.extraParam = true;
                    // selectedRecipient.primaryKey is unboxed with longValue() to compare against
                    // the role's key.
                    if (!isEmpty(selectedRecipient) && selectedRecipient.primaryKey.longValue() == eoCustRole.primaryKey)
                        role.setChecked(selectedRecipient.isChecked());
                    displayArray.add(role);
                }
            }
        }
        if (isNonEmpty(eoCustUserArray)) {

            FNUIEntityHeader empType = new FNUIEntityHeader();
            empType.setDetail1(FNStringUtil.getStringForID(com.calvolia.zipchecklist.R.string.EMPLOYEE));
            displayArray.add(empType);
            for (EOCustUser eoCustUser : eoCustUserArray) {
                FNUIEntity user = new FNUIEntity();
                user.setDetail1(eoCustUser.getTitle());
                user.setPrimaryKey(eoCustUser.primaryKey);
                if (!isEmpty(selectedRecipient) && selectedRecipient.primaryKey.longValue() == eoCustUser.primaryKey)
                    user.setChecked(selectedRecipient.isChecked());
                displayArray.add(user);
            }
        }
        return displayArray;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result, as when the picker is closed without choosing, keeps the previous
        // recipient.
        if (data == null)
            return;

        HWPickerFragment.EOPicker picker = data.getParcelableExtra("eoPicker");
        if (isNonEmpty(picker)) {
            // Only the first selected entry is used, matching the single-selection picker.
            selectedRecipient = picker.getSelectedList().get(0);
        }
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.escalate_task_fragment;
    }
}
