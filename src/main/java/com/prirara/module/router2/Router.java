/*
 * Dispatches a request to a named action. route looks up the provider registered under the
 * request's provider name and asks it for the action, substituting a RouterActionError when either
 * lookup misses, so it never handles a null action. The action's isAsync answer picks the path:
 * synchronous calls run invoke at once and copy its result into the response, while asynchronous
 * ones submit an ActionCallable to a shared cached pool and store the Future. The router and the
 * pool are process-wide singletons created lazily through the two factory objects, and providers
 * must be registered before requests name them.
 */
package com.prirara.module.router2;

import android.content.Context;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Router {
  /**
   * Maps each provider name to its provider; registering the same name again replaces the earlier
   * provider.
   */
  private final HashMap<String, RouterProvider> providers = new HashMap<>();
  public static final Router.Companion Companion = new Router.Companion(null);
  /**
   * Kotlin's lazy defaults to synchronized initialization, so concurrent first calls to
   * getInstance still build only one Router.
   */
  private static final Lazy<Router> instanceHolder = LazyKt.lazy(RouterFactory.INSTANCE);
  /**
   * The pool is created only the first time an asynchronous route needs it.
   */
  private static final Lazy<ExecutorService> executorHolder = LazyKt.lazy(ExecutorFactory.INSTANCE);

  private Router() {}

  public Router(DefaultConstructorMarker marker) {
    this();
  }

  public final void registerProvider(String name, RouterProvider provider) {
    providers.put(name, provider);
  }

  private final RouterAction resolveAction(RouterRequest request) {
    RouterProvider provider = providers.get(request.getProvider());
    if (provider == null) {
      // Example: a request naming an unregistered provider x gets code NOT_REGISTER (2) and the
      // message Not register provider -> x.
      return new RouterActionError(RouterCode.NOT_REGISTER, (new StringBuilder("Not register provider -> ")).append(request.getProvider()).toString());
    } else {
      RouterAction action = provider.findAction(request.getAction());
      if (action == null) {
        return new RouterActionError(RouterCode.NOT_ACTION_FOUND, (new StringBuilder("No action found -> ")).append(request.getAction()).toString());
      } else {
        return action;
      }
    }
  }

  public final RouterResponse route(Context context, RouterRequest request) {
    RouterResponse response = new RouterResponse();
    RouterAction action = resolveAction(request);
    // Error actions always answer false, so lookup failures are returned synchronously with their
    // code already filled in.
    response.setAsync(action.isAsync(context, request));
    if (response.isAsync()) {
      // Code, data, message and any stay unset here; the response's getters block on this future
      // instead.
      response.setFuture(Companion.getExecutor().submit(new ActionCallable(context, action, request)));
    } else {
      RouterActionResult result = action.invoke(context, request);
      if (BuildConfig.DEBUG) {
        Log.INSTANCE.i("magic-router", "actionResult: " + result);
      }
      response.setCode(result.getCode());
      response.setData(result.getData());
      response.setMessage(result.getMessage());
      response.setAny(result.getAny());
    }
    return response;
  }

  /**
   * Carries the context, action and request to a pool thread, where invoke runs instead of on the
   * caller's thread.
   */
  private final class ActionCallable implements Callable<RouterActionResult> {
    private final Context context;
    private final RouterAction action;
    private final RouterRequest request;

    public ActionCallable(Context context, RouterAction action, RouterRequest request) {
      this.context = context;
      this.action = action;
      this.request = request;
    }

    @Override
    public final RouterActionResult call() {
      return getCall();
    }

    public final RouterActionResult getCall() {
      return action.invoke(context, request);
    }
  }

  public static final class Companion {
    private Companion() {}

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final Router getInstance() {
      return Router.instanceHolder.getValue();
    }

    private final ExecutorService getExecutor() {
      return Router.executorHolder.getValue();
    }
  }

  /**
   * Initializer handed to lazy for the singleton; it calls the public marker constructor because
   * the no-argument constructor is private.
   */
  static final class RouterFactory extends Lambda<Router> implements Function0<Router> {
    public static final RouterFactory INSTANCE;

    RouterFactory() {
      super(0);
    }

    static {
      INSTANCE = new RouterFactory();
    }

    public final Router create() {
      return new Router(null);
    }

    @Override
    public Router invoke() {
      return create();
    }
  }

  static final class ExecutorFactory extends Lambda<ExecutorService> implements Function0<ExecutorService> {
    public static final ExecutorFactory INSTANCE;

    ExecutorFactory() {
      super(0);
    }

    static {
      INSTANCE = new ExecutorFactory();
    }

    public final ExecutorService createExecutor() {
      // A cached pool starts a new thread when none is idle, so concurrent asynchronous routes do
      // not wait for each other.
      return Executors.newCachedThreadPool();
    }

    @Override
    public ExecutorService invoke() {
      return createExecutor();
    }
  }
}
