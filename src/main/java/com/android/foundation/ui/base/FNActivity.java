/*
 * Hosts one content container in which screens are swapped by fragment transactions:
 * updateFragment replaces the screen and records it on the back stack, setRootFragment empties the
 * stack first, and goBack pops it. Back presses arrive through the dispatcher callback registered
 * in onCreate, and the screen in the container gets the first chance to consume them. Camera
 * permission grants and activity results go to that same screen, looked up through getPageFragment
 * each time, so they reach whichever FNFragment is in front at that moment. Subclasses may change
 * the layout and the container id, but the two must agree, since every lookup uses
 * contentContainerId.
 */
package com.android.foundation.ui.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.foundation.R;
import com.android.foundation.ui.fragment.FNHeaderFragment;
import com.android.foundation.ui.fragment.FNTabHostFragment;

/**
 * Base activity: a content area where {@link #updateFragment} pushes screens and back pops them (after the screen in
 * front has had its say in {@link FNFragment#onBackPressed()}); activity results and permissions go to that screen.
 */
public class FNActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentLayout());
        // The callback is registered with this activity as its owner and is enabled from the
        // start, so every back press goes through goBack instead of the dispatcher's default
        // finish.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                goBack();
            }
        });
    }

    protected int contentLayout() {
        return R.layout.fn_activity_content;
    }

    protected int contentContainerId() {
        return R.id.fnContentContainer;
    }

    /** Shows the fragment in the content area, above the screen there, which back returns to. */
    public void updateFragment(FNFragment fragment, Bundle args) {
        if (args != null)
            fragment.setArguments(args);
        // Read before the replace below, so page is still the screen that is about to be covered.
        Fragment page = getPageFragment();
        // A target set by the caller is kept only when it sits directly in the activity. When page
        // is null, as for the first screen, no target is set.
        Fragment target = fragment.getTargetFragment();
        // A screen inside the page (a tab) hands its results back through the page.
        if ((target == null || target.getParentFragment() != null) && page != null)
            fragment.setTargetFragment(page, FNFragment.BACK_SCREEN_RESULT);
        // The back-stack entry is named after the fragment class, so two screens of the same class
        // give entries with the same name.
        getSupportFragmentManager().beginTransaction().replace(contentContainerId(), fragment)
                .addToBackStack(fragment.getClass().getName()).commit();
        // Runs the commit at once, so getPageFragment returns the new screen as soon as this
        // method returns.
        getSupportFragmentManager().executePendingTransactions();
    }

    /** Shows the fragment as the first screen of the content area. */
    public void setRootFragment(FNFragment fragment, Bundle args) {
        if (args != null)
            fragment.setArguments(args);
        // A null name with the inclusive flag pops every entry, so back from the new root finds an
        // empty stack and sends the task to the background.
        getSupportFragmentManager().popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // commitNow is allowed here because this transaction is not added to the back stack.
        getSupportFragmentManager().beginTransaction().replace(contentContainerId(), fragment).commitNow();
    }

    /**
     * Order: the screen in front may consume back first; otherwise one entry is popped; with an
     * empty stack the task is moved to the background instead of the activity finishing.
     */
    protected void goBack() {
        Fragment page = getPageFragment();
        if (page instanceof FNFragment && ((FNFragment) page).onBackPressed())
            return;
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStackImmediate();
        else
            moveTaskToBack(true);
    }

    public Fragment findFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    /** The screen in the content area. */
    public Fragment getPageFragment() {
        return findFragmentById(contentContainerId());
    }

    public Fragment getCurrentFragment() {
        return getPageFragment();
    }

    public FNHeaderFragment headerFragment() {
        return null;
    }

    /** Switches the main page to its tab at pageIndex, handing it the data. */
    public void redirectToTab(int pageIndex, Object data) {
        Fragment page = getPageFragment();
        if (page instanceof FNTabHostFragment)
            ((FNTabHostFragment) page).selectTab(pageIndex, data);
    }

    /** Loads the app's data (menu, user) again. */
    public void reloadAppData(boolean showLoader) {
    }

    /** Asks for the camera; the screen in front hears of the grant through permissionGranted. */
    public void requestPermission(int requestCode) {
        // Only the camera permission is checked and requested, whatever the request code. A
        // permission already granted reports at once, with no dialog.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            onPermissionGranted(requestCode);
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, which matches the single permission asked for. A denial
        // reaches no screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            onPermissionGranted(requestCode);
    }

    private void onPermissionGranted(int requestCode) {
        // The page is looked up when the answer arrives, so a screen that replaced the requester
        // while the dialog was open gets the grant.
        Fragment page = getPageFragment();
        if (page instanceof FNFragment)
            ((FNFragment) page).permissionGranted(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // As with permissions, the result goes to the screen in front now, which is not
        // necessarily the screen that started the request.
        Fragment page = getPageFragment();
        if (page instanceof FNFragment)
            ((FNFragment) page).updateOnResult(requestCode, resultCode, data);
    }
}
