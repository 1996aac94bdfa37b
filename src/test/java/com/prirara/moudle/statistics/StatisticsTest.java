/*
 * Tests run the statistics SDK end to end against a local StatsServer. Setup starts the server,
 * registers router providers that give the SDK the server's URLs, a product version of 10054 and a
 * shared-value action that records booleans, then inits the SDK and empties its logs table.
 * Logging writes rows asynchronously, so the helpers poll the database or the server's queue while
 * running the main looper. Tests check the row layout, the register request, the stat report,
 * action uploads grouped by version, and that failed uploads delete nothing.
 */
package com.prirara.moudle.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.prirara.module.router2.Router;
import com.prirara.module.router2.RouterAction;
import com.prirara.module.router2.RouterProvider;
import com.prirara.module.router2.RouterRequest;
import com.prirara.module.router2.action.RouterHostAction;
import com.prirara.module.router2.action.RouterSharedAction;
import com.prirara.moudle.statistics.database.AppDatabase;
import com.prirara.moudle.statistics.model.LogBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import statsserver.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Booleans the SDK stores through the router; it is written from the SDK's calls and polled
     * from the test thread, hence a concurrent map.
     */
    private final Map<String, Boolean> shared = new ConcurrentHashMap<>();
    private StatsServer server;

    /**
     * Wraps one action in a provider whose registerActions adds it under actionName, and registers
     * that provider by name with the router singleton.
     */
    private static void register(String name, String actionName, RouterAction action) {
        Router.Companion.getInstance().registerProvider(name, new RouterProvider() {
            @Override
            public void registerActions() {
                registerAction(actionName, action);
            }
        });
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take a free port, which getPort reads back to build the base URL.
        server = new StatsServer(0, "CHANGEME").start();
        String base = "http://127.0.0.1:" + server.getPort();
        // 10054 is the product version that later appears as uiver in every request.
        register("magic-host", "getHostValue", new RouterHostAction() {
            public String getStatRegisterHost() { return base + "/dot_common.php"; }
            public String getStatReportHost() { return base + "/dot2"; }
            public int getProductVersion() { return 10054; }
        });
        // Reads return their defaults so the SDK sees no stored state; writes other than booleans
        // are dropped, and isAsync false asks for a synchronous call.
        register("magic-shared", "getSharedValue", new RouterSharedAction() {
            public String getString(Context c, String key, String defValue) { return defValue; }
            public int getInt(Context c, String key, int defValue) { return defValue; }
            public long getLong(Context c, String key, long defValue) { return defValue; }
            public boolean getBoolean(Context c, String key, boolean defValue) { return defValue; }
            public float getFloat(Context c, String key, float defValue) { return defValue; }
            public void setString(Context c, String key, String value) { }
            public void setInt(Context c, String key, int value) { }
            public void setFloat(Context c, String key, float value) { }
            public void setBoolean(Context c, String key, boolean value) { shared.put(key, value); }
            public void setLong(Context c, String key, long value) { }
            public boolean isAsync(Context c, RouterRequest request) { return false; }
        });
        StatisticsSDK.Companion.getInstance().init(context);
        // Init comes first so that the database exists; the delete makes each test count only its
        // own rows.
        db().execSQL("DELETE FROM logs");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SupportSQLiteDatabase db() {
        // Opens the SDK's own database for raw SQL checks of its rows.
        return AppDatabase.Companion.getInstance(context).getOpenHelper().getWritableDatabase();
    }

    /** Rows as "sid r4 r0 r1 r2 r3 r5 ver", in insertion order. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        try (Cursor c = db().query("SELECT sid, r4, r0, r1, r2, r3, r5, ver FROM logs ORDER BY _id")) {
            while (c.moveToNext()) {
                // Columns are joined by single spaces, so empty columns show as runs of spaces:
                // sid func10002, r4 1, five empty columns and ver 1.0.0 give six spaces between
                // "1" and "1.0.0".
                StringBuilder row = new StringBuilder(c.getString(0));
                for (int i = 1; i < 8; i++) row.append(' ').append(c.getString(i));
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** Runs the main looper (LiveData results arrive there) until done, for at most 10 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Fails with "timed out" after 10 s of wall time; each round idles the main looper and
        // sleeps 20 ms so background threads can progress.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private StatsServer.Received next() throws InterruptedException {
        // Waits for at least one request, then takes the oldest.
        await(() -> !server.getReceived().isEmpty());
        return server.getReceived().poll();
    }

    private void logFour() throws InterruptedException {
        // Three stat rows (10001 twice, 10002 once) and one action row 10006 with "a" and "b", so
        // reports have two stat counts and one action.
        Statistics.Companion.statLog(10001);
        Statistics.Companion.statLog(10001);
        Statistics.Companion.statLog(10002);
        Statistics.Companion.dbLog(10006, "a", "b");
        await(() -> rows().size() == 4);
    }

    @Test
    public void logsLandAsRows() throws Exception {
        // Stat rows get sid "func" plus the id and r4 1; the other calls get r4 2, with their
        // values filling r0 onward as text.
        Statistics.Companion.statLog(10002);
        Statistics.Companion.dbLog(10006);
        Statistics.Companion.dbLog(7, 3, 4);
        Statistics.Companion.dbLog(8, 5L);
        // The fifth value would be r4, which marks the kind of row: it is dropped; the sixth is r5.
        Statistics.Companion.dbLog(9, "a", "b", "c", "d", "e", "f");
        await(() -> rows().size() == 5);
        assertEquals(List.of(
                "func10002 1      1.0.0",
                "10006 2      1.0.0",
                "7 2 3 4    1.0.0",
                "8 2 5     1.0.0",
                "9 2 a b c d f 1.0.0"), rows());
    }

    @Test
    public void registerProjectSendsDeviceAndAppAndSetsFlag() throws Exception {
        Statistics.Companion.registerProject();
        StatsServer.Received r = next();
        assertEquals("GET /dot_common.php", r.method() + " " + r.path());
        // The query's ver is 1.0.1 while the payload's ver is 1.0.0; both carry 10054.
        assertEquals("1.0.1 10054", r.query().get("ver") + " " + r.query().get("uiver"));
        JSONObject json = new JSONObject(r.payload());
        assertEquals(context.getPackageName(), json.getString("pkg"));
        assertEquals("1.0.0 10054", json.getString("ver") + " " + json.getInt("uiver"));
        // A successful register sets sp_key_reg to true through the shared action.
        await(() -> Boolean.TRUE.equals(shared.get("sp_key_reg")));
    }

    @Test
    public void reportStatSendsStatCountsAndDeletesStatRows() throws Exception {
        logFour();
        Statistics.Companion.reportStat();
        StatsServer.Received r = next();
        assertEquals("GET /dot_common.php", r.method() + " " + r.path());
        JSONObject stat = new JSONObject(r.payload()).getJSONObject("stat");
        // Counts per sid: func10001 is 2, func10002 is 1, and the stat object has exactly these
        // two keys.
        assertEquals("2 1 2", stat.getInt("func10001") + " " + stat.getInt("func10002") + " " + stat.length());
        // The three stat rows are deleted; the action row stays untouched.
        await(() -> rows().size() == 1);
        assertEquals("10006 2 a b    1.0.0", rows().get(0));
    }

    @Test
    public void reportActionsPostsActionsPerVersionOnceAndDeletesThem() throws Exception {
        logFour();
        // An action row for version 0.9.1 with timestamp 5, added straight through the deque so
        // the table holds actions of two versions.
        LogBean old = new LogBean("10009", 5L, "0.9.1");
        old.setR4("2");
        StatisticsSDK.getInstance().getStatisticsDeque().addLog(old);
        await(() -> rows().size() == 5);
        Statistics.Companion.reportActions();
        Map<String, StatsServer.Received> byVersion = new ConcurrentHashMap<>();
        // One POST per version; they are keyed by ver because the arrival order is not fixed.
        for (int i = 0; i < 2; i++) {
            StatsServer.Received r = next();
            assertEquals("POST /dot2 10054 " + context.getPackageName(),
                    r.method() + " " + r.path() + " " + r.query().get("uiver") + " " + r.query().get("pkg"));
            byVersion.put(r.query().get("ver"), r);
        }
        JSONArray actions = new JSONObject(byVersion.get("1.0.0").payload()).getJSONArray("actions");
        assertEquals(1, actions.length());
        assertEquals("10006 a b", actions.getJSONObject(0).getString("sid") + " "
                + actions.getJSONObject(0).getString("r0") + " " + actions.getJSONObject(0).getString("r1"));
        JSONObject oldAction = new JSONObject(byVersion.get("0.9.1").payload()).getJSONArray("actions").getJSONObject(0);
        assertEquals("10009 5", oldAction.getString("sid") + " " + oldAction.getLong("ts"));
        // Both action rows are gone, leaving the three stat rows.
        await(() -> rows().size() == 3);
        assertTrue(rows().stream().allMatch(row -> row.startsWith("func")));
        // A new action logged after the upload stays unsent: after 1.5 s the server has received
        // nothing more.
        Statistics.Companion.dbLog(10007);
        await(() -> rows().size() == 4);
        long end = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > end);
        assertTrue(server.getReceived().isEmpty());
    }

    @Test
    public void failedUploadsDeleteNothing() throws Exception {
        logFour();
        // With the server stopped both uploads fail, and after 1.5 s all four rows remain.
        server.stop();
        Statistics.Companion.reportStat();
        Statistics.Companion.reportActions();
        long end = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(4, rows().size());
    }
}
