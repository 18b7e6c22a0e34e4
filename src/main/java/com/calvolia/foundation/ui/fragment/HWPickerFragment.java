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
 * Picks entries (roles, employees) from the list the caller hands over under "displayArrayList", grouped by its
 * header rows, titled "headerTxt" and searchable when "isSearchEnable" is set. With "isSingleSelection" a tap picks
 * the entry; otherwise taps toggle entries and submit picks the checked ones. The pick goes back to the caller as an
 * {@link EOPicker} under the intent extra "eoPicker".
 */
public class HWPickerFragment extends HWFragment {

    private ArrayList<FNUIEntity> displayArrayList;
    private boolean isSingleSelection;

    @Override
    protected int fragmentLayout() {
        return R.layout.fnlistview_layout;
    }

    @Override
    protected void getArgs() {
        displayArrayList = getParcelableArrayList("displayArrayList");
        isSingleSelection = getArgsBoolean("isSingleSelection");
    }

    @Override
    protected void loadView() {
        if (getHostActivity().headerFragment() != null)
            getHostActivity().headerFragment().setTitle(getArgsString("headerTxt"));
        findViewById(R.id.footerLayout).setVisibility(isSingleSelection ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void setClickListeners() {
        findViewById(R.id.submitButton).setOnClickListener(this);
        findViewById(R.id.cancelButton).setOnClickListener(this);
    }

    @Override
    public boolean isSearchEnable() {
        return getArgsBoolean("isSearchEnable");
    }

    @Override
    protected void dataToView() {
        loadAltaListView(isSingleSelection ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, displayArrayList, isSearchEnable(), true);
    }

    @Override
    public void createHeader(View view, Object listObject) {
        CheckedTextView header = (CheckedTextView) view;
        header.setText(((FNUIEntity) listObject).getDetail1());
        header.setTypeface(Typeface.DEFAULT_BOLD);
        header.setCheckMarkDrawable(null);
    }

    @Override
    public void createRow(View view, Object listObject) {
        FNUIEntity entity = (FNUIEntity) listObject;
        CheckedTextView row = (CheckedTextView) view;
        row.setText(entity.getDetail1());
        row.setChecked(entity.isChecked());
        row.setOnClickListener(v -> {
            if (isSingleSelection) {
                ArrayList<FNUIEntity> picked = new ArrayList<>();
                picked.add(entity);
                returnPick(picked);
            } else {
                entity.setChecked(!entity.isChecked());
                row.setChecked(entity.isChecked());
            }
        });
    }

    @Override
    public void execute(View view) {
        if (view.getId() == R.id.cancelButton) {
            popBackStack();
            return;
        }
        ArrayList<FNUIEntity> picked = new ArrayList<>();
        for (FNUIEntity entity : displayArrayList)
            if (entity.isChecked())
                picked.add(entity);
        returnPick(picked);
    }

    private void returnPick(ArrayList<FNUIEntity> picked) {
        for (FNUIEntity entity : displayArrayList)
            entity.setChecked(picked.contains(entity));
        Intent intent = new Intent();
        intent.putExtra("eoPicker", new EOPicker(picked));
        reloadBackScreen(intent);
    }

    /** The entries picked in the picker. */
    public static class EOPicker implements Parcelable {

        public static final Creator<EOPicker> CREATOR = new Creator<EOPicker>() {
            @Override
            public EOPicker createFromParcel(Parcel in) {
                return new EOPicker(in.createTypedArrayList(FNUIEntity.CREATOR));
            }

            @Override
            public EOPicker[] newArray(int size) {
                return new EOPicker[size];
            }
        };

        private final ArrayList<FNUIEntity> selectedList;

        public EOPicker(ArrayList<FNUIEntity> selectedList) {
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
