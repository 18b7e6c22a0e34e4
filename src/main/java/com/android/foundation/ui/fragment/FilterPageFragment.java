/*
 * Shows each category's name over one checkbox per item, keeps the items' checked state and the
 * checkboxes in step, and can undo every change. getArgs reads the categories and copies their
 * checked states into checkedOnOpen. loadView then builds the views and itemViews in the same
 * category and item order, so one pair of indexes names an item, its checkbox and its saved state.
 * Each click goes through onItemClicked, which updates the items first and then copies their state
 * to the checkboxes. Done passes the edited categories on, while Cancel and back write the saved
 * states back into the same item objects.
 */
package com.android.foundation.ui.fragment;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.foundation.R;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.ui.model.FNUIEntityHeader;
import com.android.foundation.util.FNObjectUtil;

import java.util.ArrayList;

/**
 * The filter page: the categories the caller passes ("filterDataList") with their items to check, one item per
 * category for a single-selection category. In a multiple-choice category a header item checks or unchecks the
 * items after it, and is checked while they all are. Each change reaches the listener's onItemChanged; Done goes
 * back and hands the categories to onFinished; Cancel or back goes back with the choices as they were.
 */
public class FilterPageFragment extends FNFragment {

    /**
     * Optional; every call to it is skipped while it is null.
     */
    private FilterListener listener;
    /**
     * The item objects, edited in place; the listener receives this same list.
     */
    private ArrayList<FilterCategory> categories;
    /**
     * One array per category, index for index with its items; restoreChoices relies on the item
     * lists keeping the sizes they had in getArgs.
     */
    private ArrayList<boolean[]> checkedOnOpen;
    /**
     * Checkboxes per category in item order, filled by loadView; onItemClicked indexes it with the
     * same category and item indexes.
     */
    private final ArrayList<ArrayList<CheckBox>> itemViews = new ArrayList<>();

    @Override
    protected int fragmentLayout() {
        return R.layout.fn_filter_page;
    }

    public void setFinishedListener(FilterPageFragment.FilterListener filterListener) {
        listener = filterListener;
    }

    @Override
    protected void getArgs() {
        // Without arguments an empty bundle stands in, so the page opens with no categories.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        categories = args.getParcelableArrayList("filterDataList");
        if (categories == null)
            categories = new ArrayList<>();
        checkedOnOpen = new ArrayList<>();
        for (FilterCategory category : categories) {
            // Holds copies of the values, not the items, so later edits to the items leave the
            // state on open as it was.
            boolean[] checked = new boolean[category.items.size()];
            for (int i = 0; i < checked.length; i++)
                checked[i] = category.items.get(i).isChecked();
            checkedOnOpen.add(checked);
        }
    }

    @Override
    protected void loadView() {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ((TextView) getView().findViewById(R.id.fnFilterTitle)).setText(args.getString("headerTxt"));
        LinearLayout container = getView().findViewById(R.id.fnFilterContainer);
        // Clearing both before building keeps a second loadView from adding duplicate rows or
        // stale checkbox lists.
        container.removeAllViews();
        itemViews.clear();
        for (int c = 0; c < categories.size(); c++) {
            FilterCategory category = categories.get(c);
            TextView name = new TextView(getContext());
            name.setText(category.categoryName);
            name.setTextSize(16);
            name.setPadding(0, 24, 0, 8);
            container.addView(name);
            ArrayList<CheckBox> views = new ArrayList<>();
            for (int i = 0; i < category.items.size(); i++) {
                FNUIEntity item = category.items.get(i);
                CheckBox view = new CheckBox(getContext());
                // An item with a blank title shows its first detail text instead.
                view.setText(FNObjectUtil.isNonEmptyStr(item.getTitle()) ? item.getTitle() : item.getDetail1());
                view.setChecked(item.isChecked());
                // Copies of the loop indexes, since the lambda can only capture effectively final
                // values.
                int categoryIndex = c, itemIndex = i;
                view.setOnClickListener(v -> onItemClicked(categoryIndex, itemIndex, ((CheckBox) v).isChecked()));
                container.addView(view);
                views.add(view);
            }
            itemViews.add(views);
        }
    }

    @Override
    protected void setClickListeners() {
        getView().findViewById(R.id.submitButton).setOnClickListener(this);
        getView().findViewById(R.id.cancelButton).setOnClickListener(this);
    }

    /**
     * In a single-selection category the clicked item becomes the only checked one, so clicking it
     * again leaves it checked. In a multiple-choice one the group is the header at or before the
     * item plus the items up to the next header. With items [H, A, B, H2, C], checking B while A
     * is checked gives header 0 and end 3; all stays true and H is checked. Unchecking H then
     * unchecks A and B.
     */
    private void onItemClicked(int categoryIndex, int itemIndex, boolean checked) {
        ArrayList<FNUIEntity> items = categories.get(categoryIndex).items;
        if (categories.get(categoryIndex).isSingleSelection) {
            for (int i = 0; i < items.size(); i++)
                items.get(i).setChecked(i == itemIndex);
        } else {
            items.get(itemIndex).setChecked(checked);
            int header = itemIndex;
            // Walks back to the nearest header, reaching -1 when none comes before the item; the
            // group then runs from the first item to the first header, with no header to update.
            while (header >= 0 && !(items.get(header) instanceof FNUIEntityHeader))
                header--;
            int end = header + 1;
            while (end < items.size() && !(items.get(end) instanceof FNUIEntityHeader))
                end++;
            boolean all = true;
            for (int i = header + 1; i < end; i++) {
                // A clicked header pushes its state to every item of its group before the
                // all-checked test reads them.
                if (header == itemIndex)
                    items.get(i).setChecked(checked);
                all &= items.get(i).isChecked();
            }
            // A clicked header keeps the state it was given; only a click on a member recomputes
            // the header.
            if (header >= 0 && header != itemIndex)
                items.get(header).setChecked(all);
        }
        // The whole category is redrawn, since one click can change several items.
        ArrayList<CheckBox> views = itemViews.get(categoryIndex);
        for (int i = 0; i < items.size(); i++)
            views.get(i).setChecked(items.get(i).isChecked());
        if (listener != null)
            listener.onItemChanged(categories, categoryIndex);
    }

    @Override
    public void execute(View view) {
        // Cancel restores before leaving, so the listener's categories show the state on open.
        if (view.getId() == R.id.cancelButton) {
            restoreChoices();
            getParentFragmentManager().popBackStack();
            return;
        }
        // Done leaves the page at once, before onFinished runs, and passes the edited categories.
        getParentFragmentManager().popBackStackImmediate();
        if (listener != null)
            listener.onFinished(categories);
    }

    @Override
    public boolean onBackPressed() {
        // Back also undoes every change made since the page opened.
        restoreChoices();
        return false;
    }

    private void restoreChoices() {
        for (int c = 0; c < categories.size(); c++) {
            for (int i = 0; i < checkedOnOpen.get(c).length; i++)
                categories.get(c).items.get(i).setChecked(checkedOnOpen.get(c)[i]);
        }
    }

    /** A group of filter items: its name, whether one item or several may be chosen, and the items. */
    public static class FilterCategory implements Parcelable {

        /**
         * Reads in the order writeToParcel writes: name, the single-selection flag as 1 or 0, then
         * the items.
         */
        public static final Creator<FilterCategory> CREATOR = new Creator<FilterCategory>() {
            @Override
            @SuppressWarnings("unchecked")
            public FilterCategory createFromParcel(Parcel in) {
                FilterCategory category = new FilterCategory();
                category.categoryName = in.readString();
                category.isSingleSelection = in.readInt() == 1;
                category.items = in.readArrayList(FNUIEntity.class.getClassLoader());
                return category;
            }

            @Override
            public FilterCategory[] newArray(int size) {
                return new FilterCategory[size];
            }
        };

        public String categoryName;
        public boolean isSingleSelection;
        public ArrayList<FNUIEntity> items = new ArrayList<>();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(categoryName);
            dest.writeInt(isSingleSelection ? 1 : 0);
            // Each item is written with its class, and its own creator rebuilds it on reading, so
            // a header comes back as a header.
            dest.writeList(items);
        }
    }

    /** Hears of each change of a category and of the chosen categories when the user is done. */
    public interface FilterListener {
        void onFinished(ArrayList<FilterPageFragment.FilterCategory> filterCategoryArrayList);

        void onItemChanged(ArrayList<FilterPageFragment.FilterCategory> categories, int categoryType);
    }
}
