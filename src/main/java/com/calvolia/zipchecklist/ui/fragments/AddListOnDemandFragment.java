/*
 * Lets the user pick one checklist from a list passed in the arguments and asks the server to
 * create an on-demand checklist from it. Each row shows a radio button and the checklist's
 * description. Tapping either the row or the radio stores that row's entity in the object field
 * and refreshes the list. A radio is checked only when its key matches the stored one, so a single
 * radio stays on. Done posts the chosen entity's key and, after a confirmation dialog, reloads the
 * previous screen with a reload flag; cancel pops back.
 */
package com.calvolia.zipchecklist.ui.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNRadioButton;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.foundation.HWEntityObject;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.entity.EOCustChkList;

import java.util.ArrayList;

public class AddListOnDemandFragment extends HWFragment {

    private ArrayList<EOCustChkList> eoCustChkListArrayList = new ArrayList<>();
    FNButton doneButton;
    /**
     * Holds the chosen checklist; it stays null until a row is tapped, and addChecklist refuses to
     * submit while it is null.
     */
    HWEntityObject object;

    @Override
    protected void getArgs() {
        eoCustChkListArrayList = getParcelableArrayList("eoCustChkListArrayList");
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.fnlistview_layout;
    }

    @Override
    protected void loadView() {
        loadAltaListView(R.layout.addlist_ondemand_row, eoCustChkListArrayList, false, false);
        findViewById(R.id.footerLayout).setVisibility(View.VISIBLE);
        doneButton = findViewById(R.id.submitButton);
        setListViewDivider(android.R.color.transparent, 0);
    }

    @Override
    protected void setClickListeners() {
        doneButton.setOnClickListener(this);
        findViewById(R.id.cancelButton).setOnClickListener(this);
    }

    @Override
    protected void setAccessibility() {
        // With no checklists the footer is hidden, so neither done nor cancel can be pressed.
        if (isEmpty(eoCustChkListArrayList)) {findViewById(R.id.footerLayout).setVisibility(View.GONE);}
    }

    @Override
    protected void dataToView() {
        doneButton.setText(R.string.done);
    }

    /**
     * Binds a checklist to its row view.
     * @param rowV The view of the row.
     * @param currObj The checklist shown in this row.
     * @param position The row position in the list view.
     */
    @Override
    public void createRow(View rowV, final Object currObj, int position) {
        EOCustChkList eoCustChkList = (EOCustChkList) currObj;
        final FNRadioButton radioButton = rowV.findViewById(R.id.radioButton);
        radioButton.setVisibility(View.VISIBLE);

        FNTextView checkListName = rowV.findViewById(R.id.checkListName);
        checkListName.setText(eoCustChkList.eoCustChkList_description);

        long primaryKey = eoCustChkList.primaryKey;
        // The listener is cleared before setChecked because a reused row view still carries the
        // listener from its earlier bind, and setting the checked state would otherwise fire it
        // and overwrite the selection.
        radioButton.setOnCheckedChangeListener(null);
        // Only the row whose key equals the stored one is checked: with key 7 stored, rows with
        // keys 5 and 7 show only the second as checked.
        radioButton.setChecked(object!=null && object.primaryKey == primaryKey);

        rowV.setOnClickListener(new FNOnClickListener() {
            public void execute(View v) {
                AddListOnDemandFragment.this.object = (HWEntityObject) currObj;
                // The refresh runs createRow for the rows again, which unchecks the radio of the
                // previously chosen row.
                notifyListItemDateSetChanged();
            }
        });

        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AddListOnDemandFragment.this.object = (HWEntityObject) currObj;
                notifyListItemDateSetChanged();
            }
        });
    }

    @Override
    public void execute(View v) {
        if (v.getId() == R.id.submitButton) addChecklist(v);
        else if (v.getId() == R.id.cancelButton) popBackStack();
    }

    public void addChecklist(View v) {
        // Without a chosen checklist a dialog asks the user to pick one and no request is sent.
        if(object == null){FNUIUtil.showDialog(R.string.pls_select_any); return;}

        willReloadBackScreen = true;

        final FNHttpRequest request = FNHttpUtil.initPostRequest("EOCustCatChkList_createOnDemandChecklist", new FNView(v), this.application().actionURLs("EOCustCatChkList_createOnDemandChecklist"));
        request.addToQueryParamHash("headerID", object.primaryKey);
        request.setShowInfo(false);
        // The handler ignores the response and only shows the confirmation dialog.
        startHttpWorker((req, response) -> {
            new FNAlertDialog() {
                @Override
                public void onDefault() {
                    final Intent data = new Intent();
                    // The flag travels in the intent passed to reloadBackScreen, so the previous
                    // screen receives it along with the reload.
                    data.putExtra("willReloadBackScreen", true);
                    AddListOnDemandFragment.this.reloadBackScreen(data);
                }
            }.show(R.string.newchecklistadd);
        }, request);
    }
}
