/*
 * Takes a single full screenshot through one lazily created, process-wide instance.
 * Companion.start calls ScreenShotController.start and then posts NormalDelayedRunnable 650 ms
 * later on the instance's handler, which asks the capture object to capture. Companion.stop, and
 * stopService through it, calls ScreenShotController.resume and removes every pending callback, so
 * a stop within those 650 ms also drops the capture. The capture object is built once per instance
 * and reused by every later run.
 */
package com.prirara.module.screenshot.service;

import android.content.Context;
import android.os.Handler;

import com.prirara.module.screenshot.ScreenShotConfig;
import com.prirara.module.screenshot.capture.NormalScreenShotCapture;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/** 普通截图服务 */
public final class NormalScreenShotService {
  static final KProperty[] propertyRefs =
      new KProperty[] {
        Reflection.property1(
            new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(NormalScreenShotService.class),
                "mNormalShotCapture",
                "getMNormalShotCapture()Lcom/prirara/module/screenshot/capture/NormalScreenShotCapture;")),
        Reflection.property1(
            new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(NormalScreenShotService.class),
                "mHandler",
                "getMHandler()Landroid/os/Handler;"))
      };
  public static final Companion companion = new Companion((byte) 0);
  private static final Lazy instanceLazy;

  static {
    instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, NormalServiceInitializer.INSTANCE);
  }

  /**
   * Built on the first getHandler call; new Handler() binds to that thread's looper and throws if
   * the thread has none.
   */
  private final Lazy handler = LazyKt.lazy(NormalHandlerFactory.INSTANCE);

  /**
   * Filled on the first getNormalCapture call and then reused. lazy() without a mode is
   * synchronized, so only one capture object is ever built.
   */
  private final Lazy normalCapture;

  final Context context;

  public static final Lazy getInstanceLazy() {
    return instanceLazy;
  }

  /** 开始截屏 */
  public static final void start(NormalScreenShotService service) {
    ScreenShotController.Companion.start(service.context);
    Handler handler = service.getHandler();
    if (handler != null) {
      // Example: a start at t=0 posts a capture for t=650 ms. A second start at t=200 posts
      // another for t=850 ms, because start removes nothing, and both run unless stop comes first.
      handler.postDelayed(new NormalDelayedRunnable(service), 650L);
    }
  }

  public static void start(Context context) {
    Companion.start(context);
  }

  /** 停止截屏 */
  public static final void stop(NormalScreenShotService service) {
    ScreenShotController.Companion.resume(service.context);
    Handler handler = service.getHandler();
    if (handler != null) {
      // The null token removes every waiting NormalDelayedRunnable, not just the most recent one.
      handler.removeCallbacksAndMessages(null);
    }
  }

  private final Handler getHandler() {
    return (Handler) handler.getValue();
  }

  /** 获取延迟创建的截图器 */
  public static final NormalScreenShotCapture getNormalCapture(NormalScreenShotService service) {
    return (NormalScreenShotCapture) service.normalCapture.getValue();
  }

  private NormalScreenShotService(Context context) {
    this.context = context;
    final class CaptureFactory extends Lambda implements Function0 {
      @Override
      public final Object invoke() {
        // Reads the context through the outer instance, so the capture uses the singleton's stored
        // context.
        return new NormalScreenShotCapture(NormalScreenShotService.this.context);
      }

      CaptureFactory() {
        super(0);
      }
    }
    this.normalCapture = LazyKt.lazy(new CaptureFactory());
  }

  public NormalScreenShotService(Context context, byte marker) {
    this(context);
  }

  static final class NormalServiceInitializer extends Lambda implements Function0 {
    public static final NormalServiceInitializer INSTANCE = new NormalServiceInitializer();

    @Override
    public final Object invoke() {
      // The singleton keeps this context for life. Without a configured context the first
      // getInstance throws a NullPointerException and the next call tries again.
      Context context = ScreenShotConfig.getContext();
      if (context == null) {
        Intrinsics.throwNpe();
      }
      return new NormalScreenShotService(context, (byte) 0);
    }

    NormalServiceInitializer() {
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
                  "getInstance()Lcom/prirara/module/screenshot/service/NormalScreenShotService;"))
        };

    /**
     * Private here, so outside code reaches this instance only through start, stop and
     * stopService.
     */
    private static NormalScreenShotService getInstance() {
      return (NormalScreenShotService) NormalScreenShotService.getInstanceLazy().getValue();
    }

    public static void start(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      NormalScreenShotService.start(getInstance());
    }

    public static void stop(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      NormalScreenShotService.stop(getInstance());
    }

    /** Ends a capture that has saved, failed or given up. */
    public static void stopService(Context context) {
      stop(context);
    }

    private Companion() {}

    public Companion(byte marker) {
      this();
    }
  }

  static final class NormalHandlerFactory extends Lambda implements Function0 {
    public static final NormalHandlerFactory INSTANCE = new NormalHandlerFactory();

    @Override
    public final Object invoke() {
      return new Handler();
    }

    NormalHandlerFactory() {
      super(0);
    }
  }

  /** 定时 */
  static final class NormalDelayedRunnable implements Runnable {
    final NormalScreenShotService service;

    @Override
    public final void run() {
      // The first run builds the capture object through the lazy; later runs reuse it.
      NormalScreenShotCapture capture = NormalScreenShotService.getNormalCapture(this.service);
      if (capture != null) {
        capture.capture();
      }
    }

    NormalDelayedRunnable(NormalScreenShotService service) {
      this.service = service;
    }
  }
}
