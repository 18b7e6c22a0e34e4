/*
 * Base screen that works from its arguments, the signed-in user and a selected date or range,
 * reloads through makeServerCommunication whenever the selection changes, and shows the answer in
 * a list view whose rows it fills by createRow. The date lives in the application's menu data when
 * screens share it, else in this fragment. The date bar built by addDateRangeComp reads it at
 * every tap, steps it by getDateTypeIID and passes it to changeSelectedDate or
 * changeSelectedRange, which check it, store it, refresh the bar and reload.
 */
package com.calvolia.foundation.ui.base;

import android.app.DatePickerDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.foundation.FNApplication;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.FNDate;
import com.android.foundation.R;
import com.android.foundation.ui.adapter.FNListAdapter;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.util.FNDateUtil;
import com.android.foundation.util.FNEnum;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.foundation.HWApplication;
import com.calvolia.foundation.entity.EOCurrentUser;
import com.calvolia.foundation.entity.HWSelectedObject;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Base of the app's screens: arguments, the signed-in user, the selected date with its date bar, and the list view
 * that most screens fill through {@link #createRow}.
 */
public abstract class HWFragment extends FNFragment {

    /** Application menu-data key of the date selected across screens. */
    private static final String SELECTED_DATE = "SELECTED_DATE";

    /**
     * Set by addDateRangeComp; null until then, and setDateOnHdr does nothing while it is null.
     */
    public TextView selectedDateTextView;
    public boolean willReloadBackScreen;
    /**
     * Used only when isGlobalDateSelection is false; otherwise the application's menu data holds
     * the date.
     */
    private FNDate selectedDate;
    /**
     * Always this fragment's own, even when the start date is shared.
     */
    private FNDate selectedEndDate;
    /**
     * Replaced on every loadAltaListView; null before the first, which the list helpers check.
     */
    private FNListAdapter listAdapter;

    // ---- application and user

    public FNApplication application() {
        return FNApplicationHelper.application();
    }

    public HWApplication hwApplication() {
        return FNApplicationHelper.application(HWApplication.class);
    }

    public EOCurrentUser currentUser() {
        return hwApplication().currentUser();
    }

    /** The site the user works on. */
    public HWSelectedObject selectedObject() {
        // A new object on each call, so changes to it do not reach the user or other callers.
        HWSelectedObject selected = new HWSelectedObject();
        selected.ssPK = currentUser().eoSiteMainPK;
        return selected;
    }

    public FNDate currentDate() {
        return new FNDate();
    }

    public String getClassName() {
        return getClass().getSimpleName();
    }

    // ---- life cycle hooks the screens override

    /** Whether the screen waits for a set-up done on the web (while the site is not set up, it loads nothing). */
    protected boolean showWebConfigPending() {
        return false;
    }

    /** Whether a new answer clears the list's search text. */
    protected boolean resetSearchOnServerCommunication() {
        return true;
    }

    @Override
    public void makeServerCommunication(boolean showLoader) {
        // A site set up on the web has nothing to show here until its set-up is done.
        if (showWebConfigPending() && hwApplication().isWizardPending()) {
            showErrorIndicator(R.string.web_config_pending);
            return;
        }
        // The search is cleared before the request, so the new rows are not left hidden by an old
        // filter.
        if (resetSearchOnServerCommunication())
            resetListViewSearch();
        super.makeServerCommunication(showLoader);
    }

    public void setExtraParam(Object object) {
    }

    /**
     * Ignores the new site id and reloads; the site itself comes from currentUser, which
     * selectedObject reads again.
     */
    public void changeSite(long newSiteID) {
        makeServerCommunication(true);
    }

    public String emptyPageText() {
        return null;
    }

    public boolean isSearchEnable() {
        return false;
    }

    /** Back after a change that the screen before shows (willReloadBackScreen) has that screen load again. */
    @Override
    public boolean onBackPressed() {
        // When willReloadBackScreen is false this returns false without calling reloadBackScreen.
        return willReloadBackScreen && reloadBackScreen();
    }

    public void moveTaskToBack() {
        getHostActivity().moveTaskToBack(true);
    }

    public void popBackStack() {
        getParentFragmentManager().popBackStack();
    }

    /** Opens a screen above this one; the new screen hands its results back here (to the screen holding a pager's page). */
    public void updateFragment(FNFragment fnFragment, Bundle bundle) {
        // BACK_SCREEN_RESULT is the request code that the new screen's result comes back with.
        fnFragment.setTargetFragment(this, BACK_SCREEN_RESULT);
        getHostActivity().updateFragment(fnFragment, bundle);
    }

    // ---- arguments

    private Bundle args() {
        // With no arguments an empty Bundle is used, so the getters give false, 0 or null rather
        // than failing.
        return getArguments() != null ? getArguments() : new Bundle();
    }

    public boolean getArgsBoolean(String key) {
        return args().getBoolean(key);
    }

    public int getArgsInt(String key) {
        return args().getInt(key);
    }

    public String getArgsString(String key) {
        return args().getString(key);
    }

    public <T extends Parcelable> T getParcelable(String key) {
        return args().getParcelable(key);
    }

    public <T extends Parcelable> ArrayList<T> getParcelableArrayList(String key) {
        return args().getParcelableArrayList(key);
    }

    // ---- views and values

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // Null before the view is created or after it is gone; the cast is unchecked, so a wrong
        // type fails only where the result is used.
        return getView() == null ? null : (T) getView().findViewById(id);
    }

    public String getTextFromView(View view) {
        return FNObjectUtil.getTextFromView(view);
    }

    public boolean isEmptyView(EditText view) {
        return FNObjectUtil.isEmptyView(view);
    }

    public boolean isEmpty(Object value) {
        return FNObjectUtil.isEmpty(value);
    }

    public boolean isNonEmpty(Object value) {
        return FNObjectUtil.isNonEmpty(value);
    }

    public boolean isEmptyStr(String text) {
        return FNObjectUtil.isEmptyStr(text);
    }

    public boolean isNonEmptyStr(String text) {
        return FNObjectUtil.isNonEmptyStr(text);
    }

    public float getDimension(int dimenRes) {
        return FNUIUtil.getDimension(dimenRes);
    }

    public int getDimensionInt(int dimenRes) {
        return FNUIUtil.getDimensionInt(dimenRes);
    }

    public void showErrorIndicator(int stringRes) {
        FNUIUtil.showErrorIndicator(stringRes);
    }

    public void showErrorIndicator(int messageRes, Object... formatArgs) {
        FNUIUtil.showErrorIndicator(getString(messageRes, formatArgs));
    }

    // ---- selected date

    /** Whether the selected date is shared by the screens (kept by the application) or this screen's own. */
    public boolean isGlobalDateSelection() {
        return true;
    }

    /** Whether the screen works on a date range (selected date to selected end date). */
    protected boolean isDateRange() {
        return false;
    }

    /** The period the date bar steps by. */
    public FNEnum getDateTypeIID() {
        return FNEnum.DAILY;
    }

    public FNDate getSelectedDate() {
        return getSelectedDate(null);
    }

    /** The selected date (today when none is selected; a date range may have none), as the period of dateType when given. */
    public FNDate getSelectedDate(FNEnum dateType) {
        // Shared screens read the date from the application's menu data under SELECTED_DATE, so a
        // date set on one screen is the one the next screen opens with.
        FNDate date = isGlobalDateSelection() ? application().menuDataForKey(SELECTED_DATE, FNDate.class) : selectedDate;
        // A range screen keeps a null selection, so callers on a range screen must handle null.
        if (date == null && !isDateRange())
            date = currentDate();
        // With a dateType the date is turned into its period by FNDateUtil.dateForIID; a null date
        // is returned as it is.
        return dateType != null && date != null ? FNDateUtil.dateForIID(date, dateType) : date;
    }

    /** The date the selected period starts on. */
    public FNDate getActSelectedDate() {
        // Uses getDateTypeIID, so on a weekly screen this passes FNEnum.WEEKLY to dateForIID.
        return getSelectedDate(getDateTypeIID());
    }

    public void setSelectedDate(FNDate fnSelectedDate) {
        // Writes where getSelectedDate reads, so the two stay paired for either kind of screen.
        if (isGlobalDateSelection())
            application().storeMenuData(SELECTED_DATE, fnSelectedDate);
        else
            selectedDate = fnSelectedDate;
    }

    public FNDate getSelectedEndDate() {
        return selectedEndDate;
    }

    public void setSelectedEndDate(FNDate endDate) {
        selectedEndDate = endDate;
    }

    /** Whether the date may be selected; screens refuse, for example, future dates. */
    public boolean isSelectedDateNavAllowed(FNDate selectedDate, boolean displayToast) {
        return true;
    }

    /** A stored selection lies ahead of today here (it was made in another time zone or day). */
    public boolean isTimezoneDiffInDateSelection(FNDate selectedDate) {
        // True when the date is after currentDate(), taken at the time of the call.
        return selectedDate.after(currentDate());
    }

    public void showNoFutureNavToast() {
        FNUIUtil.showToast(R.string.no_future_date_nav);
    }

    /** Shows the selection on the date bar. */
    protected void setDateOnHdr() {
        // On a range screen without a start date nothing is shown.
        if (selectedDateTextView != null && getSelectedDate() != null)
            selectedDateTextView.setText(getSelectedDate().toDateSelection());
    }

    public void addDateRangeComp(LinearLayout datePartView, String title) {
        // Arrows shown and the selection tappable.
        addDateRangeComp(datePartView, title, true, true);
    }

    public void addDateRangeComp(LinearLayout container, String title, boolean showArrows, boolean pickOnTap, Object minDate, boolean allowFuture) {
        addDateRangeComp(container, title, showArrows, pickOnTap);
    }

    /**
     * Adds the date bar to the container: the selection (tap to pick a date, or the start and end of a range) between
     * arrows that step back and forth by the screen's period. A change that the screen allows reloads the screen.
     */
    public void addDateRangeComp(LinearLayout container, String title, boolean showArrows, boolean pickOnTap) {
        // Emptied first, so calling again replaces the bar rather than adding a second one.
        container.removeAllViews();
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = dateBarText("\u2039");
        previous.setId(R.id.datePrevious);
        selectedDateTextView = dateBarText(null);
        selectedDateTextView.setId(R.id.selectedDate);
        selectedDateTextView.setContentDescription(title);
        // Zero width with weight 1 gives the selection all the room between the two arrows.
        selectedDateTextView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView next = dateBarText("\u203A");
        next.setId(R.id.dateNext);
        container.addView(previous);
        container.addView(selectedDateTextView);
        container.addView(next);
        previous.setVisibility(showArrows ? View.VISIBLE : View.GONE);
        next.setVisibility(showArrows ? View.VISIBLE : View.GONE);
        // The arrows read the selection when tapped, not when the bar is built, so they step from
        // whatever is selected then.
        previous.setOnClickListener(v -> changeSelectedDate(stepDate(getSelectedDate(), -1)));
        next.setOnClickListener(v -> changeSelectedDate(stepDate(getSelectedDate(), 1)));
        if (pickOnTap)
            selectedDateTextView.setOnClickListener(v -> pickDate(getSelectedDate(), date -> {
                if (isDateRange())
                    pickDate(date, end -> changeSelectedRange(date, end));
                else
                    changeSelectedDate(date);
            }));
        // Fills the bar at once with the current selection.
        setDateOnHdr();
    }

    private TextView dateBarText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // Padding in pixels, not dp.
        view.setPadding(24, 12, 24, 12);
        return view;
    }

    /**
     * Steps by the screen's period: a week is 7 days, so -1 moves 7 days back. For a month, going
     * back takes the month's start, the day before it and that day's month start, and going
     * forward the day after the month's end; from 15 March that gives 1 February or 1 April, if
     * startOfMonth and endOfMonth give a month's first and last day. Any other period moves one
     * day.
     */
    private FNDate stepDate(FNDate date, int direction) {
        FNEnum period = getDateTypeIID();
        if (period == FNEnum.WEEKLY)
            return date.offSetDay(7 * direction);
        if (period == FNEnum.MONTHLY)
            return direction < 0 ? date.startOfMonth().offSetDay(-1).startOfMonth() : date.endOfMonth().offSetDay(1);
        return date.offSetDay(direction);
    }

    private interface DateListener {
        void onDate(FNDate date);
    }

    private void pickDate(FNDate shown, DateListener listener) {
        Calendar calendar = Calendar.getInstance();
        // The dialog opens on the shown date, or on today when there is none.
        if (shown != null)
            calendar.setTimeInMillis(shown.getTime());
        new DatePickerDialog(requireContext(), (picker, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            // clear() drops the time fields, so the picked date is at midnight; the month comes
            // zero-based from DatePickerDialog and goes to Calendar as it is.
            picked.clear();
            picked.set(year, month, day);
            listener.onDate(new FNDate(picked.getTimeInMillis()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void changeSelectedDate(FNDate date) {
        // A refused date changes nothing; with displayToast true the screen may tell the user why.
        if (!isSelectedDateNavAllowed(date, true))
            return;
        setSelectedDate(date);
        setDateOnHdr();
        // Stored and shown before the reload, so the reload runs with the new date already in
        // place.
        makeServerCommunication(true);
    }

    private void changeSelectedRange(FNDate start, FNDate end) {
        // An end before the start is dropped with no message, and only the end goes through
        // isSelectedDateNavAllowed.
        if (end.before(start) || !isSelectedDateNavAllowed(end, true))
            return;
        setSelectedDate(start);
        setSelectedEndDate(end);
        setDateOnHdr();
        makeServerCommunication(true);
    }

    // ---- list view

    public int getListViewResId() {
        return R.id.altaListView;
    }

    public ListView getListView() {
        return findViewById(getListViewResId());
    }

    public FNListAdapter getListViewAdapter() {
        return listAdapter;
    }

    public <T> void loadAltaListView(int layoutId, ArrayList<T> dataArray) {
        loadAltaListView(layoutId, dataArray, false, false);
    }

    /**
     * Fills the list view with a row of the layout per item ({@link #createRow}, {@link #createHeader} for headers).
     * A searchable list is filtered by the header's search text; keepPosition keeps the scroll position on a reload.
     */
    public <T> void loadAltaListView(int layoutId, ArrayList<T> dataArray, boolean searchable, boolean keepPosition) {
        ListView listView = getListView();
        // Read before the new adapter is set, since setAdapter resets the scroll.
        int position = listView.getFirstVisiblePosition();
        // The adapter gets this fragment so it can call back into the row methods.
        listAdapter = new FNListAdapter(getContext(), dataArray, this, layoutId);
        listAdapter.setSearchable(searchable);
        listView.setAdapter(listAdapter);
        if (keepPosition)
            listView.setSelection(position);
    }

    public <T> void setListViewAdapter(int layoutRes, ArrayList<T> arrayList) {
        loadAltaListView(layoutRes, arrayList, false, false);
    }

    public <T> void setListViewItems(ArrayList<T> listObjects) {
        // Does nothing before the first loadAltaListView.
        if (listAdapter != null)
            listAdapter.setItems(listObjects);
    }

    public void notifyListItemDateSetChanged() {
        if (listAdapter != null)
            listAdapter.notifyDataSetChanged();
    }

    public void setListViewDivider(int colorRes, int height) {
        ListView listView = getListView();
        // colorRes 0 gives colour 0, a transparent divider.
        listView.setDivider(new ColorDrawable(colorRes == 0 ? 0 : FNUIUtil.getColor(colorRes)));
        listView.setDividerHeight(height);
    }

    public void changeListBgColor(int colorRes) {
        getListView().setBackgroundColor(FNUIUtil.getColor(colorRes));
    }

    public void setListItemPosition(int position) {
        getListView().setSelection(position);
    }

    public void resetListViewSearch() {
        if (listAdapter != null)
            listAdapter.getFilter().filter(null);
        // The header's search field is cleared too, when the activity has a header.
        if (getHostActivity() != null && getHostActivity().headerFragment() != null)
            getHostActivity().headerFragment().clearSearch();
    }

    /** Pull-to-refresh on the screen's refresh layout: pulling reloads the screen. */
    public void enablePullToRefresh() {
        SwipeRefreshLayout refresh = findViewById(swipeRefreshLayoutID());
        refresh.setOnRefreshListener(() -> {
            // The spinner stops at once; the reload shows its own loader, as showLoader is true.
            refresh.setRefreshing(false);
            makeServerCommunication(true);
        });
    }

    protected int swipeRefreshLayoutID() {
        // 0 means no refresh layout; a screen that calls enablePullToRefresh overrides this.
        return 0;
    }

    /** Fills a header row of the list. */
    public void createHeader(View view, Object listObject) {
    }

    /** Fills a row of the list. */
    public void createRow(View view, Object obj) {
    }

    public void createRow(View convertView, Object listObject, int position) {
        // Rows get the position here; screens that do not need it override the two-argument form.
        createRow(convertView, listObject);
    }
}
