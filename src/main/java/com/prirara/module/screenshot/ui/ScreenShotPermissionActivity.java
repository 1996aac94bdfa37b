/*
 * Routes an incoming intent by its action string. The alert-window and camera actions ask the
 * configured ScreenShotProvider for that permission. Every other non-null action stops the long,
 * crop and record services and asks the shared ScreenShotManager for screen projection. In each
 * handled case ScreenShotController is started. The user's answer comes back through
 * onActivityResult as request code 1, is moved to the main thread if needed, and either hands the
 * grant intent to the manager and initializes it or releases it, then the activity finishes.
 * onCreate must fill mContext, mHandler and mScreenShotManager before any intent is handled.
 */
package com.prirara.module.screenshot.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import com.prirara.module.screenshot.R;
import com.prirara.module.screenshot.ScreenShotConfig;
import com.prirara.module.screenshot.ScreenShotProvider;
import com.prirara.module.screenshot.manager.ScreenShotManager;
import com.prirara.module.screenshot.device.DeviceUtils;
import com.prirara.module.screenshot.service.CropScreenShotService;
import com.prirara.module.screenshot.service.LongScreenShotService;
import com.prirara.module.screenshot.service.RecordScreenShotService;
import com.prirara.module.screenshot.service.ScreenShotController;

import java.util.ArrayList;

public final class ScreenShotPermissionActivity extends Activity {
   /**
    * Holds the application context, not the activity, so the services and controller started with
    * it are not tied to this activity instance.
    */
   private Context mContext;
   private Handler mHandler;
   private ScreenShotManager mScreenShotManager;
   public static final ScreenShotPermissionActivity.Companion Companion = new ScreenShotPermissionActivity.Companion((byte)0);

   @Override
   protected final void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  this.setContentView(R.layout.activity_projection);
	  // Created in onCreate on the main thread, so anything posted through it runs on the main
	  // thread.
	  this.mHandler = new Handler();
	  Context applicationContext = this.getApplicationContext();
	  Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
	  this.mContext = applicationContext;
	  this.mScreenShotManager = ScreenShotManager.Companion.getInstance();
	  // Intents are handled both on first launch and when a running instance receives onNewIntent.
	  this.handleIntent(this.getIntent());
   }

   @Override
   protected final void onNewIntent(Intent intent) {
	  super.onNewIntent(intent);
	  this.handleIntent(intent);
   }

   private final void handleIntent(Intent intent) {
	  // A null intent or a null action does nothing: no permission request and no controller
	  // start.
	  if(intent != null) {
		 String action = intent.getAction();
		 if(action != null) {
			fallback: {
			   // Each case re-checks the string with equals because different strings can share a
			   // hash. Every path except the two permission actions ends in the projection
			   // request: an unknown hash leaves the switch and reaches it, and so does a
			   // permission-case hash whose string does not match.
			   switch(action.hashCode()) {
			   case -1413364744:
				  if(!action.equals("action_projection")) {
					 break fallback;
				  }
				  break;
			   case -1107445893:
				  if(action.equals("action_alert_permission")) {
					 // With no provider configured no permission is asked for, but the controller
					 // is still started.
					 ScreenShotProvider alertProvider = ScreenShotConfig.getProvider();
					 if(alertProvider != null) {
						alertProvider.requestPermission(this, Manifest.permission.SYSTEM_ALERT_WINDOW);
					 }
					 Context alertContext = this.mContext;
					 if(alertContext == null) {
						Intrinsics.throwUninitializedPropertyAccessException("mContext");
					 }

					 // The controller starts right after the request and does not wait for the
					 // permission answer.
					 ScreenShotController.Companion.start(alertContext);
					 return;
				  }
				  break;
			   case 1496245600:
				  if(action.equals("action_camera_permission")) {
					 ScreenShotProvider cameraProvider = ScreenShotConfig.getProvider();
					 if(cameraProvider != null) {
						cameraProvider.requestPermission(this, Manifest.permission.CAMERA);
					 }
					 Context cameraContext = this.mContext;
					 if(cameraContext == null) {
						Intrinsics.throwUninitializedPropertyAccessException("mContext");
					 }

					 ScreenShotController.Companion.start(cameraContext);
					 return;
				  }
			   }

			   // Reached for "action_projection" and for any unrecognized action.
			   this.requestScreenCapture();
			   Context context = this.mContext;
			   if(context == null) {
				  Intrinsics.throwUninitializedPropertyAccessException("mContext");
			   }

			   ScreenShotController.Companion.start(context);
			   return;
			}

			// Reached only when the hash equals that of "action_projection" but the string
			// differs; it does the same as the normal path.
			this.requestScreenCapture();
			Context context = this.mContext;
			if(context == null) {
			   Intrinsics.throwUninitializedPropertyAccessException("mContext");
			}

			ScreenShotController.Companion.start(context);
		 }
	  }

   }

   /**
    * Below API 21 nothing is requested, and the result handler then only clears callbacks. Long,
    * crop and record services are stopped before the projection is requested.
    */
   private final void requestScreenCapture() {
	  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		 Context longContext = this.mContext;
		 if(longContext == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mContext");
		 }

		 LongScreenShotService.Companion.stop(longContext);
		 Context cropContext = this.mContext;
		 if(cropContext == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mContext");
		 }

		 CropScreenShotService.Companion.stop(cropContext);
		 Context recordContext = this.mContext;
		 if(recordContext == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mContext");
		 }

		 RecordScreenShotService.Companion.stop(recordContext);
		 ScreenShotManager manager = this.mScreenShotManager;
		 if(manager == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mScreenShotManager");
		 }

		 // The answer is expected in onActivityResult, which reacts only to request code 1.
		 manager.requestProjection(this);
	  }

   }

   @Override
   protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
	  // Other request codes are passed to super only.
	  if(requestCode == 1) {
		 // Result handling finishes the activity and touches the manager, so off the main thread
		 // it is posted through mHandler instead of run directly.
		 if(!DeviceUtils.isMainThread()) {
			Handler handler = this.mHandler;
			if(handler == null) {
			   Intrinsics.throwUninitializedPropertyAccessException("mHandler");
			}

			handler.post(new Runnable() {
			   @Override
			   public final void run() {
				  ScreenShotPermissionActivity.this.handleScreenShotResult(resultCode, data);
			   }
			});
		 } else {
			this.handleScreenShotResult(resultCode, data);
		 }
	  }

	  // super is called for every request code, after any direct handling.
	  super.onActivityResult(requestCode, resultCode, data);
   }

   private final void handleScreenShotResult(int resultCode, Intent data) {
	  ScreenShotManager manager;
	  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		 // The grant intent is stored before init() so init can use it. A refusal or missing data
		 // releases the manager instead.
		 if(resultCode == RESULT_OK && data != null) {
			manager = this.mScreenShotManager;
			if(manager == null) {
			   Intrinsics.throwUninitializedPropertyAccessException("mScreenShotManager");
			}

			manager.projectionIntent = data;
			manager = this.mScreenShotManager;
			if(manager == null) {
			   Intrinsics.throwUninitializedPropertyAccessException("mScreenShotManager");
			}

			manager.init(this);
		 } else {
			manager = this.mScreenShotManager;
			if(manager == null) {
			   Intrinsics.throwUninitializedPropertyAccessException("mScreenShotManager");
			}

			manager.release();
		 }
	  }

	  manager = this.mScreenShotManager;
	  if(manager == null) {
		 Intrinsics.throwUninitializedPropertyAccessException("mScreenShotManager");
	  }

	  // The callbacks are cleared without being run here, whatever the outcome or API level; a
	  // null list is skipped.
	  ArrayList<Function0<Unit>> callbacks = manager.callbacks;
	  if(callbacks != null) {
		 callbacks.clear();
	  }

	  // Finishing leads to onDestroy, which stops the controller started in handleIntent.
	  this.finish();
   }

   @Override
   protected final void onDestroy() {
	  // Stops the controller and removes every pending post, so a queued result handler cannot run
	  // after the activity is gone.
	  super.onDestroy();
	  Context context = this.mContext;
	  if(context == null) {
		 Intrinsics.throwUninitializedPropertyAccessException("mContext");
	  }

	  ScreenShotController.Companion.stop(context);
	  Handler handler = this.mHandler;
	  if(handler == null) {
		 Intrinsics.throwUninitializedPropertyAccessException("mHandler");
	  }

	  handler.removeCallbacksAndMessages(null);
   }

   /**
    * Holds no state or methods; the byte argument only selects the public constructor.
    */
   public static final class Companion {
	  private Companion() {
	  }

	  public Companion(byte marker) {
		 this();
	  }
   }
}
