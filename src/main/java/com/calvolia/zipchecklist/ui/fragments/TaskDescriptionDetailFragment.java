/*
 * Shows a site task's description as plain text and its extra details as HTML in a WebView, with a
 * no-data label when the expanded description is empty. setAccessibility and dataToView both
 * dereference eoSiteTask, so getArgs must have filled it first.
 */
package com.calvolia.zipchecklist.ui.fragments;

import android.view.View;
import android.webkit.WebView;

import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.entity.EOSiteTask;

public class TaskDescriptionDetailFragment extends HWFragment {
    private EOSiteTask       eoSiteTask;

    private FNTextView       taskDescView;
    private WebView          adddetails;
    private FNTextView       noDataView;

    @Override
    protected int fragmentLayout() {
        return R.layout.fragment_task_description_detail;
    }

    @Override
    protected void getArgs() {
        eoSiteTask = (EOSiteTask)getParcelable( "eoSiteTask" );
    }

    @Override
    protected void loadView() {
        taskDescView = (FNTextView) findViewById(R.id.descriptioncomp);
        adddetails   = (WebView)    findViewById(R.id.adddetails);
        FNUIUtil.setBackgroundRect( findViewById(R.id.howto_container), android.R.color.white, R.color.dark_gray, 0,10 );
        noDataView   = (FNTextView) findViewById( R.id.noDataView );
    }

    @Override
    protected void setClickListeners() {

    }

    @Override
    protected void setAccessibility() {
        // The label depends on isEmptyStr, while dataToView only checks for null, so an empty
        // description shows the label and still loads the HTML.
        noDataView.setVisibility( isEmptyStr( eoSiteTask.getEexpDescription() ) ? View.VISIBLE: View.GONE );
    }

    @Override
    protected void dataToView() {
		taskDescView.setText( eoSiteTask.eoCustTaskSetup_description );
        if( eoSiteTask.getEexpDescription() != null ) {
            // The HTML comes from getHtmlAltaMessage rather than from the description that was
            // tested, and it is loaded from this string with no base URL.
            adddetails.loadDataWithBaseURL( null, eoSiteTask.getHtmlAltaMessage(), "text/html", "UTF-8", null );
        }
    }

    @Override
    public void execute( View button ) {

    }

}
