/*
 * Base class for tests that run the app against a ZCLStubServer. Before each test it clears the
 * shared filter singletons, starts the server on a free port and stores its base URL as the app's
 * SERVER_URL; after each test it stops the server. Server answers arrive on other threads, so the
 * helpers repeatedly idle the Robolectric main looper and sleep. They do this either until a
 * condition holds (waitFor, next) or for a fixed number of rounds (settle). startApp, signIn and
 * openMenu build on next and settle, and dialogMessage and confirmDialog act on ShadowDialog's
 * latest dialog.
 */
package com.calvolia.zipchecklist;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.foundation.FNApplication;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.R;
import com.android.foundation.factory.FNMenuFactory;
import com.android.foundation.ui.activities.FNMainActivity;
import com.android.foundation.ui.activities.FNSplashScreen;
import com.calvolia.foundation.ui.activities.HWLoginActivity;
import com.calvolia.zipchecklist.server.ZCLStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Base of the tests that drive the app as a user would: the server stand-in runs on a free port and the app points
 * at it; the helpers start the app, sign in, open a menu entry, wait for answers and read dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ZCLAppTest {

    protected ZCLStubServer server;

    @Before
    public void startServer() throws Exception {
        // The filters are singletons that outlive a test's application.
        com.calvolia.zipchecklist.revamp.helper.ZCLFilter.zcInstance().setHashMap(new java.util.HashMap<>());
        com.calvolia.zipchecklist.revamp.helper.ZCLFilter.zcInstance().setFilterArray(null);
        com.calvolia.zipchecklist.helper.ZCLFilter.zcInstance().resetFilter();
        // Port 0 lets the server take any free port. The URL is stored before any activity is
        // built, so every request the app makes goes to this server.
        server = ZCLStubServer.start(0);
        FNApplicationHelper.application().storeAppData(FNApplication.SERVER_URL, server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds (answers arrive from the worker threads); fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is checked only between rounds, so a final idle plus a 20 ms sleep can run
        // past it before fail is reached.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is tested right after each idle, so work already queued on the looper
            // counts before the first sleep.
            if (condition.getAsBoolean())
                return;
            sleep();
        }
        fail("condition not met within 10 s");
    }

    /** Lets the requests in flight finish and their answers reach the screen. */
    protected static void settle() {
        // Fifteen rounds of idle plus a 20 ms sleep take at least 300 ms. An answer slower than
        // that can still be missing afterwards, which waitFor avoids.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it, so the caller can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }
    }

    /** Waits for the activity that the given one starts, and starts it. */
    protected static <A extends Activity> A next(Activity from, Class<A> type) {
        // A one-element array lets the lambda keep the intent it finds. getNextStartedActivity
        // takes the intent off the queue, so a second call would not return it.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // setup takes the new activity through create, start and resume with the captured intent.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Starts the app at its launcher: the login page. */
    protected HWLoginActivity startApp() {
        return next(Robolectric.buildActivity(FNSplashScreen.class).setup().get(), HWLoginActivity.class);
    }

    /** Signs in with the email and password on the login page; returns the main screen with its default screen loaded. */
    protected FNMainActivity signIn(String email, String password) {
        HWLoginActivity login = startApp();
        type(login, com.calvolia.foundation.R.id.emailIdView, email);
        type(login, com.calvolia.foundation.R.id.passwordView, password);
        login.findViewById(com.calvolia.foundation.R.id.loginButton).performClick();
        FNMainActivity main = next(login, FNMainActivity.class);
        settle();
        return main;
    }

    /** Picks the menu entry in the main screen's menu; returns its screen once loaded. */
    @SuppressWarnings("unchecked")
    protected static <F extends Fragment> F openMenu(FNMainActivity main, String menuId) {
        ListView menu = main.findViewById(R.id.fnMenuList);
        // The list position is the index of the entry's menu object in the factory's menu list.
        // The same number is passed both as the position and as the row id.
        int position = FNMenuFactory.factory().menus().indexOf(FNMenuFactory.factory().menuOrSettingForId(menuId));
        menu.performItemClick(menu.getChildAt(position), position, position);
        settle();
        return (F) main.getPageFragment();
    }

    protected static void type(Activity activity, int id, String text) {
        TextView view = activity.findViewById(id);
        // Fails at once when the view is missing from the current layout, instead of throwing
        // later.
        assertNotNull(view);
        view.setText(text);
    }

    /** The message of the dialog shown last, or null when none is showing. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing())
            return null;
        TextView message = dialog.findViewById(R.id.fn_alert_message);
        return message == null ? null : message.getText().toString();
    }

    /** Presses the dialog's OK (submit) button. */
    protected static void confirmDialog() {
        // Needs a dialog to have been shown already. settle afterwards lets the action started by
        // OK run.
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.submitButton);
        ok.performClick();
        settle();
    }
}
