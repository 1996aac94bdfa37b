package com.prirara.module.screenshot;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.compat.Compatibility;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;

import com.prirara.module.screenshot.manager.ScreenShotManager;
import com.prirara.module.screenshot.ui.ScreenShotPermissionActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNativeImageReader;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test-side stand-in for the device's screen capture, which the host (Robolectric) doesn't have:
 * a consent result that holds a working projection, a virtual display that delivers the given
 * screen pixels, an encoder that writes the recording's file, and a media scanner that reports
 * each file as scanned. Tests add {@code @Config(shadows = {FakeScreen.Projection.class,
 * FakeScreen.Reader.class, FakeScreen.Scanner.class})} (and FakeScreen.Recorder to record), run
 * in NATIVE graphics mode and call {@link #reset()} first.
 * {@link Provider} stands in for the app's ScreenShotProvider.
 */
public final class FakeScreen {
    /** MEDIA_PROJECTION_REQUIRES_CALLBACK: a device enforces it only from targetSdk 34. */
    private static final long REQUIRES_CALLBACK = 269849258L;
    static final List<Surface> displays = new ArrayList<>();
    private static final Map<Surface, Integer> frames = Collections.synchronizedMap(new IdentityHashMap<>());
    public static final List<String> scanned = Collections.synchronizedList(new ArrayList<>());
    private static Bitmap screen;

    /** The result screen (the provider's createIntentFor(7)), if the job has opened it by now. */
    public static Intent resultScreen(Application app) {
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if ("screen_7".equals(started.getAction())) {
                return started;
            }
        }
        return null;
    }

    public static void reset() {
        displays.clear();
        Recorder.started = null;
        frames.clear();
        scanned.clear();
        screen = null;
        ScreenShotManager.Companion.getInstance().release();
    }

    /** What the screen shows from now on; every live display delivers it as a new frame. */
    public static void show(Bitmap pixels) {
        screen = pixels;
        for (Surface surface : displays) {
            post(surface);
        }
    }

    /** The user allows the capture that the request asks for: ScreenShotPermissionActivity gets a granted consent. */
    public static void grant(Intent request) {
        ShadowActivity activity = shadowOf(Robolectric.buildActivity(ScreenShotPermissionActivity.class, request).setup().get());
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, consent());
    }

    /** The data of a granted consent: the projection binder that the system hands over. */
    public static Intent consent() {
        Binder binder = new Binder();
        Object projection = Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[] {IMediaProjection.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "asBinder": return binder;
                        case "isValid":
                        case "canProjectVideo": return true;
                        case "applyVirtualDisplayFlags": return args[0];
                        default:
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? false : type == int.class ? 0 : null;
                    }
                });
        binder.attachInterface((IMediaProjection) projection, IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return new Intent().putExtras(extras);
    }

    private static void post(Surface surface) {
        if (screen == null || !surface.isValid()) {
            return;
        }
        Canvas canvas = surface.lockHardwareCanvas();
        canvas.drawBitmap(screen, 0, 0, null);
        surface.unlockCanvasAndPost(canvas);
        frames.merge(surface, 1, Integer::sum);
    }

    @ForType(MediaProjection.class)
    interface ProjectionReflector {
        @Direct
        VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags, Surface surface,
                VirtualDisplay.Callback callback, Handler handler);
    }

    /** The projection's virtual display mirrors the screen into its surface. */
    @Implements(MediaProjection.class)
    public static class Projection {
        @RealObject MediaProjection real;

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            Set<Long> disabled = new HashSet<>();
            disabled.add(REQUIRES_CALLBACK);
            Compatibility.setOverrides(new Compatibility.ChangeConfig(new HashSet<>(), disabled));
            try {
                VirtualDisplay display = reflector(ProjectionReflector.class, real)
                        .createVirtualDisplay(name, width, height, dpi, flags, surface, callback, handler);
                if (surface != null) {
                    displays.add(surface);
                    post(surface);
                }
                return display;
            } finally {
                Compatibility.clearOverrides();
            }
        }
    }

    /** An ImageReader that has no image until a frame was posted (NATIVE mode never says so). */
    @Implements(value = ImageReader.class, callNativeMethodsByDefault = true)
    public static class Reader extends ShadowNativeImageReader {
        @RealObject ImageReader reader;

        @Implementation
        protected static void __staticInitializer__() {
            ShadowNativeImageReader.__staticInitializer__();
        }

        @Implementation
        protected Image acquireLatestImage() {
            Surface surface = reader.getSurface();
            Integer posted = frames.remove(surface);
            Image image = null;
            for (int i = 0; posted != null && i < posted; i++) {
                if (image != null) {
                    image.close();
                }
                image = reader.acquireNextImage();
            }
            return image;
        }
    }

    /** The device's encoder: it writes the recording's file when the recorder stops. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        static Recorder started;
        Surface surface;

        @Implementation
        @Override
        protected void start() {
            super.start();
            surface = getSurface();
            started = this;
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The system's media scanner: each file is scanned at once. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                scanned.add(path);
                if (callback != null) {
                    callback.onScanCompleted(path, Uri.fromFile(new File(path)));
                }
            }
        }
    }

    /** The app's side of the module: it asks for consent as the app does, and opens plain screens. */
    public static class Provider implements ScreenShotProvider {
        private final Context context;
        public final List<Integer> events = new ArrayList<>();

        public Provider(Context context) {
            this.context = context;
        }

        @Override
        public Intent createCaptureIntent() {
            return null;
        }

        @Override
        public Intent createIntentFor(int intentType) {
            return new Intent("screen_" + intentType);
        }

        @Override
        public String getMessage(int msgCode) {
            return "message " + msgCode;
        }

        @Override
        public List<String> getOwnActivityNames() {
            return new ArrayList<>();
        }

        @Override
        public void requestPermission(Context context, String permission) {
        }

        @Override
        public void runWithProjection(Function0<Unit> action) {
            ScreenShotManager manager = ScreenShotManager.Companion.getInstance();
            if (manager.projectionIntent != null) {
                action.invoke();
                return;
            }
            manager.callbacks.add(action);
            context.startActivity(new Intent("action_projection").setPackage(context.getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }

        @Override
        public boolean hasPermission(Context context, String permission) {
            return true;
        }

        @Override
        public boolean isSmallToolsEnabled() {
            return false;
        }

        @Override
        public boolean isFloatViewEnabled() {
            return false;
        }

        @Override
        public void logEvent(int eventType) {
            events.add(eventType);
        }

        @Override
        public void onWifiEnabled() {
        }
    }
}
