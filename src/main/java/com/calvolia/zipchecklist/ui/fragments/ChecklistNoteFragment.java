/*
 * Shows one checklist's notes in an editable text field and posts them back to the server. getArgs
 * takes the checklist, a category description, the frequency type and a canEdit flag. canEdit
 * decides whether the field is editable and the save button shown. Saving sends the field text
 * with the checklist key. On success the returned notes are copied onto the checklist object
 * before the previous screen is reloaded.
 */
package com.calvolia.zipchecklist.ui.fragments;

import android.view.View;
import android.widget.EditText;

import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.ui.component.FNTextView;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.entity.EOCustCatChkList;

public class ChecklistNoteFragment extends HWFragment {
    
    private View                 saveButton, cancelButton;
    private FNTextView           categoryTitle, categoryName, checkListTitle, checkListName;
    private EditText             notesInputView;
    private EOCustCatChkList     eoCustCatChkList;
    /**
     * categoryDesc is only used to decide whether dataToView fills the screen; it is never
     * displayed.
     */
    private String               categoryDesc, freqTypeID;
    
    boolean canEdit;

    @Override
    protected void getArgs() {
        eoCustCatChkList = getParcelable("eoCustCatChkList");
        categoryDesc = getArgsString("taskHeaderDesc");
        // The argument key here is "frqTypeId", spelled differently from the "frqTypeID" key used
        // by CheckListFragment.
        freqTypeID = getArgsString("frqTypeId");
        canEdit = getArgsBoolean("canEdit");
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.add_followupcmnt;
    }

    @Override    
    protected void loadView() {
        categoryTitle = (FNTextView) findViewById(R.id.headerTitle1);
        categoryName = (FNTextView) findViewById(R.id.checkListName);
        checkListTitle = (FNTextView) findViewById(R.id.headerTitle2);
        checkListName = (FNTextView) findViewById(R.id.description);
        notesInputView = (EditText) findViewById(R.id.addComment);
        saveButton = findViewById(R.id.submitButton);
        cancelButton = findViewById(R.id.cancelButton);
    }

    @Override
    protected void setClickListeners() {
        saveButton.setOnClickListener(this);
    }
    
    @Override    
    protected void setAccessibility() {
    	// The first three calls set defaults and the last two override them by canEdit, so only
    	// the cancel button stays hidden whatever canEdit holds.
    	notesInputView.setEnabled(true);
        saveButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
    	saveButton.setVisibility(canEdit ? View.VISIBLE : View.GONE);
    	notesInputView.setEnabled(canEdit);
    }
    
    @Override
    protected void dataToView() {
        // The screen is filled only when both the checklist and the description arrived in the
        // arguments.
        if (eoCustCatChkList != null && categoryDesc != null) {
        	categoryTitle.setVisibility(View.GONE);
            checkListTitle.setText(getString(R.string.checklist_name));
            categoryName.setVisibility(View.GONE);
            checkListName.setText(eoCustCatChkList.getDescription());
            // Saved notes prefill the field; with none, a hint prompts for input.
            if (eoCustCatChkList.getChecklistNotes() != null) {
                notesInputView.setText(eoCustCatChkList.getChecklistNotes());
            }
            else {
                notesInputView.setHint(getString(R.string.add_notes));
            }
        }
    }

    @Override    
    public void execute(final View view) {
        // The save is refused only when the field and the saved notes are both empty. Once notes
        // exist, an empty field can still be sent.
        if (isEmptyView(
                notesInputView
            ) && isEmptyStr(eoCustCatChkList.getChecklistNotes())
        ) {
            showErrorIndicator(R.string.please_enter_a_notes);
            return;
        }
        // Only the save button is wired to this listener, so the id check is the one path that
        // saves.
        if (view.getId() == saveButton.getId()) {
            saveNotes(view);
        }
    }
    
    public void saveNotes(final View view) {
        FNHttpRequest httpReq = FNHttpUtil.initPostRequest("EOSiteMain_addChkNotes", new FNView(view), application().actionURLs("EOSiteMain_addChkNotes"));
        httpReq.addToObjectHash("notes", getTextFromView(notesInputView));
        httpReq.addToObjectHash("typeID",         freqTypeID);
        httpReq.addToObjectHash("primaryKey",     eoCustCatChkList.primaryKey);
        // The server replies with one checklist, whose notes onHttpSuccess reads.
        httpReq.setResultEntityType(EOCustCatChkList.class);
        startHttpWorker(this, httpReq);
    }
    
    @Override    
    public void onHttpSuccess(final IHTTPReq iReq, final FNHttpResponse httpResponse) {
        switch(iReq.actionId()) {
        case "EOSiteMain_addChkNotes":
            EOCustCatChkList newEoCustCatChkList = (EOCustCatChkList) httpResponse.resultObject();
            // The notes the server returns overwrite those on the local checklist before the
            // previous screen reloads.
            eoCustCatChkList.updatedNotes(newEoCustCatChkList.getChecklistNotes());
            reloadBackScreen();
            break;
        default:
            // Other actions are left to the base handler.
            super.onHttpSuccess(iReq, httpResponse);
        }
    }
}
