/*
 * Serves both sides of the screenshot IPC. On the service side, each IScreenShot stub method wraps
 * one static handler in a Kotlin lambda and runs it on the main thread. The handlers show or hide
 * the ScreenshotFloatView and set the static state: 1 after start or resume, 2 after pause, 0
 * after stop. On the client side, the companion keeps the connected proxy in the static screenShot
 * field. When that field is null, it binds with the provider's capture intent and runs the
 * requested action once the connection is made. Every instance in the process shares the static
 * fields.
 */
package com.prirara.module.screenshot.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.prirara.module.screenshot.IScreenShot;
import com.prirara.module.screenshot.ScreenShotConfig;
import com.prirara.module.screenshot.ScreenShotProvider;
import com.prirara.module.screenshot.device.DeviceUtils;
import com.prirara.module.screenshot.floatview.FloatButtonView;
import com.prirara.module.screenshot.floatview.FloatViewListener;
import com.prirara.module.screenshot.floatview.ScreenshotFloatView;

public final class ScreenShotController {
  /**
   * Both fields name the same companion object.
   */
  public static final Companion Companion = new Companion((byte) 0);
  public static final Companion companion = Companion;
  /**
   * Read from ScreenShotConfig at construction. When it is null, no float view is created and the
   * handlers skip all view work, but they still change state.
   */
  private Context context;
  /**
   * Bound to the main looper, so posted operations run on the main thread whichever thread calls
   * the binder.
   */
  private Handler handler;
  /**
   * Float panel and button driven by the static handlers. It is null if the context was null.
   */
  private ScreenshotFloatView floatView;
  /**
   * IScreenShot stub built in the constructor. Each of its methods forwards through
   * runOnMainThread.
   */
  public final IBinder binder;

  /**
   * Companion.resume reads this and does nothing while the state is 0.
   */
  public static final int getState() {
    return state;
  }

  /**
   * bindAndRun sets this when a connection is made and clears it on disconnect. The actions read
   * it through getScreenShot.
   */
  public static final void setScreenShot(IScreenShot screenShot) {
    ScreenShotController.screenShot = screenShot;
  }

  public static final IScreenShot getScreenShot() {
    return screenShot;
  }

  /**
   * Shows the gesture controller's button, then reports show, a scale of 1.0 and a state change of
   * 0 to its listener, re-reading the controller and listener before each call. The state becomes
   * 1 even when there is no float view.
   */
  public static final void onStart(ScreenShotController service) {
    FloatButtonView controller;
    FloatViewListener listener;
    ScreenshotFloatView screenshotFloatView = service.floatView;
    if (screenshotFloatView != null) {
        controller = screenshotFloatView.gestureController;
        if (controller != null) {
            controller.show();
        }
        controller = screenshotFloatView.gestureController;
        if (controller != null) {
            listener = controller.listener;
            if (listener != null) {
                listener.onShow();
            }
            listener = controller.listener;
            if (listener != null) {
                listener.onScale(1.0f);
            }
            listener = controller.listener;
            if (listener != null) {
                listener.onStateChanged(0);
            }
        }
    }
    state = 1;
}

  public static final void onPause(ScreenShotController service) {
    // The panel and button are hidden only when state is not 0, but state becomes 2 in every case.
    if (state != 0) {
        ScreenshotFloatView screenshotFloatView = service.floatView;
        if (screenshotFloatView != null) {
            screenshotFloatView.hidePanelAndButton();
        }
    }
    state = 2;
}

  /**
   * Hides the panel and button unconditionally and sets the state to 0. From then on, onPause no
   * longer hides anything and onResumeIfPaused no longer shows anything.
   */
  public static final void onStop(ScreenShotController service) {
    ScreenshotFloatView screenshotFloatView = service.floatView;
    if (screenshotFloatView != null) {
        screenshotFloatView.hidePanelAndButton();
    }
    state = 0;
}

  /**
   * Shows the float button and sets the state to 1 from any state, unlike onResumeIfPaused.
   */
  public static final void onResume(ScreenShotController service) {
    ScreenshotFloatView screenshotFloatView = service.floatView;
    if (screenshotFloatView != null) {
        screenshotFloatView.showFloatButton();
    }
    state = 1;
}

  /**
   * Runs for releaseScreenShot. Only in state 1 or 2 does it show the float button and set the
   * state to 1; in state 0 nothing changes.
   */
  public static final void onResumeIfPaused(ScreenShotController service) {
    if (state != 0) {
        ScreenshotFloatView screenshotFloatView = service.floatView;
        if (screenshotFloatView != null) {
            screenshotFloatView.showFloatButton();
        }
        state = 1;
    }
}

  /**
   * Changed only by the on* handlers, which the binder path runs on the main thread.
   */
  private static int state;
  /**
   * Client-side proxy. A null value means the next companion call has to bind first.
   */
  private static IScreenShot screenShot;

  /**
   * On the main thread the operation runs inline before this returns. From any other thread, such
   * as a binder thread, it is posted and runs after this method has returned.
   */
  public final void runOnMainThread(Function0<Unit> operate) {
    Intrinsics.checkParameterIsNotNull(operate, "operate");
    if (DeviceUtils.INSTANCE.isMainThread()) {
        operate.invoke();
    } else {
         Handler handler = this.handler;
         if (handler != null) {
            handler.post(new OperateRunnable(operate));
        }
    }
}

  public ScreenShotController() {
    // The context comes from ScreenShotConfig, not from whoever creates the controller.
    this.context = ScreenShotConfig.getContext();
    this.handler = new Handler(Looper.getMainLooper());
    Context context = this.context;
    if (context != null) {
        this.floatView = new ScreenshotFloatView(context);
    }
    // Each stub method builds a fresh local lambda around one static handler and passes it to
    // runOnMainThread.
    this.binder = new IScreenShot.Stub() {
         @Override
         public final void startScreenShot() {
                final class StartOperate extends Lambda implements Function0 {
      @Override
public final Object invoke() {
ScreenShotController.onStart(ScreenShotController.this);
return Unit.INSTANCE;
}
    StartOperate() {
      super(0);
  }
}
ScreenShotController.this.runOnMainThread(new StartOperate());
}

         @Override
         public final void pauseScreenShot() {
                final class PauseOperate extends Lambda implements Function0 {
      @Override
public final Object invoke() {
ScreenShotController.onPause(ScreenShotController.this);
return Unit.INSTANCE;
}
    PauseOperate() {
      super(0);
  }
}
ScreenShotController.this.runOnMainThread(new PauseOperate());
}

         @Override
         public final void stopScreenShot() {
                final class StopOperate extends Lambda implements Function0 {
      @Override
public final Object invoke() {
ScreenShotController.onStop(ScreenShotController.this);
return Unit.INSTANCE;
}
    StopOperate() {
      super(0);
  }
}
ScreenShotController.this.runOnMainThread(new StopOperate());
}

         @Override
         public final void resumeScreenShot() {
                final class ResumeOperate extends Lambda implements Function0 {
      @Override
public final Object invoke() {
ScreenShotController.onResume(ScreenShotController.this);
return Unit.INSTANCE;
}
    ResumeOperate() {
      super(0);
  }
}
ScreenShotController.this.runOnMainThread(new ResumeOperate());
}

         @Override
         public final void releaseScreenShot() {
                // releaseScreenShot maps to the conditional onResumeIfPaused, not to onResume, so
                // it does nothing in state 0.
                final class ResumeIfPausedOperate extends Lambda implements Function0 {
      @Override
public final Object invoke() {
ScreenShotController.onResumeIfPaused(ScreenShotController.this);
return Unit.INSTANCE;
}
    ResumeIfPausedOperate() {
      super(0);
  }
}
ScreenShotController.this.runOnMainThread(new ResumeIfPausedOperate());
}
};
}

    public static final class Companion {
        /** Starts the controller, binding first when no IScreenShot is connected. */
        public static void start(Context context) {
            runBound(context, StartScreenShotAction.INSTANCE);
        }

        /**
         * Follows the same route as start, with the stop action.
         */
        public static void stop(Context context) {
            runBound(context, StopScreenShotAction.INSTANCE);
        }

        /** Runs the action now when an IScreenShot is connected, otherwise once binding connects one. */
        private static void runBound(Context context, Function0<Unit> action) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // Checks for the static proxy; a null proxy means binding has to come first.
            if (ScreenShotController.getScreenShot() == null) {
                bindAndRun(context, action);
            } else {
                action.invoke();
            }
        }

        /**
         * When no proxy exists, binds and pauses once connected; otherwise pauses at once. A
         * RemoteException from the direct call is rethrown unchanged.
         */
        public static void pause(Context context) {
            try {
                Intrinsics.checkParameterIsNotNull(context, "context");
                if (ScreenShotController.getScreenShot() == null) {
                    bindAndRun(context, PauseScreenShotAction.INSTANCE);
                    return;
                }
                IScreenShot screenShot = ScreenShotController.getScreenShot();
                if (screenShot != null) {
                    screenShot.pauseScreenShot();
                }
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        /**
         * A RemoteException from the direct releaseScreenShot call is rethrown unchanged through
         * sneakyThrow.
         */
        public static void resume(Context context) {
            try {
                Intrinsics.checkParameterIsNotNull(context, "context");
                // Releases only when the top activity is not listed, state is not 0 and the
                // provider's float view is enabled. A null provider does nothing.
                if (!DeviceUtils.INSTANCE.isTopActivityListed(context) && ScreenShotController.getState() != 0) {
                    ScreenShotProvider provider = ScreenShotConfig.getProvider();
                    if (provider == null) {
                        return;
                    }
                    if (provider.isFloatViewEnabled()) {
                        if (ScreenShotController.getScreenShot() == null) {
                            bindAndRun(context, ReleaseScreenShotAction.INSTANCE);
                            return;
                        }
                        IScreenShot screenShot = ScreenShotController.getScreenShot();
                        if (screenShot != null) {
                            screenShot.releaseScreenShot();
                        }
                    }
                }
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        private Companion() {
        }

        public Companion(byte b) {
            this();
        }

        /**
         * Builds the bind intent from the provider and tags it with the service action. With no
         * provider, the intent stays null. Every exception thrown while building the intent or
         * binding is swallowed, and onBound then never runs. Each call registers a new
         * ServiceConnection.
         */
        public static void bindAndRun(final Context context, final Function0<Unit> onBound) {
            ScreenShotProvider provider = ScreenShotConfig.getProvider();
            Intent intent = null;
            if (provider != null) {
                intent = provider.createCaptureIntent();
            }
            try {
                if (intent != null) {
                    intent.setAction("action_screenshot_service");
                }
                ServiceConnection connection = new ServiceConnection() {

                    @Override
                    public final void onServiceConnected(ComponentName className, IBinder service) {
                        Intrinsics.checkParameterIsNotNull(className, "className");
                        Intrinsics.checkParameterIsNotNull(service, "service");
                        // The binder proxy is set before onBound runs because the actions read it to
                        // make their call.
                        ScreenShotController.setScreenShot(IScreenShot.Stub.asInterface(service));
                        // The start, stop, pause and resume paths always pass a non-null action
                        // here.
                        if (onBound != null) {
                            onBound.invoke();
                        }
                    }

                    @Override
                    public final void onServiceDisconnected(ComponentName className) {
                        Intrinsics.checkParameterIsNotNull(className, "arg0");
                        // Clearing the binder proxy makes the next pause or resume bind again.
                        ScreenShotController.setScreenShot(null);
                    }
                };
                // BIND_AUTO_CREATE creates the service if it is not running.
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            } catch (Throwable th) {
            }
        }

        // Rethrows checked exceptions from the remote calls without declaring them
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
