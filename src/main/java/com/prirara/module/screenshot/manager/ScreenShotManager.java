/*
 * Holds the process-wide screen-capture state: the MediaProjectionManager, the permission result
 * Intent, screen metrics and the live MediaProjection. An activity calls requestProjection to ask
 * the user for capture permission. projectionIntent is a public field this class never assigns, so
 * the caller must set it. init then either runs the queued callbacks or, with no permission yet,
 * brings the app's launcher activity forward. startProjection turns the stored Intent into a
 * MediaProjection, replacing any earlier one. release drops the projection together with the
 * permission.
 */
package com.prirara.module.screenshot.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.prirara.module.screenshot.ScreenShotConfig;
import com.prirara.module.screenshot.ScreenShotProvider;

import java.util.ArrayList;
import java.util.Iterator;

public final class ScreenShotManager {

	public static final Companion Companion = new Companion((byte) 0);
	public MediaProjectionManager projectionManager;
	public Intent projectionIntent;
	/**
	 * Actions that init runs, in insertion order, each time it finds a permission Intent. The list
	 * is not emptied afterwards.
	 */
	public final ArrayList<Function0<Unit>> callbacks = new ArrayList();
	public int densityDpi;
	/**
	 * SYNCHRONIZED lazy builds one ScreenShotManager on the first getInstance and shares it across
	 * threads.
	 */
	private static final kotlin.Lazy lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, ScreenShotManagerFactory.INSTANCE);
	private Context context;
	private WindowManager windowManager;

	private int screenWidth;

	private int screenHeight;

	private MediaProjection projection;

	/**
	 * Callback stored with the current projection. It runs only when startProjection replaces that
	 * projection.
	 */
	private Function0<Unit> stopCallback;

	public final MediaProjectionManager requestProjection(Activity activity) {
		Intrinsics.checkParameterIsNotNull(activity, "activity");
		projectionManager = (MediaProjectionManager) activity.getSystemService(
						Context.MEDIA_PROJECTION_SERVICE);
		try {
			// Request code 1 identifies this request when the result reaches the activity.
			activity.startActivityForResult(projectionManager != null ? projectionManager.createScreenCaptureIntent() : null, 1);
		} catch (ActivityNotFoundException e) {
			ScreenShotProvider provider = ScreenShotConfig.getProvider();
			// Shows provider message 22 when no activity handles the capture intent.
			Toast.makeText(activity, provider != null ? provider.getMessage(22) : null, Toast.LENGTH_SHORT).show();
		}

		// Also kept in projectionManager, which startProjection uses to build the projection. It
		// is null when the system returns no projection service.
		return projectionManager;
	}

	public static final class Companion {
		static final /* synthetic */ KProperty[] delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "instance", "getInstance()Lcom/prirara/module/screenshot/manager/ScreenShotManager;"))};

		private Companion() {
		}

		// Constructor used only for the static Companion instance
		public Companion(byte marker) {
			this();
		}

		public static ScreenShotManager getInstance() {
			return ((ScreenShotManager) ScreenShotManager.getLazyInstance().getValue());
		}
	}

	public final void init(Context context) {
		Intrinsics.checkParameterIsNotNull(context, "context");
		this.context = context;
		// Metrics are read only on the first init. Later calls keep the cached values.
		if (windowManager == null) {
			windowManager = (WindowManager) context.getSystemService(
							Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			Display display = windowManager != null ? windowManager.getDefaultDisplay() : null;
			// Without a display the metrics keep their zero defaults.
			if (display != null) {
				display.getMetrics(metrics);
			}
			densityDpi = metrics.densityDpi;
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
		}
		if (projectionIntent == null) {
			// No projection permission yet: bring the launcher activity to the front
			Intent intent = new Intent(
							"android.intent.action.MAIN");
			intent.addCategory(
							"android.intent.category.LAUNCHER");
			intent.setPackage(context.getPackageName());
			// NEW_TASK is required when starting an activity from a non-activity context.
			intent.setFlags(
							Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			// With permission present, every queued action runs synchronously on the caller's
			// thread.
			ArrayList arrayList = callbacks;
			if (arrayList != null) {
				Iterator iterator = arrayList.iterator();
				while (iterator.hasNext()) {
					Function0 action = (Function0) iterator.next();
					action.invoke();
				}
			}
		}
	}

	public final MediaProjection startProjection(Function0<Unit> callback) {
		// Example: a call with A starts projection P1. A second call with B stops P1, runs A,
		// stores B and creates P2.
		if (projection != null) {
			MediaProjection mediaProjection = projection;
			if (mediaProjection != null) {
				mediaProjection.stop();
			}
			projection = null;
			Function0<Unit> stop = stopCallback;
			if (stop != null) {
				stop.invoke();
			}
		}
		stopCallback = callback;
		// Without a permission Intent, projection stays null, because any earlier one was cleared
		// above.
		if (projectionIntent != null) {
			try {
				MediaProjectionManager manager = projectionManager;
				// A throw leaves projection null, so callers must handle a null return.
				projection = manager != null ? manager.getMediaProjection(Activity.RESULT_OK, projectionIntent) : null;
			} catch (Throwable throwable) {
			}
		}
		return projection;
	}

	/** Same as startProjection; the capture classes call it under this name. */
	public final MediaProjection createProjection(Function0<Unit> callback) {
		return startProjection(callback);
	}

	public static ScreenShotManager getInstance() {
		return Companion.getInstance();
	}

	public final void release() {
		MediaProjection projection = this.projection;
		if (projection != null) {
			projection.stop();
		}
		this.projection = null;
		// Clearing the Intent means the next init launches the launcher activity, and
		// startProjection returns null until permission is granted again. stopCallback is kept but
		// not run here. startProjection will not run it later either, since it does so only when a
		// projection exists.
		projectionIntent = null;
		projectionManager = null;
	}

	public static final kotlin.Lazy getLazyInstance() {
		return lazyInstance;
	}

}
