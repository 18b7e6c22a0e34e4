/*
 * Hosts the signed-in screens: a header fragment, a list of menu titles, and a content area whose
 * root screen openMenu or openWizard replaces. Every page change, whether it comes from the
 * back-stack listener or from opening a menu, recomputes the header title and the search button
 * from the screen in front. reloadAppData reloads the customer data and then refreshes the menu,
 * the notification count and the front screen. addTimeOutListener arms a single main-thread timer
 * that replaces this activity with the login activity. The timer must be re-armed to restart, and
 * onDestroy cancels it.
 */
package com.android.foundation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.R;
import com.android.foundation.factory.FNLoginServiceFactory;
import com.android.foundation.factory.FNMenuFactory;
import com.android.foundation.ui.base.FNActivity;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.fragment.FNHeaderFragment;
import com.android.foundation.ui.model.FNMenu;
import com.android.foundation.util.FNStringUtil;
import com.calvolia.foundation.HWApplication;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.foundation.ui.fragment.HWWizardFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in app: the header, the menu the server sent, and the content area that opens with the default menu
 * screen (or the set-up wizard while the user's site is not set up). A session left idle past the time-out returns to
 * the login page.
 */
public class FNMainActivity extends FNActivity {

    /** Idle time after which the session ends. */
    static final long SESSION_TIMEOUT_MS = 30 * 60 * 1000L;

    /**
     * Bound to the main looper, so the time-out runs on the UI thread and can start activities.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept in a field because removeCallbacks matches by instance; a fresh method reference on
     * each call would never be removed.
     */
    private final Runnable timeout = this::onSessionTimeout;
    private FNHeaderFragment headerFragment;
    /** The title of the menu entry (or the wizard) whose screens the content area shows. */
    private String menuTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headerFragment = new FNHeaderFragment();
        // commitNow attaches the header at once, so headerFragment is in place before any page
        // change sets a title on it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fnHeaderContainer, headerFragment).commitNow();
        // Pushing or popping a screen refreshes the header through onPageChanged.
        getSupportFragmentManager().addOnBackStackChangedListener(this::onPageChanged);
        loadMenu();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The header's views exist from onStart on.
        // A site that is not set up yet goes through the set-up wizard first, unless it is set up on the web.
        FNMenu menu = FNMenuFactory.factory().defaultMenu();
        HWApplication application = FNApplicationHelper.application(HWApplication.class);
        // savedInstanceState is null only on first creation. After a recreation the fragment
        // manager brings back the pages, so no root screen is opened again.
        if (savedInstanceState == null && application.isWizardPending() && !application.webBasedConfig())
            openWizard();
        else if (savedInstanceState == null && menu != null)
            openMenu(menu);
    }

    @Override
    protected int contentLayout() {
        return R.layout.fn_activity_main;
    }

    private void loadMenu() {
        List<FNMenu> menus = FNMenuFactory.factory().menus();
        List<String> titles = new ArrayList<>();
        for (FNMenu menu : menus)
            titles.add(menu.title);
        ListView menuList = findViewById(R.id.fnMenuList);
        menuList.setAdapter(new ArrayAdapter<>(this, R.layout.fn_menu_row, titles));
        // Titles were added in menu order, so the clicked position indexes menus directly; the
        // listener uses the list from this load.
        menuList.setOnItemClickListener((parent, view, position, id) -> openMenu(menus.get(position)));
    }

    /** Opens the menu entry's screen as the first screen of the content area. */
    public void openMenu(FNMenu menu) {
        FNApplicationHelper.application().lastClickedMenu = menu;
        findViewById(R.id.fnMenuList).setVisibility(android.view.View.GONE);
        // Set before the screen is built, so the onPageChanged call below can fall back to this
        // title.
        menuTitle = menu.title;
        try {
            // menu.className must name an FNFragment with an accessible no-argument constructor;
            // any reflection failure ends in an IllegalStateException.
            setRootFragment((FNFragment) Class.forName(menu.className).getDeclaredConstructor().newInstance(), new Bundle());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Menu screen " + menu.className, e);
        }
        onPageChanged();
    }

    private void openWizard() {
        menuTitle = getString(R.string.wizard_title);
        setRootFragment(new HWWizardFragment(), null);
        onPageChanged();
    }

    /** The header shows the title that the screen in front was opened with (headerTxt, or the string it names), else the menu's. */
    private void onPageChanged() {
        Fragment page = getPageFragment();
        // Missing arguments or an empty headerTxt fall back to menuTitle; e.g. the wizard, which
        // openWizard passes null arguments, shows the wizard title.
        String title = page == null || page.getArguments() == null ? null : page.getArguments().getString("headerTxt");
        headerFragment.setTitle(title == null || title.isEmpty() ? menuTitle : FNStringUtil.getStringForName(title));
        // The search button appears only for HWFragment screens that enable search.
        headerFragment.showSearch(page instanceof HWFragment && ((HWFragment) page).isSearchEnable());
    }

    @Override
    public FNHeaderFragment headerFragment() {
        return headerFragment;
    }

    /** Loads the screen in front again. */
    public void reloadSummaryFragment() {
        Fragment page = getPageFragment();
        if (page instanceof FNFragment)
            ((FNFragment) page).reloadPage();
    }

    @Override
    public void reloadAppData(boolean showLoader) {
        // The refreshes run only in the callback, so the menu, the notification count and the
        // front screen update after the load has finished.
        FNLoginServiceFactory.factory().loadCustomerData(() -> {
            loadMenu();
            headerFragment.updateNotificationCount();
            reloadSummaryFragment();
        });
    }

    /** Starts (again) the idle time-out of the session. */
    public void addTimeOutListener() {
        // Removing first keeps at most one pending time-out; each call restarts the full 30
        // minutes (1,800,000 ms).
        timeoutHandler.removeCallbacks(timeout);
        timeoutHandler.postDelayed(timeout, SESSION_TIMEOUT_MS);
    }

    public void shutdownTimeoutScheduler() {
        timeoutHandler.removeCallbacks(timeout);
    }

    private void onSessionTimeout() {
        // finish removes this activity, so going back from the login page does not return to the
        // signed-in screens.
        startActivity(new Intent(this, FNApplicationHelper.application().loginActivity()));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending time-out so it cannot open the login page after this activity is gone.
        shutdownTimeoutScheduler();
        super.onDestroy();
    }
}
