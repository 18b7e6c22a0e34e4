/*
 * Second wizard page: it lists the sub-industries of the industry handed over by the previous page
 * in a grid. The user picks one, and requestQuery posts the save with that sub-industry's
 * primaryKey. setExtraParam stores the industry, clears the selection and rebuilds the adapter.
 * createRow then binds each sub-industry to its tile and click handler.
 */
package com.calvolia.zipchecklist.ui.fragments;

import android.view.View;
import android.widget.GridView;

import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.ui.adapter.FNListAdapter;
import com.android.foundation.ui.component.FNImageChoiceView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.calvolia.foundation.entity.EOCurrentUser;
import com.calvolia.foundation.ui.fragment.HWWizardPage;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.entity.EOIndustry;
import com.calvolia.zipchecklist.entity.EOSubIndustry;

import java.util.ArrayList;

public class ZCLWizSubIndustry extends HWWizardPage {

    FNImageChoiceView selectedSunIndTile;
    private GridView gridView;
    private EOIndustry eoIndustry;
    private EOSubIndustry selectedSubIndustry;

    @Override
    public boolean showBack() {
        return true;
    }

    @Override
    public void setExtraParam(Object object) {
        // A null parameter is ignored, and the previous industry and grid stay as they were.
        if(object != null) {
            eoIndustry = (EOIndustry) object;
            // Cleared so a pick made under a different industry is not saved with this one.
            selectedSubIndustry = null;
            dataToView();
        }
    }

    @Override
    public boolean isErrorOnPage() {
        boolean inError = false;
        if(selectedSubIndustry == null) {
            showErrorIndicator(R.string.select_sub_industry);
            inError = true;
        }
        return inError;
    }

    @Override
    public FNHttpRequest requestQuery(View sender) {
        FNHttpRequest httpRequest = FNHttpUtil.initPostRequest("RIBCheckListWizBean_saveTasks",
                new FNView(sender), application().actionURLs("RIBCheckListWizBean_saveTasks"));
        httpRequest.setResultEntityType(EOCurrentUser.class);
        httpRequest.setResultKey("mobResponse");
        // Needs a picked sub-industry; isErrorOnPage reports the case where none is picked.
        httpRequest.addToObjectHash("subIndustryPk", selectedSubIndustry.primaryKey);
        return httpRequest;
    }


    private ArrayList<EOSubIndustry> subIndustryList() {
        // Returns an empty list until an industry arrives, so the grid renders empty rather than
        // failing.
        return eoIndustry != null ? eoIndustry.sortedEOSubIndustryArray() : new ArrayList<EOSubIndustry>();
    }


    @Override
    protected int fragmentLayout() {
        return R.layout.wizard_sub_industry;
    }

    @Override
    protected void loadView() {
        gridView = (GridView) findViewById(R.id.gridView);
    }

    @Override
    protected void setAccessibility() {
        //do nothing
    }

    @Override
    protected void setClickListeners() {
        //do nothing
    }

    @Override
    protected void dataToView() {
        // A new adapter is built on each call, so every row is recreated through createRow.
        FNListAdapter listAdapter = new FNListAdapter(getActivity(), subIndustryList(), this, R.layout.wizard_sub_industry_item);
        gridView.setAdapter(listAdapter);
    }

    @Override
    public void execute(View view) {
        //do nothing
    }

    @Override
    public void onAjaxComplete(FNHttpResponse responseObject, View view) {
        //do nothing
    }

    @Override
    public void createRow(final View view, Object object) {
        EOSubIndustry eoSubIndustry = (EOSubIndustry) object;
        final FNImageChoiceView zclWizardTile = (FNImageChoiceView) view.findViewById(R.id.selectimage);
        zclWizardTile.setTitle(eoSubIndustry.description);
        zclWizardTile.setTag(eoSubIndustry);
        zclWizardTile.setImageDrawable(eoSubIndustry.imageDrawable());
        // Each tile gets its own listener that captures the final tile reference.
        zclWizardTile.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View view) {
                // A checked tile ignores further taps, so the selection cannot be cleared this
                // way.
                if (zclWizardTile.isChecked()) {
                    return;
                }
                zclWizardTile.setChecked(true);
                selectedSubIndustry = (EOSubIndustry) zclWizardTile.getTag();
                // Unchecks the previously chosen tile, keeping the grid to a single selection.
                if (selectedSunIndTile != null) {
                    selectedSunIndTile.setChecked(false);
                }
                selectedSunIndTile = zclWizardTile;
            }
        });
    }


}
