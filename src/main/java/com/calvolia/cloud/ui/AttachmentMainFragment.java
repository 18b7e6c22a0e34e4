// SKELETON (compile-only, to be written for real)
package com.calvolia.cloud.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.util.AttributeSet;
import android.content.*;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.*;
import android.text.*;
import android.view.*;
import android.widget.*;
import androidx.fragment.app.*;
import androidx.viewpager.widget.ViewPager;
import androidx.cardview.widget.CardView;
import java.util.*;
import com.android.foundation.*;
import com.android.foundation.entity.*;
import com.android.foundation.executor.*;
import com.android.foundation.factory.*;
import com.android.foundation.filepicker.*;
import com.android.foundation.filepicker.listener.*;
import com.android.foundation.filepicker.model.*;
import com.android.foundation.helper.*;
import com.android.foundation.httpworker.*;
import com.android.foundation.json.*;
import com.android.foundation.logger.*;
import com.android.foundation.resource.*;
import com.android.foundation.sorting.*;
import com.android.foundation.ui.activities.*;
import com.android.foundation.ui.adapter.*;
import com.android.foundation.ui.base.*;
import com.android.foundation.ui.component.*;
import com.android.foundation.ui.component.chart.animation.*;
import com.android.foundation.ui.component.chart.charts.*;
import com.android.foundation.ui.component.chart.components.*;
import com.android.foundation.ui.component.chart.data.*;
import com.android.foundation.ui.component.chart.formatter.*;
import com.android.foundation.ui.fragment.*;
import com.android.foundation.ui.listener.*;
import com.android.foundation.ui.model.*;
import com.android.foundation.util.*;
import com.calvolia.cloud.entity.*;
import com.calvolia.cloud.handler.*;
import com.calvolia.cloud.util.*;
import com.calvolia.foundation.*;
import com.calvolia.foundation.bean.*;
import com.calvolia.foundation.entity.*;
import com.calvolia.foundation.provider.*;
import com.calvolia.foundation.ui.activities.*;
import com.calvolia.foundation.ui.base.*;
import com.calvolia.foundation.ui.component.*;
import com.calvolia.foundation.ui.dialog.*;
import com.calvolia.foundation.ui.fragment.*;
import com.calvolia.foundation.util.*;

public abstract class AttachmentMainFragment extends HWFragment {
    protected java.lang.reflect.Type attachmentEntity() {
        return null;
    }
    protected Long attachmentHeaderPk() {
        return null;
    }
    protected String attachmentMID() {
        return null;
    }
    public void enableSearch(boolean isSummaryPage) {
    }
    protected ArrayList<EOFile> eoFileArray() {
        return null;
    }
    public void filterEOFileArray(ArrayList<EOFile> fileArray, ArrayList<EOFile> insertedFiles, ArrayList<EOFile> deletedFiles) {
    }
    public Long getArgsLong(String text) {
        return getArguments() == null ? 0L : getArguments().getLong(text);
    }
    protected BNEFileHandler getFileHandler() {
        return null;
    }
    protected void onUploadFinish(ArrayList<EOFile> fileArray, ArrayList<EOCommentDetail> commentArray) {
    }
    protected void onUploadFinishResult(FNHttpResponse resp) {
    }
    public void openFilePicker() {
    }
    protected void startFNScanner() {
    }
}
