/*
 * Feeds a ListView from a list of items and lets the owning screen fill each freshly inflated row.
 * Two lists are kept: items holds everything given to setItems, and shownItems holds the current
 * filter result. getCount, getItem and getView read only shownItems. The filter turns each item
 * into a JSON tree and searches all its values, then replaces shownItems and reports the count to
 * an optional callback.
 */
package com.android.foundation.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.model.FNUIEntityHeader;
import com.calvolia.foundation.ui.base.HWFragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * List adapter of the screens: one row of the row layout per item, filled by the screen (createRow, or createHeader
 * for header items). A searchable list keeps the rows whose item has a value holding the search text.
 */
public class FNListAdapter extends BaseAdapter implements Filterable {

    private static final Gson GSON = new Gson();
    private final Context context;
    private final HWFragment rowCreator;
    private final int rowLayout;
    private List<?> items;
    private List<?> shownItems;
    private boolean searchable;
    private FilterResultCallBack filterResultCallBack;

    public <T> FNListAdapter(Context context, ArrayList<T> items, FNFragment rowCreator, int rowLayout) {
        this.context = context;
        // The screen must be an HWFragment, since filling rows calls its createRow and
        // createHeader; any other FNFragment fails this cast.
        this.rowCreator = (HWFragment) rowCreator;
        this.rowLayout = rowLayout;
        setItems(items);
    }

    public void setSearchable(boolean searchable) {
        this.searchable = searchable;
    }

    public <T> void setItems(List<T> items) {
        // A null list becomes an empty one. shownItems is reset to the full list, so an earlier
        // filter result is dropped.
        this.items = items != null ? items : new ArrayList<>();
        this.shownItems = this.items;
        notifyDataSetChanged();
    }

    public void setFilterResultCallBack(FilterResultCallBack callback) {
        this.filterResultCallBack = callback;
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public Object getItem(int position) {
        return shownItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in shownItems, so they change whenever the filter result changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are not recycled: each screen sets its rows' listeners and visibility for its own item.
        View view = LayoutInflater.from(context).inflate(rowLayout, parent, false);
        Object item = getItem(position);
        // Header items get createHeader without a position; all other items get createRow with
        // their position in the shown list.
        if (item instanceof FNUIEntityHeader)
            rowCreator.createHeader(view, item);
        else
            rowCreator.createRow(view, item, position);
        return view;
    }

    /** Whether one of the item's values holds the text. */
    private static boolean holdsText(JsonElement value, String search) {
        // The filter has already lowercased and trimmed search. Numbers and booleans match by
        // their text, e.g. 42 holds "4"; object keys are never searched, and JSON null never
        // matches.
        if (value.isJsonPrimitive())
            return value.getAsString().toLowerCase(Locale.ROOT).contains(search);
        if (value.isJsonArray()) {
            for (JsonElement element : value.getAsJsonArray()) {
                if (holdsText(element, search))
                    return true;
            }
        } else if (value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                if (holdsText(entry.getValue(), search))
                    return true;
            }
        }
        return false;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                List<Object> kept = new ArrayList<>();
                // Null text counts as empty. Example: the item {name: "Anna", tags: ["Blue"]} with
                // the text " BLU" gives "blu", and the tags array holds "blue", so the item is
                // kept.
                String search = text == null ? "" : text.toString().toLowerCase(Locale.ROOT).trim();
                for (Object item : items) {
                    // A list that is not searchable, or an empty search, keeps every item, so
                    // clearing the search shows the full list again.
                    if (!searchable || search.isEmpty() || holdsText(GSON.toJsonTree(item), search))
                        kept.add(item);
                }
                FilterResults results = new FilterResults();
                results.values = kept;
                results.count = kept.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence text, FilterResults results) {
                // Replaces the shown list without touching items, so the next filter again starts
                // from every item.
                shownItems = (List<?>) results.values;
                notifyDataSetChanged();
                if (filterResultCallBack != null)
                    filterResultCallBack.onFilterResult(text, results.count);
            }
        };
    }
}
