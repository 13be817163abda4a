/*
 * Checks that a crash after a guest login is reported with the configured app id and the logged-in
 * user. The test parses the cyid from the login reply, passes an exception straight to the default
 * uncaught-exception handler, and searches the captured CrashSight log for the first crash report
 * line.
 */
package com.ixraro.cyisdk.crashsight;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import start.Host;

/** CrashSight: started at init with the config's app id; a crash after a login carries the user's cyid. */
@RunWith(RobolectricTestRunner.class)
public class CrashSightTest {

    @Test
    public void crashAfterLoginIsReportedWithAppIdAndUser() throws Exception {
        Host.launch();
        assertNotNull(Host.initSdk());
        String login = Host.guestLogin();
        // The login message has a prefix before its JSON, so parsing starts at the first brace.
        String cyid = new JSONObject(login.substring(login.indexOf('{'))).getJSONObject("data").getString("cyid");

        // Calling the handler directly runs the reporting path without ending the test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("crashsight test"));
        String report = ShadowLog.getLogsForTag("CrashSight").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("crash report")).findFirst().orElse("");
        assertTrue(report, report.contains("appId=local-crashsight-app"));
        assertTrue(report, report.contains("user=" + cyid));
    }
}
