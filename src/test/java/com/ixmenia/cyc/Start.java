package com.ixmenia.cyc;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command: starts the stub servers, launches the app's launcher activity under Robolectric with the
 * servers' addresses as the setting, follows it to the screen that waits for the user, prints that screen's views
 * and writes target/start.png.
 */
public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Screen.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // Robolectric and Glide leave non-daemon threads behind.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {
        @Test
        public void run() throws Exception {
            AppDriver.startServers();
            Activity screen = AppDriver.launch();
            System.out.print(AppDriver.describe(screen));
            File png = new File("target/start.png");
            AppDriver.screenshot(screen, png);
            System.out.println("Screenshot: " + png.getAbsolutePath());
        }
    }
}
