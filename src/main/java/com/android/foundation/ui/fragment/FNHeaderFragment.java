/*
 * Inflates the header layout and keeps its title, count, search field and search button for the
 * setters, which therefore need onCreateView to have run first. Searches reach the page through
 * the activity: each text change finds the current page's list and filters its adapter. The unread
 * count is read from the application's current user at creation and again on each
 * updateNotificationCount call.
 */
package com.android.foundation.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.R;
import com.android.foundation.ui.adapter.FNListAdapter;
import com.android.foundation.ui.base.FNActivity;
import com.calvolia.foundation.HWApplication;
import com.calvolia.foundation.ui.base.HWFragment;

/**
 * The main screen's header: menu button, title, search (shown for screens that allow it; the text filters their
 * list) and the count of unread messages.
 */
public class FNHeaderFragment extends Fragment {

    private TextView titleView;
    private TextView countView;
    private EditText searchText;
    private View searchButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fn_header, container, false);
        titleView = view.findViewById(R.id.fnHeaderTitle);
        countView = view.findViewById(R.id.fnNotificationCount);
        searchText = view.findViewById(R.id.fnSearchText);
        searchButton = view.findViewById(R.id.fnSearchButton);
        view.findViewById(R.id.fnMenuButton).setOnClickListener(v -> {
            // The menu list is in the activity's layout, not the header's, so this toggle needs
            // the activity to contain fnMenuList.
            View menu = requireActivity().findViewById(R.id.fnMenuList);
            menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
        // The button only shows or hides the field; the text and any filter it applied stay until
        // cleared.
        searchButton.setOnClickListener(v -> searchText.setVisibility(searchText.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including a clear. When the page offers no filterable list,
                // typing changes nothing.
                FNListAdapter adapter = pageAdapter();
                if (adapter != null)
                    adapter.getFilter().filter(s);
            }
        });
        updateNotificationCount();
        return view;
    }

    private FNListAdapter pageAdapter() {
        Fragment page = ((FNActivity) requireActivity()).getPageFragment();
        // Only an HWFragment page with a created view names its list, through getListViewResId.
        // Any other page, a missing list or a different adapter type gives null.
        if (page instanceof HWFragment && page.getView() != null) {
            ListView list = page.getView().findViewById(((HWFragment) page).getListViewResId());
            ListAdapter adapter = list == null ? null : list.getAdapter();
            return adapter instanceof FNListAdapter ? (FNListAdapter) adapter : null;
        }
        return null;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Shows the search button for a screen that allows searching. */
    public void showSearch(boolean enable) {
        searchButton.setVisibility(enable ? View.VISIBLE : View.GONE);
        if (!enable)
            hideSearchBar();
    }

    public void hideSearchBar() {
        // Clearing first goes through the text watcher, so the list is filtered by empty text
        // rather than left filtered by text the user can no longer see.
        clearSearch();
        searchText.setVisibility(View.GONE);
    }

    public void clearSearch() {
        // Skipping an already empty field avoids an extra filter pass, and the null check covers
        // calls made before the view exists.
        if (searchText != null && searchText.length() > 0)
            searchText.setText(null);
    }

    /** Shows the signed-in user's unread message count (hidden at zero). */
    public void updateNotificationCount() {
        HWApplication application = FNApplicationHelper.application(HWApplication.class);
        // With no signed-in user the count is 0, which hides it.
        int count = application.currentUser() == null ? 0 : application.currentUser().numOfUnReadMsgs;
        countView.setText(String.valueOf(count));
        countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
