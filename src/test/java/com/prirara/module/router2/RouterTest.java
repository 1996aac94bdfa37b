/*
 * Robolectric tests of the router that sends each request to an action by provider name and action
 * name. Test providers register one action each. The tests show that synchronous actions run on
 * the caller's thread and asynchronous ones on another thread, that unknown names return error
 * codes, and that the SharedProvider, HostProvider and StatProvider facades pass their calls to
 * the registered actions. With no matching action, the facades return their defaults. The router
 * is a singleton, so providers stay registered from one test to the next.
 */
package com.prirara.module.router2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prirara.module.router2.action.RouterHostAction;
import com.prirara.module.router2.action.RouterSharedAction;
import com.prirara.module.router2.action.RouterStatAction;
import com.prirara.module.router2.provider.AdProvider;
import com.prirara.module.router2.provider.CloudProvider;
import com.prirara.module.router2.provider.HostProvider;
import com.prirara.module.router2.provider.SharedProvider;
import com.prirara.module.router2.provider.StatProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same router instance serves every test method, so a provider registered in one test is
     * still there in the next unless it is replaced.
     */
    private final Router router = Router.Companion.getInstance();

    /**
     * Builds a provider whose registerActions registers a single action under actionName.
     */
    private static RouterProvider provider(String actionName, RouterAction action) {
        return new RouterProvider() {
            @Override
            public void registerActions() {
                registerAction(actionName, action);
            }
        };
    }

    /**
     * The action reports whether it is asynchronous from the flag and answers with code 7 and the
     * thread it ran on as the message. It also echoes the request's "in" data and returns the
     * request itself as any.
     */
    private static RouterAction echo(boolean async) {
        return new RouterAction() {
            @Override
            public boolean isAsync(Context context, RouterRequest request) {
                return async;
            }

            @Override
            public RouterActionResult invoke(Context context, RouterRequest request) {
                return new RouterActionResult.Builder().code(7).msg(Thread.currentThread().getName())
                        .data(request.getData().get("in")).any(request).build();
            }
        };
    }

    private RouterResponse route(String provider, String action) {
        // Every routed request carries "in" = "x", so a data value of "x" in a response shows the
        // action saw this request.
        return router.route(context, new RouterRequest.Builder().provider(provider).action(action).data("in", "x").build());
    }

    @Test
    public void routesSyncAndAsyncAndAnswersErrorsForUnknownNames() throws Exception {
        // Registers "echo" with only a "sync" action.
        router.registerProvider("echo", provider("sync", echo(false)));
        RouterResponse sync = route("echo", "sync");
        assertFalse(sync.isAsync());
        assertEquals(7, sync.getCode());
        assertEquals("x", sync.getData());
        // The message equals this thread's name, so a synchronous action runs directly on the
        // caller's thread.
        assertEquals(Thread.currentThread().getName(), sync.getMessage());

        // Registering "echo" again replaces the first provider; this is why "sync" later returns
        // NOT_ACTION_FOUND.
        router.registerProvider("echo", provider("async", echo(true)));
        RouterResponse async = route("echo", "async");
        // The code, data and any are read straight from the response that route returns.
        assertTrue(async.isAsync());
        assertEquals(7, async.getCode());
        assertEquals("x", async.getData());
        assertTrue(async.getAny() instanceof RouterRequest);
        // A different thread name in the message shows that the asynchronous action ran away from
        // the caller's thread.
        assertFalse(Thread.currentThread().getName().equals(async.getMessage()));

        // An unknown provider name returns NOT_REGISTER, while a known provider without the action
        // returns NOT_ACTION_FOUND.
        assertEquals(RouterCode.NOT_REGISTER, route("nobody", "sync").getCode());
        assertEquals(RouterCode.NOT_ACTION_FOUND, route("echo", "sync").getCode());
    }

    @Test
    public void facadesAnswerThroughRegisteredProviders() {
        // The test action stores every value as a string in this map, so each typed getter parses
        // it back and returns the caller's default for a missing key.
        HashMap<String, String> store = new HashMap<>();
        router.registerProvider(RouterProvider.PROVIDER_SHARED, provider(RouterAction.ACTION_SHARED, new RouterSharedAction() {
            public String getString(Context c, String k, String d) { return store.getOrDefault(k, d); }
            public int getInt(Context c, String k, int d) { return store.containsKey(k) ? Integer.parseInt(store.get(k)) : d; }
            public long getLong(Context c, String k, long d) { return store.containsKey(k) ? Long.parseLong(store.get(k)) : d; }
            public boolean getBoolean(Context c, String k, boolean d) { return store.containsKey(k) ? Boolean.parseBoolean(store.get(k)) : d; }
            public float getFloat(Context c, String k, float d) { return store.containsKey(k) ? Float.parseFloat(store.get(k)) : d; }
            public void setString(Context c, String k, String v) { store.put(k, v); }
            public void setInt(Context c, String k, int v) { store.put(k, String.valueOf(v)); }
            public void setFloat(Context c, String k, float v) { store.put(k, String.valueOf(v)); }
            public void setBoolean(Context c, String k, boolean v) { store.put(k, String.valueOf(v)); }
            public void setLong(Context c, String k, long v) { store.put(k, String.valueOf(v)); }
            public boolean isAsync(Context c, RouterRequest r) { return false; }
        }));
        SharedProvider shared = SharedProvider.INSTANCE;
        // Nothing has been stored under "i" yet, so the default 5 is returned through the facade.
        assertEquals(5, shared.getInt(context, "i", 5));
        shared.setInt(context, "i", 42);
        // 1L << 40 is 1099511627776, above the int range, so this checks that the long value
        // survives the round trip through the facade.
        shared.setLong(context, "l", 1L << 40);
        shared.setFloat(context, "f", 1.5f);
        shared.setBoolean(context, "b", true);
        shared.setString(context, "s", "text");
        assertEquals(42, shared.getInt(context, "i", 5));
        assertEquals(1L << 40, shared.getLong(context, "l", 0));
        // 1.5f converts to a string and back exactly, so the delta can be 0.
        assertEquals(1.5f, shared.getFloat(context, "f", 0f), 0f);
        assertTrue(shared.getBoolean(context, "b", false));
        assertEquals("text", shared.getString(context, "s", null));

        router.registerProvider(RouterProvider.PROVIDER_HOST, provider(RouterAction.ACTION_HOST, new RouterHostAction() {
            public String getStatRegisterHost() { return "http://127.0.0.1/reg"; }
            public String getStatReportHost() { return "http://127.0.0.1/rep"; }
            public int getProductVersion() { return 12; }
            public boolean isAsync(Context c, RouterRequest r) { return false; }
        }));
        // HostProvider calls pass a context, while the host action's methods take none, and each
        // value comes back unchanged.
        assertEquals(12, HostProvider.INSTANCE.getProductVersion(context));
        assertEquals("http://127.0.0.1/reg", HostProvider.INSTANCE.getStatRegisterHost(context));
        assertEquals("http://127.0.0.1/rep", HostProvider.INSTANCE.getStatReportHost(context));

        List<String> logged = new ArrayList<>();
        // Registered under "magic-log" with ACTION_LOG; the StatProvider calls below reach it
        // through these names.
        router.registerProvider("magic-log", provider(RouterAction.ACTION_LOG, new RouterStatAction() {
            public void dbLog(Context c, int k) { logged.add(k + ""); }
            public void dbLog(Context c, int k, String a, String b) { logged.add(k + a + b); }
            public void dbLog(Context c, int k, String a, String b, String d) { logged.add(k + a + b + d); }
            public void dbLog(Context c, int k, long v) { logged.add(k + ":" + v); }
            public void dbLog(Context c, int k, String a, String b, long v) { logged.add(k + a + b + ":" + v); }
            public boolean isAsync(Context c, RouterRequest r) { return false; }
        }));
        // Each overload of dbLog reaches the action's matching overload, and the entries show
        // which one ran; for example, (6, "a", "b", 9L) gives "6ab:9".
        StatProvider.INSTANCE.dbLog(context, 3);
        StatProvider.INSTANCE.dbLog(context, 4, 1500L);
        StatProvider.INSTANCE.dbLog(context, 5, "a", "b");
        StatProvider.INSTANCE.dbLog(context, 6, "a", "b", 9L);
        StatProvider.INSTANCE.dbLog(context, 7, "a", "b", "c");
        // The call with key 0 leaves no entry, as the expected list of five entries shows; the
        // other calls arrive in the order they were made.
        StatProvider.INSTANCE.dbLog(context, 0);
        assertEquals(List.of("3", "4:1500", "5ab", "6ab:9", "7abc"), logged);
    }

    @Test
    public void facadesFallBackToDefaultsWithoutProvider() {
        Context bare = RuntimeEnvironment.getApplication();
        // The singleton keeps providers between tests; names nobody registers stand for "none".
        router.registerProvider(RouterProvider.PROVIDER_AD, provider("other", echo(false)));
        // Each facade's provider name now holds only an "other" action, so none of the facades
        // finds the action it asks for.
        router.registerProvider(RouterProvider.PROVIDER_CLOUD, provider("other", echo(false)));
        router.registerProvider(RouterProvider.PROVIDER_HOST, provider("other", echo(false)));
        router.registerProvider(RouterProvider.PROVIDER_SHARED, provider("other", echo(false)));
        // Without their action, the facades return 0 or false, or the default the caller passed,
        // such as 3, "d" and true below.
        assertEquals(0, AdProvider.INSTANCE.getMid(bare, "banner"));
        assertFalse(AdProvider.INSTANCE.isVip(bare));
        assertEquals(3, CloudProvider.INSTANCE.getInt(bare, "tag", "key", 3));
        assertEquals("d", CloudProvider.INSTANCE.getString(bare, "tag", "key", "d"));
        assertTrue(CloudProvider.INSTANCE.getBoolean(bare, "tag", "key", true));
        // The host facade takes no default, so the product version falls back to 0.
        assertEquals(0, HostProvider.INSTANCE.getProductVersion(bare));
        assertEquals(9, SharedProvider.INSTANCE.getInt(bare, "k", 9));
        assertEquals("d", SharedProvider.INSTANCE.getString(bare, "k", "d"));
    }
}
