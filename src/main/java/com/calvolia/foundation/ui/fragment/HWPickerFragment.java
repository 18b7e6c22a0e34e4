/*
 * Single-choice list page. getArgs takes the entries from the arguments, dataToView loads them
 * with the list layout and optional search, createHeader styles the header rows and createRow
 * wires each entry row. A tap marks the entry checked, wraps it alone in an EOPicker and passes it
 * back through reloadBackScreen; EOPicker carries the list across a Parcel using FNUIEntity's
 * CREATOR.
 */
package com.calvolia.foundation.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.CheckedTextView;

import com.android.foundation.R;
import com.android.foundation.ui.model.FNUIEntity;
import com.calvolia.foundation.ui.base.HWFragment;

import java.util.ArrayList;

/**
 * Picks one entry (a role, an employee) from the list the caller hands over under "displayArrayList", grouped by its
 * header rows and searchable when "isSearchEnable" is set. The pick goes back to the caller as an {@link EOPicker}
 * under the intent extra "eoPicker".
 */
public class HWPickerFragment extends HWFragment {

    private ArrayList<FNUIEntity> displayArrayList;

    @Override
    protected int fragmentLayout() {
        return R.layout.fnlistview_layout;
    }

    @Override
    protected void getArgs() {
        displayArrayList = getParcelableArrayList("displayArrayList");
    }

    @Override
    public boolean isSearchEnable() {
        return getArgsBoolean("isSearchEnable");
    }

    @Override
    protected void dataToView() {
        loadAltaListView(android.R.layout.simple_list_item_single_choice, displayArrayList, isSearchEnable(), true);
    }

    @Override
    public void createHeader(View view, Object listObject) {
        // Header rows arrive as CheckedTextViews like the entries, so removing the check mark and
        // bolding the text sets them apart.
        CheckedTextView header = (CheckedTextView) view;
        header.setText(((FNUIEntity) listObject).getDetail1());
        header.setTypeface(Typeface.DEFAULT_BOLD);
        header.setCheckMarkDrawable(null);
    }

    /** A tap picks the row's entry and hands it back to the caller. */
    @Override
    public void createRow(View view, Object listObject) {
        FNUIEntity entity = (FNUIEntity) listObject;
        CheckedTextView row = (CheckedTextView) view;
        row.setText(entity.getDetail1());
        // The row shows the entry's own checked flag, so an entry already marked arrives checked.
        row.setChecked(entity.isChecked());
        row.setOnClickListener(v -> {
            entity.setChecked(true);
            // The result list always holds exactly the tapped entry.
            ArrayList<FNUIEntity> picked = new ArrayList<>();
            picked.add(entity);
            Intent intent = new Intent();
            intent.putExtra("eoPicker", new EOPicker(picked));
            reloadBackScreen(intent);
        });
    }

    /** The entries picked in the picker. */
    public static class EOPicker implements Parcelable {

        public static final Creator<EOPicker> CREATOR = new Creator<EOPicker>() {
            @Override
            public EOPicker createFromParcel(Parcel in) {
                // Reads the list with FNUIEntity.CREATOR, mirroring writeTypedList in
                // writeToParcel; the two must stay matched in type and order.
                return new EOPicker(in.createTypedArrayList(FNUIEntity.CREATOR));
            }

            @Override
            public EOPicker[] newArray(int size) {
                return new EOPicker[size];
            }
        };

        private final ArrayList<FNUIEntity> selectedList;

        public EOPicker(ArrayList<FNUIEntity> selectedList) {
            // The given list is kept as is, not copied, so changes made to it show through
            // getSelectedList.
            this.selectedList = selectedList;
        }

        public ArrayList<FNUIEntity> getSelectedList() {
            return selectedList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(selectedList);
        }
    }
}
