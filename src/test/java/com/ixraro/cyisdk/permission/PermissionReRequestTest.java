/*
 * Drives GameBridge.permissionReRequest for the camera and checks which state code reaches the
 * game for each way Android can answer. Each test launches the host activity, starts the SDK and
 * makes the request through requestCamera, then answers with Host.answerPermissions, listing the
 * permissions granted. The answers also cover POST_NOTIFICATIONS, which the tests treat as part of
 * the same request. Codes seen: 1201 all granted, 1202 some granted, 1203 refused but askable
 * again, 1204 refused for good and left unchanged in settings, 1205 refused for good with the
 * dialog cancelled.
 */
package com.ixraro.cyisdk.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.ixraro.cyisdk.game.unity.GameBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Host;

/** GameBridge.permissionReRequest, answered as Android answers the game's permission request. */
@RunWith(RobolectricTestRunner.class)
public class PermissionReRequestTest {
    private static final String CAMERA = Manifest.permission.CAMERA;

    /**
     * Shared first steps: initSdk must succeed before the request, and Host.idle runs the work the
     * request queued before any answer is given. Returns the game activity so a test can look at
     * the activities it starts.
     */
    private Activity requestCamera() throws Exception {
        Activity game = Host.launch();
        assertNotNull(Host.initSdk());
        GameBridge.permissionReRequest("Camera", "The camera is needed.", "To settings", "No thanks", CAMERA);
        Host.idle();
        return game;
    }

    @Test
    public void allGrantedReports1201() throws Exception {
        requestCamera();
        // Granting both the camera and notifications answers the whole request with 1201, and that
        // message names the camera.
        Host.answerPermissions(CAMERA, Manifest.permission.POST_NOTIFICATIONS);
        String granted = Host.message("\"state_code\":1201");
        assertNotNull(granted);
        assertTrue(granted, granted.contains(CAMERA));
    }

    @Test
    public void aSecondRequestAnswersOnlyAfterItsOwnAnswer() throws Exception {
        requestCamera();
        Host.answerPermissions(CAMERA, Manifest.permission.POST_NOTIFICATIONS);
        String storage = Manifest.permission.READ_EXTERNAL_STORAGE;
        GameBridge.permissionReRequest("Files", "Needed.", "To settings", "No", storage);
        Host.idle();
        // The second request stays unanswered while only the first one has been answered; once
        // answered, its message names storage only, so the earlier camera grant does not leak into
        // it.
        assertNull(Host.message(storage));
        Host.answerPermissions(storage);
        String granted = Host.message(storage);
        assertTrue(granted, granted.contains("\"state_code\":1201") && !granted.contains(CAMERA));
    }

    @Test
    public void partlyGrantedReports1202ThenRefused1203() throws Exception {
        // With a rationale to show, Android signals that the camera refusal was not final, so the
        // code reports it as 1203 rather than as refused for good.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        requestCamera();
        Host.answerPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(Host.message("\"state_code\":1202").contains(Manifest.permission.POST_NOTIFICATIONS));
        assertTrue(Host.message("\"state_code\":1203").contains(CAMERA));
    }

    @Test
    public void refusedForGoodCancelInSettingsDialogReports1205() throws Exception {
        requestCamera();
        // Nothing is granted and no rationale is set, so the camera counts as refused for good and
        // the explanation dialog with the request's message and buttons appears.
        Host.answerPermissions();
        assertTrue(Host.texts().contains("The camera is needed."));
        Host.click("No thanks");
        assertTrue(Host.message("\"state_code\":1205").contains(CAMERA));
    }

    @Test
    public void refusedForGoodSettingsUnchangedReports1204() throws Exception {
        Activity game = requestCamera();
        Host.answerPermissions();
        Host.click("To settings");
        // 'To settings' opens the app's details screen for a result; the code waits for that
        // result, so 1204 must not be sent before it.
        Intent settings = shadowOf(game).peekNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertNull(Host.message("\"state_code\":1204"));
        // Coming back cancelled with the camera still refused gives 1204.
        shadowOf(game).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Host.idle();
        assertTrue(Host.message("\"state_code\":1204").contains(CAMERA));
    }
}
