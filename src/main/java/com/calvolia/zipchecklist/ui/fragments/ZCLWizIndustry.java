/*
 * First wizard page: it loads the industries once, shows them as tiles, and keeps a single
 * selected industry. getRequest supplies the load request only until bneIndustries arrives.
 * onServerCommunicationComplete then sorts the list by displayOrder and fills the tiles. If the
 * chosen industry has exactly one sub-industry, this page is last and requestQuery posts the save
 * with its default sub-industry. Otherwise setDataToNextPage hands the industry to the next page.
 */
package com.calvolia.zipchecklist.ui.fragments;

import android.view.View;

import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.resource.FNResources;
import com.android.foundation.sorting.FNListSort;
import com.android.foundation.ui.component.FNImageChoiceView;
import com.calvolia.foundation.entity.EOCurrentUser;
import com.calvolia.foundation.ui.fragment.HWWizardPage;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.bean.BNEIndustries;
import com.calvolia.zipchecklist.entity.EOIndustry;

public class ZCLWizIndustry extends HWWizardPage {

    BNEIndustries bneIndustries;
    EOIndustry selectedIndustry;
    FNImageChoiceView selectedIndustryView;

    @Override
    public boolean isErrorOnPage() {
        boolean inError = false;
        if(selectedIndustry == null) {
            showErrorIndicator(R.string.wiz_choose_industry);
            inError = true;
        }
        return inError;
    }

    @Override
    protected void loadView() {
        //do nothing
    }

    @Override
    public FNHttpRequest getRequest() {
        FNHttpRequest httpRequest = null;
        // Returns null once the industries are loaded, so coming back to the page does not fetch
        // them again.
        if(bneIndustries == null) {
            httpRequest = FNHttpUtil.initPostRequest("RIBCheckListWizBean_eoIndustries",
                    new FNView(getClass().getSimpleName(), "LoadIndustries"),
                    application().actionURLs("RIBCheckListWizBean_eoIndustries"));
            httpRequest.setResultEntityType(BNEIndustries.class);
        }
        return httpRequest;
    }

    @Override
    public void onServerCommunicationComplete(FNHttpResponse responseObject) {
        bneIndustries = (BNEIndustries)responseObject.resultObject();
        // Sorted by the displayOrder field, so tile order follows it rather than the server order.
        FNListSort.sort(bneIndustries.industry, "displayOrder");
        dataToView();
    }

    @Override
    public FNHttpRequest requestQuery(View view) {
        // Pages that are not last send no save; the next page does it.
        if (!isLastPage()) {
            return null;
        }

        FNHttpRequest httpRequest = FNHttpUtil.initPostRequest("RIBCheckListWizBean_saveTasks",
                new FNView(view), application().actionURLs("RIBCheckListWizBean_saveTasks"));

        httpRequest.setResultEntityType(EOCurrentUser.class);
        httpRequest.setResultKey("mobResponse");
        // selectedIndustry is non-null here, because isLastPage is true only with a selection.
        httpRequest.addToObjectHash("subIndustryPk", selectedIndustry.defaultSubIndustry().primaryKey);
        return httpRequest;
    }


    @Override
    protected int fragmentLayout() {
        return R.layout.wizard_industry;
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
        if(bneIndustries == null){
            return;
        }

        int i = 0;
        for(EOIndustry eoIndustry : bneIndustries.industry) {
            // Tiles are looked up as industryView1, industryView2 and so on. Example: with three
            // industries and only industryView1 in the layout, the first fills it and the other
            // two both look up industryView2 and are skipped.
            View view = findViewById(FNResources.id.get("industryView"+(i + 1)));
            if(view == null) {
                continue;
            }
            // the index only advances once a matching view has been filled
            i++;

            FNImageChoiceView zclWizardTile = (FNImageChoiceView) view;
            ((View)zclWizardTile.getParent()).setVisibility(View.VISIBLE);
            zclWizardTile.setTag(eoIndustry);
            zclWizardTile.setOnClickListener(this);
            zclWizardTile.setVisibility(View.VISIBLE);
            zclWizardTile.setTitle(eoIndustry.description);
            zclWizardTile.setImageDrawable(eoIndustry.imageDrawable());
        }
    }

    @Override
    public void execute(View view) {
        FNImageChoiceView zclWizardTile = (FNImageChoiceView) view;
        // Tapping the already checked tile changes nothing, so a selection cannot be cleared by
        // tapping it.
        if(zclWizardTile.isChecked()) {
            return;
        }
        zclWizardTile.setChecked(true);
        selectedIndustry = (EOIndustry) zclWizardTile.getTag();
        // The previously checked tile is unchecked, keeping at most one tile checked.
        if(selectedIndustryView != null
                && selectedIndustryView != zclWizardTile) {
            selectedIndustryView.setChecked(false);
        }
        selectedIndustryView = zclWizardTile;
    }

    @Override
    public void onAjaxComplete(FNHttpResponse responseObject, View view) {

    }

    @Override
    public boolean setWizardIndexOnNext() {
        // Only the last page sets the wizard index on Next.
        return isLastPage();
    }

    @Override
    public void setDataToNextPage(HWWizardPage nextPage) {
        if(nextPage != null) {
            nextPage.setExtraParam(selectedIndustry);
        }
    }

    @Override
    public boolean isLastPage() {
        // False with no selection; true only when the industry has exactly one sub-industry.
        return selectedIndustry != null && selectedIndustry.eoSubIndustryArray.size() == 1;
    }

}
