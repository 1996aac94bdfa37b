/*
 * Robolectric tests of the permission module. They cover requests that are already granted and
 * skip the permission screen, requests that go through PermissionActivity, a rationale step that
 * holds the request until its executor runs, the overlay permission read from its app op, and the
 * settings intents PermissionPager builds. Callbacks add the lists they receive to the granted and
 * denied fields. JUnit creates a new test instance for each method, so both lists start empty.
 */
package com.prirara.module.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import com.prirara.module.permission.callback.MarshmallowPermissionRequest;
import com.prirara.module.permission.keep.PermissionChecker;
import com.prirara.module.permission.keep.PermissionPager;
import com.prirara.module.permission.keep.PermissionRequest;
import com.prirara.module.permission.keep.RequestExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {
    private static final String CAMERA = "android.permission.CAMERA";
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String ALERT = "android.permission.SYSTEM_ALERT_WINDOW";
    /**
     * The shadow of this application records started activities and grant state, and every test
     * reads or sets both through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> granted = new ArrayList<>();
    private final List<String> denied = new ArrayList<>();

    /**
     * onGranted and onDenied each receive a list of permissions, and addAll appends it, so
     * repeated requests in one test accumulate in the same list.
     */
    private void request(String... permissions) {
        PermissionRequest.INSTANCE.with(app).permission(permissions)
                .onGranted(granted::addAll).onDenied(denied::addAll).request();
    }

    /** Runs the started PermissionActivity: checks what it asked for, then answers as the system. */
    private void answer(String... asked) {
        // Takes the next intent the request started; a null here would mean no permission screen
        // was opened.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // setup runs the activity through create, start and resume, where it asks the system for
        // its permissions, as the next line checks.
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        // Checks exactly which permissions were asked for and in what order; those already granted
        // are not in the list.
        assertEquals(Arrays.asList(asked), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // A new int array is all zeros, which is PERMISSION_GRANTED for every entry, so the
        // outcome the tests assert depends on the grant state set in the shadow beforehand.
        activity.onRequestPermissionsResult(1, asked, new int[asked.length]);
    }

    @Test
    public void grantedPermissionsSkipTheScreen() {
        // Camera is granted before the request, so onGranted fires at once and no activity is
        // started, as the null check below shows.
        shadowOf(app).grantPermissions(CAMERA);
        request(CAMERA);
        assertEquals(Arrays.asList(CAMERA), granted);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deniedPermissionsGoThroughTheScreen() {
        // With storage already granted, the screen asks only for camera, yet onGranted then
        // receives the full requested list, camera and storage.
        shadowOf(app).grantPermissions(STORAGE);
        request(CAMERA, STORAGE);
        shadowOf(app).grantPermissions(CAMERA);
        answer(CAMERA);
        assertEquals(Arrays.asList(CAMERA, STORAGE), granted);

        // This time the results array still says granted, but the shadow denies camera, so the
        // module reports camera as denied and onGranted is not called again; granted keeps its 2
        // entries.
        shadowOf(app).denyPermissions(CAMERA);
        request(CAMERA, STORAGE);
        answer(CAMERA);
        assertEquals(Arrays.asList(CAMERA), denied);
        assertEquals(2, granted.size());
    }

    @Test
    public void rationaleGoesOnWithTheRequest() {
        List<RequestExecutor> executors = new ArrayList<>();
        PermissionRequest.INSTANCE.with(app);
        // The rationale callback keeps the executor instead of continuing, so no screen starts
        // until the test runs that executor with the permission list.
        new MarshmallowPermissionRequest().permission(CAMERA).onGranted(granted::addAll).onDenied(denied::addAll)
                .onRationale((data, executor) -> executors.add(executor)).request();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Running the executor continues the request, which then opens the same permission screen
        // that answer checks.
        executors.get(0).executor(new ArrayList<>(Arrays.asList(CAMERA)));
        shadowOf(app).grantPermissions(CAMERA);
        answer(CAMERA);
        assertEquals(Arrays.asList(CAMERA), granted);
    }

    @Test
    public void overlayIsHeldThroughItsAppOp() {
        List<String> alert = Arrays.asList(ALERT);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // The overlay's state is taken from the SYSTEM_ALERT_WINDOW app op for this uid and
        // package: IGNORED makes the permission denied, and ALLOWED clears it.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals(alert, PermissionChecker.INSTANCE.getDeniedPermissions(alert, app));
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertEquals(0, PermissionChecker.INSTANCE.getDeniedPermissions(alert, app).size());
    }

    @Test
    public void pagerOpensOverlayPageOrAppDetails() {
        // Overlay permission leads to the overlay settings page for this package; any other list,
        // or no list, leads to the app details page.
        Intent overlay = PermissionPager.INSTANCE.getIntent(app, Arrays.asList(ALERT));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + app.getPackageName(), overlay.getDataString());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, PermissionPager.INSTANCE.getIntent(app, Arrays.asList(CAMERA)).getAction());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, PermissionPager.INSTANCE.getIntent(app).getAction());
    }
}
