/*
 * The tabs come from the menu entry last clicked in the application, read in getArgs, and loadView
 * builds one title per tab in the bar. selectTab creates the tab's screen from its class name and
 * swaps it into the container, and selectedTab decides which title is highlighted. Back presses
 * and activity results go to whichever screen is currently in the container.
 */
package com.android.foundation.ui.fragment;

import android.content.Intent;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.R;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.model.FNMenu;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.foundation.ui.base.HWFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The page of a menu entry with tabs: a bar with the tabs' titles and, below it, the selected tab's screen. Screens
 * opened from a tab go above this page and hand their results back to it; it passes them on to the tab.
 */
public class FNTabHostFragment extends FNFragment {

    /**
     * Stays empty unless getArgs finds a menu with tabs; otherwise the bar is empty and no tab
     * screen is ever created.
     */
    private List<FNMenu> tabs = new ArrayList<>();
    private int selectedTab;

    @Override
    protected int fragmentLayout() {
        return R.layout.fn_tab_host;
    }

    @Override
    protected void getArgs() {
        FNMenu menu = FNApplicationHelper.application().lastClickedMenu;
        if (menu != null && menu.tabs != null)
            tabs = menu.tabs;
    }

    @Override
    protected void loadView() {
        LinearLayout bar = requireView().findViewById(R.id.fnTabBar);
        for (int i = 0; i < tabs.size(); i++) {
            TextView title = new TextView(getContext());
            title.setText(tabs.get(i).title);
            title.setGravity(Gravity.CENTER);
            title.setPadding(8, 24, 8, 24);
            // Each tab is at least as wide as its title, on one line; the room left is shared out.
            title.setMaxLines(1);
            title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            // A final copy of i for the lambda, so each title selects its own tab.
            int index = i;
            title.setOnClickListener(v -> selectTab(index, null));
            bar.addView(title);
        }
        showSelectedTitle();
    }

    /** The first time the page shows its selected tab; when a screen above asks for a reload, the tab loads again. */
    @Override
    public void makeServerCommunication(boolean showLoader) {
        FNFragment tab = currentTab();
        if (tab == null)
            selectTab(selectedTab, null);
        else
            requireView().post(() -> tab.makeServerCommunication(showLoader));
    }

    /** Shows a new screen of the tab at index, handing it the data when there is any. */
    public void selectTab(int index, Object data) {
        // Out-of-range indexes are ignored, including every index when there are no tabs.
        if (index < 0 || index >= tabs.size())
            return;
        selectedTab = index;
        FNFragment tab;
        try {
            // The named class must be an FNFragment with a no-argument constructor. A missing
            // class or constructor is rethrown as IllegalStateException.
            tab = (FNFragment) Class.forName(tabs.get(index).className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Tab screen " + tabs.get(index).className, e);
        }
        // commitNow attaches the new screen and removes the previous one before the method
        // continues, so currentTab already returns it and the data is set on an attached fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.fnTabContainer, tab).commitNow();
        // The tab becomes the visible page.
        tab.setMenuVisibility(true);
        // Only an HWFragment receives the data; other screens never get it.
        if (data != null && tab instanceof HWFragment)
            ((HWFragment) tab).setExtraParam(data);
        showSelectedTitle();
    }

    private void showSelectedTitle() {
        // With no view there are no titles to colour, so the loop is skipped.
        LinearLayout bar = getView() == null ? null : getView().findViewById(R.id.fnTabBar);
        for (int i = 0; bar != null && i < bar.getChildCount(); i++) {
            TextView title = (TextView) bar.getChildAt(i);
            // For example, with three tabs and selectedTab 1, the middle title gets an
            // appTheamColor background and whiteColor text, while the other two get whiteColor
            // backgrounds and text_color text.
            title.setSelected(i == selectedTab);
            title.setBackgroundColor(FNUIUtil.getColor(i == selectedTab ? R.color.appTheamColor : R.color.whiteColor));
            title.setTextColor(FNUIUtil.getColor(i == selectedTab ? R.color.whiteColor : R.color.text_color));
        }
    }

    /** The screen of the selected tab. */
    public FNFragment currentTab() {
        return (FNFragment) getChildFragmentManager().findFragmentById(R.id.fnTabContainer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FNFragment tab = currentTab();
        if (tab != null)
            tab.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressed() {
        FNFragment tab = currentTab();
        // Returns false when no tab screen is shown or the tab does not handle the press.
        return tab != null && tab.onBackPressed();
    }
}
