/*
 * Tests that a Wi-Fi-enabled broadcast makes the app send its registration and logged screen usage
 * to a StatsServer on a local port, and then delete the uploaded rows. setUp points the register
 * and report hosts at that server through system properties, clears the PrefsHelper instance and
 * the logs table, shifts the default time zone, and creates ServiceManager. Each test opens
 * SplashActivity so that rows get logged and then broadcasts a Wi-Fi state. It reads requests back
 * with receive, which drains the server's queue while await idles the main looper. tearDown
 * restores the zone and the properties and stops the server.
 */
package com.prirara.screenshot.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.prirara.module.screenshot.device.PrefsHelper;
import com.prirara.module.screenshot.service.ServiceManager;
import com.prirara.moudle.statistics.database.AppDatabase;
import com.prirara.screenshot.ui.SplashActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import statsserver.StatsServer;

/** Wi-Fi coming up uploads the usage that the screens logged, to the stand-in stats server. */
@RunWith(RobolectricTestRunner.class)
public class UsageUploadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();
    private StatsServer server;

    @Before
    public void setUp() throws Exception {
        // The URLs below are built from getPort on the started server, so they follow whichever
        // port it actually listens on.
        server = new StatsServer(0, "CHANGEME").start();
        String base = "http://127.0.0.1:" + server.getPort();
        // Registration goes to /dot_common.php and reports go to /dot2 on the same server, and
        // receive tells the action uploads apart by that /dot2 path.
        System.setProperty("stats.register.host", base + "/dot_common.php");
        System.setProperty("stats.report.host", base + "/dot2");
        // A fresh install: nothing registered, reported or logged yet.
        PrefsHelper.setInstance(null);
        db().execSQL("DELETE FROM logs");
        // reset() sends nothing at minutes 0 and 30: run on a clock at a quarter past.
        int minute = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.MINUTE);
        // The offset moves local time to a quarter past or a quarter to the hour. For example, at
        // UTC minute 40, 40 % 30 = 10 and (45 - 10) % 30 = 5, so the zone is GMT+00:05 and the
        // local minute is 45. At UTC minute 15 the offset is 0.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+00:%02d", (45 - minute % 30) % 30)));
        // The system runs the service that ScreenShotConfig.init started; it listens for Wi-Fi.
        Robolectric.buildService(ServiceManager.class).create();
    }

    @After
    public void tearDown() {
        // TimeZone.setDefault is JVM-wide, so the saved zone must be put back or later test
        // classes would run on the shifted clock.
        TimeZone.setDefault(zone);
        System.clearProperty("stats.register.host");
        System.clearProperty("stats.report.host");
        server.stop();
    }

    private SupportSQLiteDatabase db() {
        // The same AppDatabase instance is used both to clear the logs table and to count its
        // rows.
        return AppDatabase.Companion.getInstance(app).getOpenHelper().getWritableDatabase();
    }

    private int rows() {
        // count(*) always yields exactly one row, so moveToFirst succeeds even when the table is
        // empty; try-with-resources closes the cursor.
        try (Cursor c = db().query("SELECT count(*) FROM logs")) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private void wifi(int state) {
        // Only the EXTRA_WIFI_STATE extra is set, so the broadcast carries nothing but the new
        // state.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state));
    }

    /** Runs the main looper until done, for at most 10 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline uses the real clock because the uploads run in real time. The 20 ms sleep
        // gives them time, while idle runs whatever they have posted to the main looper.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The next n requests, by kind: "register", "stat" or "actions". */
    private Map<String, JSONObject> receive(int n) throws Exception {
        Map<String, JSONObject> byKind = new HashMap<>();
        for (int i = 0; i < n; i++) {
            // Each request is waited for separately, and poll takes the oldest one queued.
            await(() -> !server.getReceived().isEmpty());
            StatsServer.Received r = server.getReceived().poll();
            JSONObject json = new JSONObject(r.payload());
            // A request to /dot2 counts as "actions", a JSON body with a "stat" key counts as
            // "stat", and anything else counts as "register". Two requests of the same kind
            // overwrite each other in the map, so n must equal the number of distinct kinds
            // expected.
            byKind.put(r.path().equals("/dot2") ? "actions" : json.has("stat") ? "stat" : "register", json);
        }
        return byKind;
    }

    @Test
    public void wifiUpRegistersThenUploadsTheLoggedScreensAndDropsTheirRows() throws Exception {
        // Setting up SplashActivity is what logs the two rows waited for below.
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> rows() == 2);
        wifi(WifiManager.WIFI_STATE_ENABLED);
        // With no registration stored yet, the one Wi-Fi event yields three requests: register,
        // stat and actions.
        Map<String, JSONObject> got = receive(3);
        assertEquals(app.getPackageName(), got.get("register").getString("pkg"));
        assertEquals("{\"func10002\":1}", got.get("stat").getJSONObject("stat").toString());
        assertEquals("10006", got.get("actions").getJSONArray("actions").getJSONObject(0).getString("sid"));
        // The rows are deleted only after the upload, and the registration is then recorded under
        // sp_key_reg.
        await(() -> rows() == 0);
        assertTrue(PrefsHelper.Companion.getBoolean(app, "sp_key_reg", false));
    }

    @Test
    public void wifiUpReportsAtMostOnceInSixHoursAndRegistersOnce() throws Exception {
        // The app is already registered and last reported one hour ago, which is inside the
        // six-hour window.
        PrefsHelper.Companion.putValue(app, "sp_key_reg", true);
        PrefsHelper.Companion.putValue(app, "sp_key_last_report_time", System.currentTimeMillis() - 3_600_000L);
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> rows() == 2);
        wifi(WifiManager.WIFI_STATE_ENABLED);
        // The Wi-Fi state is turned off again, and then one real second passes while the looper
        // idles, to show that nothing was sent in that time.
        wifi(WifiManager.WIFI_STATE_DISABLING);
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
        assertTrue(server.getReceived().isEmpty());

        // A last report seven hours back is outside the window. The next Wi-Fi event therefore
        // reports again, but with no new registration.
        PrefsHelper.Companion.putValue(app, "sp_key_last_report_time", System.currentTimeMillis() - 7 * 3_600_000L);
        wifi(WifiManager.WIFI_STATE_ENABLED);
        Map<String, JSONObject> got = receive(2);
        // Sorting the keys in a TreeSet makes the comparison independent of the order in which the
        // requests arrived.
        assertEquals("[actions, stat]", new java.util.TreeSet<>(got.keySet()).toString());
        await(() -> rows() == 0);
    }
}
