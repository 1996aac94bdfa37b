/*
 * Runs a multi-frame long screenshot through a single lazily created instance and a static int
 * state shared by every caller. start builds the capturer and floating controls, calls
 * ScreenShotController.start, and posts two delayed steps: starting the capturer, then showing the
 * touch view, slide guide, finish and close buttons. captureNext takes extra frames up to a cap.
 * finish stops capture and swaps the controls for a loading view. cancel and abort dismiss the
 * controls, notify the capturer, reset the instance and call ScreenShotController.resume. The
 * state becomes 2 on start, 4 on each extra frame and 3 on stop, and returns to 0 on cancel, abort
 * or a matching clearState.
 */
package com.prirara.module.screenshot.service;

import android.content.Context;
import android.os.Handler;

import com.prirara.module.screenshot.ScreenShotConfig;
import com.prirara.module.screenshot.ScreenShotProvider;
import com.prirara.module.screenshot.capture.LongCapture;
import com.prirara.module.screenshot.capture.ScreenCapturer;
import com.prirara.module.screenshot.floatview.FloatViewManager;
import com.prirara.module.screenshot.floatview.LoadingView;
import com.prirara.module.screenshot.floatview.SlideGuideView;
import com.prirara.module.screenshot.floatview.TouchShadowFloatView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/** 长截图服务 */
public final class LongScreenShotService {
  /**
   * Static, so it is not cleared by reset. This file writes 0, 2, 3 and 4, while setState can
   * store any other value.
   */
  private static int state;
  static final KProperty[] propertyRefs =
      new KProperty[] {
        Reflection.property1(
            new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(LongScreenShotService.class),
                "mHandler",
                "getMHandler()Landroid/os/Handler;"))
      };
  public static final Companion companion = new Companion((byte) 0);
  private static final Lazy instanceLazy;

  static {
    instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, LongServiceInitializer.INSTANCE);
  }

  public static final int getState() {
    return state;
  }

  public static final int getRunningState() {
    return state;
  }

  public static final void setState(int newState) {
    state = newState;
  }

  /** Returns to 0 unless another step has changed the state since. */
  public static final void clearState(int expected) {
    // For example, a step that set 4 and later calls clearState(4) returns the state to 0. If
    // stopCapture has moved the state to 3 in the meantime, the 3 stays.
    if (state == expected) {
      state = 0;
    }
  }

  public static void start(Context context) {
    Companion.start(context);
  }

  public static void start(Context context, long delay) {
    Companion.start(context, delay);
  }

  public static void stop(Context context) {
    Companion.stop(context);
  }

  /** The user is done: the last frame is taken and stitched while the loading view shows. */
  public static final void finish(LongScreenShotService service) {
    // Skipped when idle (0) or already stopped (3). From 2 or 4, stopCapture moves the state to 3
    // and the loading view shows, so a repeated finish call does nothing.
    if (state != 0 && state != 3) {
      stopCapture(service);
      showLoading(service);
    }
  }

  private final Lazy handler = LazyKt.lazy(LongHandlerFactory.INSTANCE);

  private ScreenCapturer capturer;
  /**
   * Counts extra frames since the last start. start, cancel and abort set it to 0, and captureNext
   * refuses once it reaches 7.
   */
  private int captureCount;
  private final Context context;

  private FloatViewManager floatManager;

  /**
   * Dropping both references makes the next start build new ones. Removing all pending runnables
   * keeps a delayed start or show-controls step from firing after the job ended. state and
   * captureCount are left alone, so cancel and abort clear those themselves.
   */
  private final void reset() {
    this.floatManager = null;
    this.capturer = null;
    Handler handler = getHandler();
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
  }

  private LongScreenShotService(Context context) {
    this.context = context;
  }

  public LongScreenShotService(Context context, byte marker) {
    this(context);
  }

  public static final Lazy getInstanceLazy() {
    return instanceLazy;
  }

  public static final ScreenCapturer getCapturer(LongScreenShotService service) {
    return service.capturer;
  }

  public static final FloatViewManager getFloatManager(LongScreenShotService service) {
    return service.floatManager;
  }

  /** 取消长截图并释放资源 */
  public static final void cancel(LongScreenShotService service) {
    // The controls are dismissed and the capturer cancelled while the references still exist,
    // because reset right after sets both to null.
    service.captureCount = 0;
    state = 0;
    FloatViewManager floatViewManager = service.floatManager;
    if (floatViewManager != null) {
      floatViewManager.dismiss();
    }
    ScreenCapturer screenCapturer = service.capturer;
    if (screenCapturer != null) {
      screenCapturer.cancel();
    }
    service.reset();
    ScreenShotController.Companion.resume(service.context);
  }

  /** 开始长截图 */
  public static final void start(LongScreenShotService service, long delay) {
    if (service.capturer == null) {
      service.capturer = new LongCapture(service.context);
    }
    if (service.floatManager == null) {
      service.floatManager = new FloatViewManager(service.context);
    }
    service.captureCount = 0;
    ScreenShotController.Companion.start(service.context);
    Handler startHandler = service.getHandler();
    if (startHandler != null) {
      // With delay 0 the capturer starts at 50 ms and the controls appear at 150 ms; with delay
      // 1000 these become 1050 ms and 1150 ms. The controls therefore always follow the capturer
      // start by 100 ms.
      startHandler.postDelayed(new LongStartRunnable(service), 50L + delay);
    }
    Handler controlsHandler = service.getHandler();
    if (controlsHandler != null) {
      controlsHandler.postDelayed(new ShowControlsRunnable(service), delay + 150L);
    }
    // The state is 2 as soon as start returns, before either posted step runs. A finish call in
    // that gap still stops the capturer and shows the loading view.
    state = 2;
  }

  /** 停止截取 */
  public static final void stopCapture(LongScreenShotService service) {
    ScreenCapturer screenCapturer = service.capturer;
    if (screenCapturer != null) {
      screenCapturer.stop();
    }
    // Set to 3 even when there is no capturer, which turns later finish calls into no-ops until
    // something changes the state.
    state = 3;
  }

  /** 继续截取，最多 7 次 */
  public static final void captureNext(LongScreenShotService service) {
    // With captureCount 6, the frame is taken and the count becomes 7. Every later call is ignored
    // and leaves the state untouched until start resets the count.
    if (service.captureCount < 7) {
      state = 4;
      ScreenCapturer screenCapturer = service.capturer;
      if (screenCapturer != null) {
        screenCapturer.capture(false);
      }
      // The state becomes 4 before the capture call, and the count rises only after that call
      // returns.
      service.captureCount++;
    }
  }

  /** 暂停悬浮控件 */
  public static final void pauseViews(LongScreenShotService service) {
    FloatViewManager floatViewManager = service.floatManager;
    if (floatViewManager != null) {
      // The close and finish buttons are used without a null check, so the manager has to supply
      // them; only the touch view may be missing.
      floatViewManager.getCloseButton().pause();
      floatViewManager.getFinishButton().pause();
      TouchShadowFloatView touchView = floatViewManager.getTouchView();
      if (touchView != null) {
        touchView.pause();
      }
    }
  }

  /** 恢复悬浮控件 */
  public static final void resumeViews(LongScreenShotService service) {
    FloatViewManager floatViewManager = service.floatManager;
    if (floatViewManager != null) {
      floatViewManager.getCloseButton().resume();
      floatViewManager.getFinishButton().resume();
      TouchShadowFloatView touchView = floatViewManager.getTouchView();
      if (touchView != null) {
        touchView.resume();
      }
    }
  }

  /** 中止长截图 */
  public static final void abort(LongScreenShotService service) {
    FloatViewManager floatViewManager = service.floatManager;
    if (floatViewManager != null) {
      // handleAbort runs first, while the manager is still present. The rest matches cancel,
      // except that the capturer gets abort instead of cancel.
      floatViewManager.handleAbort(service.context);
    }
    service.captureCount = 0;
    state = 0;
    FloatViewManager currentManager = service.floatManager;
    if (currentManager != null) {
      currentManager.dismiss();
    }
    ScreenCapturer screenCapturer = service.capturer;
    if (screenCapturer != null) {
      screenCapturer.abort();
    }
    service.reset();
    ScreenShotController.Companion.resume(service.context);
  }

  /** 隐藏控件并显示加载视图 */
  public static final void showLoading(LongScreenShotService service) {
    FloatViewManager floatViewManager = service.floatManager;
    if (floatViewManager != null) {
      // The touch view and loading view may be absent and are then skipped. The finish and close
      // buttons are hidden unconditionally.
      TouchShadowFloatView touchView = floatViewManager.getTouchView();
      if (touchView != null) {
        touchView.hide();
      }
      floatViewManager.getFinishButton().hide();
      floatViewManager.getCloseButton().hide();
      LoadingView loadingView = floatViewManager.getLoadingView();
      if (loadingView != null) {
        loadingView.show();
      }
    }
  }

  private final Handler getHandler() {
    return (Handler) handler.getValue();
  }

  static final class LongServiceInitializer extends Lambda implements Function0 {
    public static final LongServiceInitializer INSTANCE = new LongServiceInitializer();

    @Override
    public final Object invoke() {
      // The singleton keeps this context for life. Without a configured context the first
      // getInstance throws a NullPointerException and the next call tries again.
      Context context = ScreenShotConfig.getContext();
      if (context == null) {
        Intrinsics.throwNpe();
      }
      return new LongScreenShotService(context, (byte) 0);
    }

    LongServiceInitializer() {
      super(0);
    }
  }

  /** 伴随对象 */
  public static final class Companion {
    static final KProperty[] instanceProperties =
        new KProperty[] {
          Reflection.property1(
              new PropertyReference1Impl(
                  Reflection.getOrCreateKotlinClass(Companion.class),
                  "instance",
                  "getInstance()Lcom/prirara/module/screenshot/service/LongScreenShotService;"))
        };

    public static LongScreenShotService getInstance() {
      return (LongScreenShotService) LongScreenShotService.getInstanceLazy().getValue();
    }

    public static int getState() {
      return LongScreenShotService.getState();
    }

    /** 停止长截图 */
    public static void stop(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      // The passed context is only null-checked; cancel works on the singleton and its stored
      // context.
      LongScreenShotService.cancel(getInstance());
    }

    /** 启动长截图 */
    public static void start(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      start(context, 0L);
    }

    public static void start(Context context, long delay) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      LongScreenShotService.start(getInstance(), delay);
    }

    public static void resume(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      // Only the floating controls are resumed; the capturer and the state are left as they are.
      LongScreenShotService.resumeViews(getInstance());
    }

    /** Ends the job once the stitched image has been saved or has failed. */
    public static void stopService(Context context) {
      stop(context);
    }

    /** Another job took the projection, so this one ends. */
    public static void finishService(Context context) {
      stop(context);
    }

    /** Tells the user, through the slide guide, to keep scrolling slowly once a frame was read. */
    public static void showSlideSlowlyHint(Context context) {
      // Does nothing when the controls are gone, the slide guide is missing or no provider is
      // configured. Unlike the other companion methods, it does not check its context.
      FloatViewManager floatViewManager = getInstance().floatManager;
      ScreenShotProvider provider = ScreenShotConfig.getProvider();
      if (floatViewManager != null && floatViewManager.getSlideView() != null && provider != null) {
        floatViewManager.getSlideView().setMessage(provider.getMessage(21));
      }
    }

    public static void abort(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      LongScreenShotService.abort(getInstance());
    }

    private Companion() {}

    public Companion(byte marker) {
      this();
    }
  }

  static final class LongHandlerFactory extends Lambda implements Function0 {
    public static final LongHandlerFactory INSTANCE = new LongHandlerFactory();

    @Override
    public final Object invoke() {
      return new Handler();
    }

    LongHandlerFactory() {
      super(0);
    }
  }

  /** 开始截取 */
  static final class LongStartRunnable implements Runnable {
    final LongScreenShotService service;

    @Override
    public final void run() {
      // Runs 50 ms plus the start delay after start. A cancel or abort before then removes it
      // through reset.
      ScreenCapturer screenCapturer = LongScreenShotService.getCapturer(this.service);
      if (screenCapturer != null) {
        screenCapturer.start();
      }
    }

    LongStartRunnable(LongScreenShotService service) {
      this.service = service;
    }
  }

  /** 显示悬浮控件 */
  static final class ShowControlsRunnable implements Runnable {
    final LongScreenShotService service;

    @Override
    public final void run() {
      // Runs 100 ms after the capturer start. The touch view and slide guide may be absent, but
      // the finish and close buttons are shown without a check.
      FloatViewManager floatViewManager = LongScreenShotService.getFloatManager(this.service);
      if (floatViewManager != null) {
        TouchShadowFloatView touchView = floatViewManager.getTouchView();
        if (touchView != null) {
          touchView.show();
        }
        SlideGuideView slideView = floatViewManager.getSlideView();
        if (slideView != null) {
          slideView.show();
        }
        floatViewManager.getFinishButton().show();
        floatViewManager.getCloseButton().show();
      }
    }

    ShowControlsRunnable(LongScreenShotService service) {
      this.service = service;
    }
  }
}
