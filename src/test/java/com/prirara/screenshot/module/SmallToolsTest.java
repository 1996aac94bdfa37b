/*
 * Checks that the float panel's small tools become visible only when float_view_small_open is
 * exactly 1. Each round serves a value through a new file, resets the singleton's last fetch time
 * to 0 so a fetch happens, drives the panel's state-change listener with state 0, and reads the
 * small tools' visibility. The same panel runs three rounds: 0, 1, then 2.
 */
package com.prirara.screenshot.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.prirara.module.screenshot.floatview.ScreenshotFloatView;
import com.prirara.screenshot.cloud.AppRemoteConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The float panel's small tools follow float_view_small_open from the remote config. */
@RunWith(RobolectricTestRunner.class)
public class SmallToolsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Resetting the last fetch time keeps the next test from falling inside the fetch interval of
     * this one.
     */
    @After
    public void clearSource() {
        System.clearProperty("remoteconfig.file");
        AppRemoteConfig.setLastFetchTime(AppRemoteConfig.Companion.getInstance(), 0L);
    }

    /** Serves the value and lets the fetch interval pass, then opens the panel. */
    private int smallToolsWith(ScreenshotFloatView panel, int value) throws Exception {
        File file = folder.newFile();
        Files.writeString(file.toPath(), "float_view_small_open=" + value + "\n");
        System.setProperty("remoteconfig.file", file.getPath());
        // Without this reset the second and third rounds would fall inside the fetch interval and
        // keep the first value.
        AppRemoteConfig.setLastFetchTime(AppRemoteConfig.Companion.getInstance(), 0L);
        panel.gestureController.listener.onStateChanged(0);
        return panel.getMSmallTools().getVisibility();
    }

    @Test
    public void smallToolsShowOnlyWhenTheRemoteValueIsOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A device lists its features (the torch button asks for them); this one has no flash.
        FeatureInfo wifi = new FeatureInfo();
        wifi.name = PackageManager.FEATURE_WIFI;
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(wifi);
        // The panel is built directly on the application, with no window or controller.
        ScreenshotFloatView panel = new ScreenshotFloatView(app);
        assertEquals(View.GONE, smallToolsWith(panel, 0));
        assertEquals(View.VISIBLE, smallToolsWith(panel, 1));
        assertEquals(View.GONE, smallToolsWith(panel, 2));
    }
}
