package com.ixmenia.cyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixmenia.cyc.Activity.ParentHomeActivity;
import com.ixmenia.cyc.MVP.Login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start and session jobs, from the launcher, against the stub servers. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    @Before
    public void servers() {
        AppDriver.startServers();
    }

    @Test
    public void splashWithoutTokenOpensLogin() throws Exception {
        assertEquals(LoginActivity.class, AppDriver.launch().getClass());
    }

    @Test
    public void parentLogsInThenSplashWithTokenLoadsTheHome() throws Exception {
        Activity home = AppDriver.logIn(AppDriver.launch(), false, "0912000001", "ph1234");
        assertEquals(ParentHomeActivity.class, home.getClass());
        home.finish();
        assertEquals(ParentHomeActivity.class, AppDriver.launch().getClass());
    }
}
