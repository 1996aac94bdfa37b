/*
 * Tests fetchConfig against a values file named by the "remoteconfig.file" property: a fetch
 * activates the served value, a failed fetch keeps the activated value and leaves the next call
 * free to fetch, and a second fetch within the interval keeps the first value.
 */
package com.prirara.screenshot.cloud;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The remote config job: the values file (named by "remoteconfig.file") stands for the server. */
@RunWith(RobolectricTestRunner.class)
public class AppRemoteConfigTest {
    private static final String KEY = "float_view_small_open";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes one "float_view_small_open=value" line to a new file and points the property at it,
     * so each call replaces what the next fetch reads.
     */
    private File values(long value) throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), (KEY + "=" + value + "\n").getBytes(StandardCharsets.UTF_8));
        System.setProperty("remoteconfig.file", file.getPath());
        return file;
    }

    @After
    public void clearSource() {
        System.clearProperty("remoteconfig.file");
    }

    @Test
    public void fetchActivatesTheServedValue() throws IOException {
        values(1);
        AppRemoteConfig config = AppRemoteConfig.Companion.getInstance();
        config.fetchConfig();
        assertEquals(1L, config.remoteConfig.getLong(KEY));
    }

    @Test
    public void failedFetchKeepsTheOldValueAndTheNextCallFetchesAgain() throws IOException {
        AppRemoteConfig config = new AppRemoteConfig((byte) 0);
        values(5);
        config.fetchConfig();
        // The new instance's fetch reads a missing file yet still reports 5, the value the first
        // instance activated; the failure starts no interval, so the next call fetches 6.
        AppRemoteConfig fresh = new AppRemoteConfig((byte) 0);
        System.setProperty("remoteconfig.file", new File(folder.getRoot(), "missing").getPath());
        fresh.fetchConfig();
        assertEquals(5L, fresh.remoteConfig.getLong(KEY));
        values(6);
        fresh.fetchConfig();
        assertEquals(6L, fresh.remoteConfig.getLong(KEY));
    }

    @Test
    public void fetchWithinTheIntervalDoesNotFetchAgain() throws IOException {
        AppRemoteConfig config = new AppRemoteConfig((byte) 0);
        values(7);
        config.fetchConfig();
        values(8);
        // This call falls within the interval after the first fetch, so the value stays 7 although
        // the file now serves 8.
        config.fetchConfig();
        assertEquals(7L, config.remoteConfig.getLong(KEY));
    }
}
