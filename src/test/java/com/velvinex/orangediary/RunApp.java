package com.velvinex.orangediary;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the app: runs the Robolectric session {@link AppSession} outside the test suite. */
public final class RunApp {
    /**
     * Runs AppSession through JUnit directly, so it works without a build tool's test task.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppSession.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "APP RUN OK" : "APP RUN FAILED");
        // Exit code 0 only when every test passed, so a calling script can tell the outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
