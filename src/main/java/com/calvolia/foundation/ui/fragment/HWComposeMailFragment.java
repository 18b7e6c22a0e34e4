/*
 * Compose page for sending a record to chosen users. getArgs reads the BNEComposeEmail, and
 * loadView fills the title, the record lines, the subject and the user list. Each row's check box
 * adds or removes that user's key in chosenUsers. execute requires at least one chosen user, then
 * posts the bean's action with the record key, users, subject, message and email flag; on success
 * it shows the bean's success message and pops back.
 */
package com.calvolia.foundation.ui.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.foundation.R;
import com.calvolia.foundation.bean.BNEComposeEmail;
import com.calvolia.foundation.entity.EOCustUser;
import com.calvolia.foundation.ui.base.HWFragment;

import java.util.ArrayList;

/**
 * Sends a record (a task) to users: the users of the BNEComposeEmail to choose from, a subject and a message; the
 * bean's action gets the record's key as headerID and the chosen users' keys. With no users it says so.
 */
public class HWComposeMailFragment extends HWFragment {

    /**
     * Argument keys; HWUtil.openComposeMailFragment fills the arguments with them.
     */
    public static final String COMPOSE_EMAIL = "bneComposeEmail";
    public static final String TITLE = "headerTxt";

    private BNEComposeEmail composeEmail;
    /**
     * Checks are kept here rather than in the rows, so a recycled row shows its own user's state
     * again in createRow.
     */
    private final ArrayList<Long> chosenUsers = new ArrayList<>();
    private EditText subjectView;
    private EditText messageView;
    private CheckBox emailView;

    @Override
    protected int fragmentLayout() {
        return R.layout.hw_compose_mail;
    }

    @Override
    protected void getArgs() {
        composeEmail = getParcelable(COMPOSE_EMAIL);
    }

    @Override
    protected void loadView() {
        ((TextView) findViewById(R.id.hwComposeTitleView)).setText(getArgsString(TITLE));
        ((TextView) findViewById(R.id.hwComposeRecordView)).setText(recordText());
        subjectView = findViewById(R.id.hwComposeSubjectView);
        messageView = findViewById(R.id.hwComposeMessageView);
        emailView = findViewById(R.id.hwComposeEmailView);
        // Filled only while the field is empty, so any text already in it when loadView runs again
        // is kept.
        if (subjectView.length() == 0)
            subjectView.setText(composeEmail.subject);
        emailView.setVisibility(composeEmail.enableEmailFlag ? View.VISIBLE : View.GONE);
        boolean noUsers = isEmpty(composeEmail.users);
        findViewById(R.id.hwComposeEmptyView).setVisibility(noUsers ? View.VISIBLE : View.GONE);
        // With no users the empty note shows and Send is disabled, so execute is not reached from
        // that button.
        findViewById(R.id.hwSendButton).setEnabled(!noUsers);
        loadAltaListView(R.layout.hw_compose_mail_row, composeEmail.users);
    }

    private String recordText() {
        // Each non-empty display string gives a "label: value" line, with a newline only between
        // two lines; for example, only displayString3 set gives just "label3: value", and both
        // empty give empty text.
        StringBuilder text = new StringBuilder();
        if (isNonEmptyStr(composeEmail.displayString2))
            text.append(composeEmail.label2).append(": ").append(composeEmail.displayString2);
        if (isNonEmptyStr(composeEmail.displayString3))
            text.append(text.length() > 0 ? "\n" : "").append(composeEmail.label3).append(": ").append(composeEmail.displayString3);
        return text.toString();
    }

    @Override
    protected void setClickListeners() {
        findViewById(R.id.hwSendButton).setOnClickListener(this);
    }

    @Override
    public void createRow(View view, Object obj) {
        EOCustUser user = (EOCustUser) obj;
        CheckBox userView = view.findViewById(R.id.hwComposeUserView);
        userView.setText(user.getTitle());
        userView.setChecked(chosenUsers.contains(user.primaryKey));
        userView.setOnCheckedChangeListener((button, checked) -> {
            // Removing first and then adding when checked keeps each key at most once, however
            // often the box toggles.
            chosenUsers.remove(user.primaryKey);
            if (checked)
                chosenUsers.add(user.primaryKey);
        });
    }

    @Override
    public void execute(View view) {
        if (chosenUsers.isEmpty()) {
            FNUIUtil.showErrorIndicator(R.string.hw_compose_choose_user);
            return;
        }
        FNHttpRequest request = FNHttpUtil.initPostRequest(composeEmail.actionId, new FNView(view), application().actionURLs(composeEmail.actionId));
        // The record key goes as the query parameter headerID; everything else goes in the object
        // hash.
        request.addToQueryParamHash("headerID", composeEmail.objectPK);
        // A copy, so later check changes do not alter the list handed to the request.
        request.addToObjectHash("userPKs", new ArrayList<>(chosenUsers));
        request.addToObjectHash("subject", getTextFromView(subjectView));
        request.addToObjectHash("message", getTextFromView(messageView));
        // Sent even when the box is hidden, carrying whatever state the box has.
        request.addToObjectHash("sendEmail", emailView.isChecked());
        // The share was sent: says so and goes back.
        startHttpWorker((req, response) -> {
            FNUIUtil.showToast(composeEmail.successMessage);
            popBackStack();
        }, request);
    }
}
