/*
 * Defines the build-and-load cycle shared by every screen and the back-navigation hooks that
 * FNActivity calls. onViewCreated runs the subclass steps each time the view is rebuilt, but reads
 * the arguments only once. It sends the load request only on the first show, or after reloadOnShow
 * is set; otherwise it redraws from the data already held. Answers arrive through IHttpCallback
 * and are passed on only when they belong to the latest load request. reloadBackScreen ties
 * screens together: it marks the screen behind for reload, sends a BACK_SCREEN_RESULT to the
 * target set in FNActivity.updateFragment, then pops the back stack, so the marked screen rebuilds
 * and reloads.
 */
package com.android.foundation.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;

import java.lang.ref.WeakReference;

/**
 * Base of every screen. Its view is built in steps that the screens fill in: {@link #getArgs()} (once),
 * {@link #fragmentLayout()}, {@link #loadView()}, {@link #setClickListeners()}, {@link #setAccessibility()}; then the
 * screen's request ({@link #getRequest()}) is sent and its answer handed to {@link #onServerCommunicationComplete},
 * or, for a screen without a request, {@link #dataToView()} runs. Clicks reach {@link #execute(View)}.
 */
public abstract class FNFragment extends Fragment implements View.OnClickListener, IHttpCallback {

    /** Request code of a result that a screen hands back to the screen that opened it. */
    public static final int BACK_SCREEN_RESULT = 101;

    /**
     * Set once the arguments have been read, so getArgs is not run again when the view is rebuilt
     * on return from the back stack.
     */
    private boolean argsRead;
    /**
     * True once the first load has been sent. The fragment instance keeps this flag while its view
     * is destroyed and rebuilt on the back stack.
     */
    private boolean loaded;
    /**
     * Set on the screen behind by reloadBackScreen and cleared by the next onViewCreated, which
     * reloads instead of redrawing.
     */
    private boolean reloadOnShow;
    /** The load request last sent; only its answer reaches {@link #onServerCommunicationComplete}. */
    private FNHttpRequest loadRequest;

    protected abstract int fragmentLayout();

    protected void getArgs() {
    }

    protected void loadView() {
    }

    protected void setClickListeners() {
    }

    protected void setAccessibility() {
    }

    protected void dataToView() {
    }

    public void execute(View view) {
    }

    /** The request that loads this screen's data, or null for a screen that loads nothing. */
    public FNHttpRequest getRequest() {
        return null;
    }

    public void onServerCommunicationComplete(FNHttpResponse httpResponse) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(fragmentLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!argsRead) {
            argsRead = true;
            getArgs();
        }
        loadView();
        setClickListeners();
        setAccessibility();
        // A screen coming back from the back stack shows the data it has, unless a later screen asked for a reload.
        if (!loaded || reloadOnShow) {
            loaded = true;
            reloadOnShow = false;
            makeServerCommunication(true);
        } else {
            dataToView();
        }
    }

    /** Sends this screen's request; a screen without one shows its data at once. */
    public void makeServerCommunication(boolean showLoader) {
        // Stored before sending, so an answer to an earlier request no longer matches in
        // onHttpSuccess.
        loadRequest = getRequest();
        if (loadRequest == null)
            dataToView();
        else
            startHttpWorker(this, loadRequest);
    }

    public void startHttpWorker(IHttpCallback callback, FNHttpRequest request) {
        FNHttpUtil.doRequest(callback, request);
    }

    @Override
    public void onClick(View v) {
        execute(v);
    }

    @Override
    public void onHttpSuccess(IHTTPReq req, FNHttpResponse response) {
        // Identity comparison: answers to any other request object, such as one sent through
        // startHttpWorker, are dropped here unless a subclass overrides this.
        if (req == loadRequest)
            onServerCommunicationComplete(response);
    }

    @Override
    public WeakReference<Fragment> currentFragmentRef() {
        return new WeakReference<>(this);
    }

    /** The activity of this screen, or the one in front once the screen has left it (a pager's old page). */
    public FNActivity getHostActivity() {
        // The cast requires the host to be an FNActivity.
        return getActivity() != null ? (FNActivity) getActivity() : FNApplicationHelper.application().getActivity();
    }

    public void reloadPage() {
        makeServerCommunication(true);
    }

    /** Back pressed: true when the screen handled it, false to let the activity go back. */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Closes the screen in the content area (this screen, or the one holding it) and has the screen back there load
     * its data again; the screen that opened this one first gets the result (request code 101, no data).
     */
    public boolean reloadBackScreen() {
        return reloadBackScreen(null, Activity.RESULT_OK);
    }

    /** Closes the screen as {@link #reloadBackScreen()} does, handing the intent to the screen that opened this one. */
    public boolean reloadBackScreen(Intent intent) {
        return reloadBackScreen(intent, Activity.RESULT_OK);
    }

    /**
     * Works on the screen in the content area rather than on this fragment: when this one is a tab
     * inside a page, the page is closed and the page's target is marked for reload. It always
     * returns true, so it can serve as the result of onBackPressed.
     */
    public boolean reloadBackScreen(Intent intent, int resultCode) {
        FNActivity activity = getHostActivity();
        Fragment page = activity.getPageFragment();
        Fragment back = page == null ? null : page.getTargetFragment();
        // Set before the pop, so the onViewCreated that the pop triggers on that screen sees the
        // flag and reloads.
        if (back instanceof FNFragment)
            ((FNFragment) back).reloadOnShow = true;
        // Delivered synchronously, before the pop, always with request code BACK_SCREEN_RESULT.
        if (getTargetFragment() != null)
            getTargetFragment().onActivityResult(BACK_SCREEN_RESULT, resultCode, intent);
        // With an empty back stack this pop does nothing, yet true is still returned.
        activity.getSupportFragmentManager().popBackStackImmediate();
        return true;
    }

    /** An activity result (a picked file, a permission screen) for this screen. */
    public void updateOnResult(int requestCode, int resultCode, Intent data) {
    }

    public void permissionGranted(int requestCode) {
    }
}
