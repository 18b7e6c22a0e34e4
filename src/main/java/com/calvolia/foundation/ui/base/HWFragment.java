// SKELETON (compile-only, to be written for real)
package com.calvolia.foundation.ui.base;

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
import com.calvolia.cloud.ui.*;
import com.calvolia.cloud.util.*;
import com.calvolia.foundation.*;
import com.calvolia.foundation.bean.*;
import com.calvolia.foundation.entity.*;
import com.calvolia.foundation.provider.*;
import com.calvolia.foundation.ui.activities.*;
import com.calvolia.foundation.ui.component.*;
import com.calvolia.foundation.ui.dialog.*;
import com.calvolia.foundation.ui.fragment.*;
import com.calvolia.foundation.util.*;

public abstract class HWFragment extends FNFragment {
    public TextView selectedDateTextView;
    public boolean willReloadBackScreen;
    public void addDateRangeComp(LinearLayout datePartView, String text, boolean flag, boolean flag2) {
    }
    public void addDateRangeComp(LinearLayout datePartView, String text) {
    }
    public void addDateRangeComp(LinearLayout container, String title, boolean flag, boolean flag2, Object value, boolean flag3) {
    }
    public FNApplication application() {
        return null;
    }
    public void changeListBgColor(int colorRes) {
    }
    public void changeSite(long newSiteID) {
    }
    public void createHeader(View view, Object listObject) {
    }
    public void createRow(View view, Object obj) {
    }
    public void createRow(View convertView, Object listObject, int position) {
    }
    public FNDate currentDate() {
        return null;
    }
    public EOCurrentUser currentUser() {
        return null;
    }
    protected void dataToView() {
    }
    public String emptyPageText() {
        return null;
    }
    public void enablePullToRefresh() {
    }
    public void execute(View view) {
    }
    public <T extends View> T findViewById(int id) {
        return null;
    }
    protected int fragmentLayout() {
        return 0;
    }
    public FNDate getActSelectedDate() {
        return null;
    }
    protected void getArgs() {
    }
    public boolean getArgsBoolean(String text) {
        return false;
    }
    public int getArgsInt(String text) {
        return 0;
    }
    public String getArgsString(String text) {
        return null;
    }
    public String getClassName() {
        return null;
    }
    public FNEnum getDateTypeIID() {
        return null;
    }
    public float getDimension(int dimenRes) {
        return 0;
    }
    public int getDimensionInt(int dimenRes) {
        return 0;
    }
    public FNActivity getHostActivity() {
        return null;
    }
    public ListView getListView() {
        return null;
    }
    public FNListAdapter getListViewAdapter() {
        return null;
    }
    public int getListViewResId() {
        return 0;
    }
    public <T extends Parcelable> T getParcelable(String key) {
        return null;
    }
    public <T extends Parcelable> ArrayList<T> getParcelableArrayList(String key) {
        return null;
    }
    public FNHttpRequest getRequest() {
        return null;
    }
    public FNDate getSelectedDate(FNEnum dateType) {
        return null;
    }
    public FNDate getSelectedDate() {
        return null;
    }
    public FNDate getSelectedEndDate() {
        return null;
    }
    public String getTextFromView(View view) {
        return null;
    }
    public HWApplication hwApplication() {
        return null;
    }
    protected boolean isDateRange() {
        return false;
    }
    public boolean isEmpty(Object value) {
        return false;
    }
    public boolean isEmptyStr(String text) {
        return false;
    }
    public boolean isEmptyView(EditText commentInputView) {
        return false;
    }
    public boolean isGlobalDateSelection() {
        return false;
    }
    public boolean isNonEmpty(Object value) {
        return false;
    }
    public boolean isNonEmptyStr(String text) {
        return false;
    }
    public boolean isSearchEnable() {
        return false;
    }
    public boolean isSelectedDateNavAllowed(FNDate selectedDate, boolean displayToast) {
        return false;
    }
    public boolean isTimezoneDiffInDateSelection(FNDate selectedDate) {
        return false;
    }
    public <T> void loadAltaListView(int livItmLayotId, ArrayList<T> dataArray) {
    }
    public <T> void loadAltaListView(int layoutId, ArrayList<T> dataArray, boolean flag, boolean flag2) {
    }
    protected void loadView() {
    }
    public void makeServerCommunication(boolean flag) {
    }
    public void moveTaskToBack() {
    }
    public void notifyListItemDateSetChanged() {
    }
    public boolean onBackPressed() {
        return false;
    }
    public void onServerCommunicationComplete(FNHttpResponse httpResponse) {
    }
    public void popBackStack() {
    }
    public boolean reloadBackScreen(Intent intent, int value) {
        return false;
    }
    public boolean reloadBackScreen(Intent intent) {
        return false;
    }
    public void reloadPage() {
    }
    public void resetListViewSearch() {
    }
    protected boolean resetSearchOnServerCommunication() {
        return false;
    }
    public HWSelectedObject selectedObject() {
        return null;
    }
    protected void setAccessibility() {
    }
    protected void setClickListeners() {
    }
    protected void setDateOnHdr() {
    }
    public void setExtraParam(Object object) {
    }
    public void setListItemPosition(int value) {
    }
    public <T> void setListViewAdapter(int layoutRes, ArrayList<T> arrayList) {
    }
    public void setListViewDivider(int colorRes, int value) {
    }
    public <T> void setListViewItems(ArrayList<T> listObjects) {
    }
    public void setSelectedDate(FNDate fnSelectedDate) {
    }
    public void setSelectedEndDate(FNDate currentDate) {
    }
    public void showErrorIndicator(int stringRes) {
    }
    public void showErrorIndicator(int messageRes, Object... formatArgs) {
    }
    public void showNoFutureNavToast() {
    }
    protected boolean showWebConfigPending() {
        return false;
    }
    public void startHttpWorker(IHttpCallback callback, FNHttpRequest request) {
    }
    protected int swipeRefreshLayoutID() {
        return 0;
    }
    public void updateFragment(FNFragment fnFragment, Bundle bundle) {
    }
}
