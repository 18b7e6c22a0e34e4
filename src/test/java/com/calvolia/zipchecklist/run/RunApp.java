/*
 * Runs AppSession through JUnitCore, printing results to standard output, and exits with status 0
 * if it passed and 1 otherwise.
 */
package com.calvolia.zipchecklist.run;

import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Starts the app: runs {@link AppSession} (a Robolectric-run class, not named *Test so surefire skips it).
 * Run with: mvn -q test-compile exec:exec@run-app
 */
public final class RunApp {
    public static void main(String[] args) {
        JUnitCore core = new JUnitCore();
        core.addListener(new TextListener(System.out));
        Result result = core.run(AppSession.class);
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
