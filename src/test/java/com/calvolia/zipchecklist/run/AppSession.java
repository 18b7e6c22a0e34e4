/*
 * Boots the app the way a launch would, against a local ZCLStubServer. It stores that server's URL
 * as the app's server, builds the splash activity, waits until the splash starts another activity,
 * then builds that activity from the recorded intent. Finally it prints the activity's visible
 * texts and saves a PNG of its window. The server is stopped in finally, so a failure midway still
 * stops it.
 */
package com.calvolia.zipchecklist.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.foundation.FNApplication;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.ui.activities.FNSplashScreen;
import com.calvolia.zipchecklist.server.ZCLStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as the launcher would, with the server stand-in running: prints what the first screen (the login
 * page) shows and saves a screenshot of it (target/app-login.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSession {

    @Test
    public void run() throws Exception {
        ZCLStubServer server = ZCLStubServer.start(0);
        try {
            // The URL is stored before the splash activity is built, so the app's startup uses
            // this server.
            FNApplicationHelper.application().storeAppData(FNApplication.SERVER_URL, server.baseUrl());
            Activity splash = Robolectric.buildActivity(FNSplashScreen.class).setup().get();
            Intent next = null;
            // Polls up to 500 times, idling the main looper and sleeping 10 ms each time, about 5
            // seconds in all. If nothing is started by then, next stays null and the next
            // statement throws NullPointerException.
            for (int i = 0; i < 500 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(splash).getNextStartedActivity();
                Thread.sleep(10);
            }
            // Robolectric only records started activities, so the recorded intent's class is built
            // and set up here as a real activity.
            Activity login = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== first screen: " + login.getClass().getSimpleName());
            dump(login.getWindow().getDecorView(), "  ");
            shot(login, "app-login.png");
        } finally {
            server.stop();
        }
    }

    private static void dump(View v, String indent) {
        // Only shown TextViews are printed; when the text is empty the hint is printed in
        // brackets. All views use the same indent, so nesting is not visible in the output.
        if (v instanceof TextView && v.isShown()) {
            TextView text = (TextView) v;
            System.out.println(indent + v.getClass().getSimpleName() + ": " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent);
        }
    }

    private static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The size is the decor view's laid-out size; createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The folder comes from the screenshot.dir system property, target by default, and mkdirs
        // creates it when absent.
        File out = new File(System.getProperty("screenshot.dir", "target"), name);
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("  screenshot: " + out.getAbsolutePath());
    }
}
