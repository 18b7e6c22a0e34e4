/*
 * The constructor takes a snapshot of the checked entries and installs the dismiss listener.
 * onCreate builds the header, list and optional Done button. Taps write straight into each entry's
 * checked flag, and the picks field tells the dismiss listener whether the popup closed by a pick
 * or by a cancel.
 */
package com.android.foundation.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.foundation.R;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNUIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup list of entries under a header, each shown by its title (or its first detail when it
 * has no title) and checked as its isChecked flag says. With single choice a tap picks that entry
 * and closes the popup; with multiple choice taps toggle entries and Done closes it. On closing it
 * calls onDismiss with the picked entries (none when it was closed without a pick, which leaves the
 * checked flags as they were), the entries checked when it opened and all entries.
 */
public class FNSelectionPopup extends Dialog {

    private final List<FNUIEntity> items;
    private final boolean singleChoice;
    private final List<FNUIEntity> initiallySelected = new ArrayList<>();
    private final FNTextView headerView;
    /** The entries picked, set when the popup is closed by a pick or Done. */
    private List<FNUIEntity> picks;

    public FNSelectionPopup(Context context, List<FNUIEntity> items, boolean singleChoice) {
        this(context, items, singleChoice, false);
    }

    /** With mandatory set, the popup closes only through a pick (or Done), not by back or outside taps. */
    public FNSelectionPopup(Context context, List<FNUIEntity> items, boolean singleChoice, boolean mandatory) {
        super(context);
        this.items = items;
        this.singleChoice = singleChoice;
        setCancelable(!mandatory);
        headerView = new FNTextView(context);
        // The snapshot is taken at construction, so flags changed after that but before showing
        // are not counted in initiallySelected.
        for (FNUIEntity item : items)
            if (item.isChecked())
                initiallySelected.add(item);
        setOnDismissListener(dialog -> {
            // A null picks means no pick was made, for example after a back press, so
            // multiple-choice toggles are undone from the snapshot. contains uses equals, so
            // entries that compare equal are restored alike.
            if (picks == null)
                for (FNUIEntity item : items)
                    item.setChecked(initiallySelected.contains(item));
            onDismiss(picks == null ? new ArrayList<>() : picks, initiallySelected, items);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; the platform throws once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int padding = FNUIUtil.dpToPx(12);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        headerView.setPadding(padding, padding, padding, padding);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        content.addView(headerView);

        ListView listView = new ListView(context);
        listView.setChoiceMode(singleChoice ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<FNUIEntity>(context, singleChoice ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
                FNUIEntity item = getItem(position);
                String title = item.getTitle();
                row.setText(title != null && !title.isEmpty() ? title : item.getDetail1());
                return row;
            }
        });
        // Copies the entity flags into the rows. In single choice mode the list keeps only one
        // checked row, so if entries a and c are both flagged, only c shows as checked.
        for (int i = 0; i < items.size(); i++)
            listView.setItemChecked(i, items.get(i).isChecked());
        // In a choice mode the list has already toggled the row before this listener runs. The
        // code below sets the row from the entity flag, so the flag stays the source of truth.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            FNUIEntity pickedItem = items.get(position);
            if (singleChoice) {
                // Every other entry is unflagged so that only the tapped one ends up checked.
                // picks is set before dismiss because the dismiss listener reads it.
                for (FNUIEntity item : items)
                    item.setChecked(item == pickedItem);
                picks = new ArrayList<>();
                picks.add(pickedItem);
                dismiss();
            } else {
                pickedItem.setChecked(!pickedItem.isChecked());
                listView.setItemChecked(position, pickedItem.isChecked());
            }
        });
        // Weight 1 gives the list whatever height is left beside the header and the Done button.
        content.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        if (!singleChoice) {
            FNButton doneButton = new FNButton(context, null);
            doneButton.setText(R.string.done);
            doneButton.setOnClickListener(v -> {
                // Done reports every entry flagged now, including entries checked before opening
                // that were not tapped off.
                picks = checkedItems();
                dismiss();
            });
            content.addView(doneButton);
        }
        setContentView(content);
    }

    /**
     * Collects the flagged entries in list order, or returns an empty list when none are flagged.
     */
    private List<FNUIEntity> checkedItems() {
        List<FNUIEntity> selected = new ArrayList<>();
        for (FNUIEntity item : items)
            if (item.isChecked())
                selected.add(item);
        return selected;
    }

    /**
     * headerView is created in the constructor, so the title can be set before the popup is shown.
     */
    public void setHeaderTitle(String title) {
        headerView.setText(title);
    }

    /** Called once the popup has closed; does nothing unless overridden. */
    public void onDismiss(List<FNUIEntity> selected, List<FNUIEntity> initiallySelected, List<FNUIEntity> items) {
    }
}
