/*
 * Runs one region screenshot job through a single process-wide instance, built lazily from the
 * context held by ScreenShotConfig. The companion's start creates the capture object and crop
 * window if they are missing, calls ScreenShotController.start and shows the window. stop and
 * cancel release the capture, call ScreenShotController.resume and reset the instance, so the next
 * start builds fresh objects. CropCaptureRunnable captures the window's marked area and then hides
 * the window. The context handed to the companion methods is only null-checked, and all work uses
 * the context stored in the singleton.
 */
package com.prirara.module.screenshot.service;

import android.content.Context;
import android.os.Handler;

import com.prirara.module.screenshot.ScreenShotConfig;
import com.prirara.module.screenshot.capture.NormalCapture;
import com.prirara.module.screenshot.floatview.CropWindow;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/** 区域截图服务 */
public final class CropScreenShotService {
  static final KProperty[] propertyRefs =
      new KProperty[] {
        Reflection.property1(
            new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(CropScreenShotService.class),
                "mHandler",
                "getMHandler()Landroid/os/Handler;"))
      };
  public static final Companion companion = new Companion((byte) 0);
  private static final Lazy instanceLazy;

  static {
    // SYNCHRONIZED mode runs the initializer at most once even when several threads ask for the
    // instance at the same moment, so every caller shares one service.
    instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, CropServiceInitializer.INSTANCE);
  }

  /**
   * Built on the first getHandler call; new Handler() binds to the looper of that calling thread
   * and throws if the thread has none.
   */
  private final Lazy handler = LazyKt.lazy(CropHandlerFactory.INSTANCE);
  /**
   * Both references are null until Companion.start fills them and return to null on reset; the
   * static getters and CropCaptureRunnable read them as they are.
   */
  NormalCapture capture;
  CropWindow cropWindow;
  final Context context;

  /** 重置 */
  final void reset() {
    // Dropping the references makes the next start build a new capture and window. Removing every
    // pending callback and message (the null token matches all) keeps work posted for the old job
    // from running later.
    capture = null;
    cropWindow = null;
    getHandler().removeCallbacksAndMessages(null);
  }

  private CropScreenShotService(Context context) {
    this.context = context;
  }

  public CropScreenShotService(Context context, byte marker) {
    this(context);
  }

  public static final NormalCapture getCapture(CropScreenShotService service) {
    return service.capture;
  }

  public static final CropWindow getCropWindow(CropScreenShotService service) {
    return service.cropWindow;
  }

  public static final Lazy getInstanceLazy() {
    return instanceLazy;
  }

  public static void start(Context context) {
    Companion.start(context);
  }

  /** 获取 handler */
  public final Handler getHandler() {
    return (Handler) handler.getValue();
  }

  static final class CropServiceInitializer extends Lambda implements Function0 {
    public static final CropServiceInitializer INSTANCE = new CropServiceInitializer();

    @Override
    public final Object invoke() {
      // The singleton keeps this context for its whole life. If ScreenShotConfig has no context at
      // the first getInstance call, a NullPointerException is thrown and nothing is cached, so the
      // next call tries again.
      Context context = ScreenShotConfig.getContext();
      if (context == null) {
        Intrinsics.throwNpe();
      }
      return new CropScreenShotService(context, (byte) 0);
    }

    CropServiceInitializer() {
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
                  "getInstance()Lcom/prirara/module/screenshot/service/CropScreenShotService;"))
        };

    public static CropScreenShotService getInstance() {
      return (CropScreenShotService) CropScreenShotService.getInstanceLazy().getValue();
    }

    /** 启动区域服务 */
    public static void start(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      CropScreenShotService service = getInstance();
      // A capture or window left over from a start that was never stopped is reused rather than
      // replaced.
      if (service.capture == null) {
        service.capture = new NormalCapture(service.context);
      }
      if (service.cropWindow == null) {
        service.cropWindow = new CropWindow(service.context);
      }
      ScreenShotController.Companion.start(service.context);
      CropWindow window = service.cropWindow;
      if (window != null) {
        window.show();
      }
    }

    /** 停止区域服务 */
    public static void stop(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      CropScreenShotService service = getInstance();
      // reset only drops references and hides nothing, so the window has to be hidden before it.
      CropWindow window = service.cropWindow;
      if (window != null) {
        window.hide();
      }
      NormalCapture capture = service.capture;
      if (capture != null) {
        capture.releaseResources();
      }
      ScreenShotController.Companion.resume(service.context);
      service.reset();
    }

    public static void cancel(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      CropScreenShotService service = getInstance();
      // The teardown is the same as stop, except that the crop window is not hidden before reset
      // drops it.
      NormalCapture capture = service.capture;
      if (capture != null) {
        capture.releaseResources();
      }
      ScreenShotController.Companion.resume(service.context);
      service.reset();
    }

    /** Ends the job once the capture has saved, failed or given up. */
    public static void finishService(Context context) {
      stop(context);
    }

    /** Another job took the projection, so this one ends. */
    public static void onProjectionStopped(Context context) {
      stop(context);
    }

    private Companion() {}

    public Companion(byte marker) {
      this();
    }
  }

  static final class CropHandlerFactory extends Lambda implements Function0 {
    public static final CropHandlerFactory INSTANCE = new CropHandlerFactory();

    @Override
    public final Object invoke() {
      return new Handler();
    }

    CropHandlerFactory() {
      super(0);
    }
  }

  /** 截图 */
  public static final class CropCaptureRunnable implements Runnable {
    final CropScreenShotService service;

    @Override
    public final void run() {
      // Passes the marked area, or null when the window is gone. The window is then hidden even
      // when there is no capture object.
      NormalCapture capture = CropScreenShotService.getCapture(this.service);
      if (capture != null) {
        CropWindow window = CropScreenShotService.getCropWindow(this.service);
        capture.captureRegion(window != null ? window.getMarkArea() : null);
      }
      CropWindow cropWindow = CropScreenShotService.getCropWindow(this.service);
      if (cropWindow != null) {
        cropWindow.hide();
      }
    }

    public CropCaptureRunnable(CropScreenShotService service) {
      this.service = service;
    }
  }
}
