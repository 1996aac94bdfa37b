/*
 * Tests the SharedProvider, AdProvider and HostProvider singletons against the running
 * application. The PrefsHelper instance is cleared before each test, and the default locale is
 * restored after each one because the ad test changes it for the whole JVM.
 */
package com.prirara.screenshot.router;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.prirara.module.router2.provider.AdProvider;
import com.prirara.module.router2.provider.HostProvider;
import com.prirara.module.router2.provider.SharedProvider;
import com.prirara.module.screenshot.device.PrefsHelper;
import com.prirara.screenshot.device.DeviceIdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

/** The app's router providers, as the modules' client facades reach them. */
@RunWith(RobolectricTestRunner.class)
public class RouterProvidersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();

    @Before
    public void freshPreferences() {
        // Clearing the PrefsHelper singleton gives each test the same fresh start the other test
        // classes use.
        PrefsHelper.setInstance(null);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void sharedValuesRoundTripThroughTheAppPreferences() {
        SharedProvider shared = SharedProvider.INSTANCE;
        shared.setInt(app, "int", 7);
        // 1L << 40 is 1,099,511,627,776, which is beyond the int range, so this round trip only
        // passes if the value is stored as a long.
        shared.setLong(app, "long", 1L << 40);
        shared.setFloat(app, "float", 1.5f);
        shared.setBoolean(app, "boolean", true);
        shared.setString(app, "string", "text");
        assertEquals(7, shared.getInt(app, "int", 0));
        assertEquals(1L << 40, shared.getLong(app, "long", 0L));
        assertEquals(1.5f, shared.getFloat(app, "float", 0f), 0f);
        assertEquals(true, shared.getBoolean(app, "boolean", false));
        assertEquals("text", shared.getString(app, "string", null));
        // Reading the "sp" file directly in mode 0 shows where SharedProvider keeps its values.
        assertEquals("text", app.getSharedPreferences("sp", 0).getString("string", null));
        // For a key that was never set, the caller's default of -3 comes back.
        assertEquals(-3, shared.getInt(app, "unset", -3));
    }

    @Test
    public void adValuesAreTheHashedDeviceIdTheCidAndTheGaidInEuropeOnly() throws Exception {
        // The expected id is the MD5 of the device id's bytes in the platform charset. BigInteger
        // with signum 1 reads the digest as positive, and %032x pads it to 32 hex digits so
        // leading zero bytes are kept.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(DeviceIdManager.getDeviceId(app).getBytes());
        assertEquals(String.format("%032x", new BigInteger(1, md5)), AdProvider.INSTANCE.getUniqueId(app));
        // The first answer is the default cid that is then kept.
        assertEquals("104488", AdProvider.INSTANCE.getCid(app));
        // The second call must give the same value, so the first answer is the one stored.
        assertEquals("104488", AdProvider.INSTANCE.getCid(app));
        PrefsHelper.Companion.putValue(app, "key_gaid", "gaid-1");
        Locale.setDefault(Locale.US);
        // Under the US locale the stored gaid is withheld and an empty string comes back; under
        // Germany it is returned.
        assertEquals("", AdProvider.INSTANCE.getGaid(app));
        Locale.setDefault(Locale.GERMANY);
        assertEquals("gaid-1", AdProvider.INSTANCE.getGaid(app));
    }

    @Test
    public void statHostsAreTheGivenOnesUnlessTheSettingNamesOthers() {
        // The report host is the built-in one; the register host is overridden by the system
        // property until it is cleared in the finally block.
        assertEquals("http://d2.stats-host.example/dot2", HostProvider.INSTANCE.getStatReportHost(app));
        System.setProperty("stats.register.host", "http://127.0.0.1:1/dot_common.php");
        try {
            assertEquals("http://127.0.0.1:1/dot_common.php", HostProvider.INSTANCE.getStatRegisterHost(app));
        } finally {
            System.clearProperty("stats.register.host");
        }
        assertEquals(10054, HostProvider.INSTANCE.getProductVersion(app));
    }
}
