/*
 * Provides the folder screenshots are stored in and a static entry point for saving a Bitmap
 * through ImageSaver. One lazily created SaveManager caches the folder path. Each save builds a
 * new ImageSaver with the caller's callback.
 */
package com.prirara.module.screenshot.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.prirara.module.screenshot.device.ImageSaver;

import java.io.File;

public final class SaveManager {
	public static final Companion Companion = new Companion((byte) 0);
	/**
	 * SYNCHRONIZED mode runs SaveManagerFactory at most once, even when first touched from several
	 * threads, so every getInstance call returns the same object.
	 */
	private static final kotlin.Lazy lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, SaveManagerFactory.INSTANCE);
	public String savePath;
	public String directoryPath;

	public static final void saveBitmap(Context context, Bitmap bitmap, ImageSaver.SaveCallback callback) {
		new ImageSaver(context, callback).saveBitmap(context, bitmap);
	}

	public static final class Companion {
		private Companion() {
		}

		// Constructor used only for the static Companion instance
		public Companion(byte marker) {
			this();
		}

		//保存默认目录
		public static String getSaveDirectory() {
			SaveManager instance = getInstance();
			// Computed once as the public DCIM folder plus a MagicScreenShot subfolder, then
			// cached on the shared instance for later calls.
			if (instance.directoryPath == null) {
				instance.directoryPath = Environment.getExternalStoragePublicDirectory
								(Environment.DIRECTORY_DCIM).toString() + File.separator + "MagicScreenShot";
			}
			File file = new File(instance.directoryPath);
			// Checked on every call, so the folder is created again if it was removed after the
			// path was cached.
			if (!file.exists()) file.mkdirs();
			return instance.directoryPath;
		}

		static final /* synthetic */ KProperty[] delegatedProperties =
						new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "instance",
										"getInstance()Lcom/prirara/module/screenshot/manager/SaveManager;"))};

		public static void save(Context context,Bitmap bitmap,ImageSaver.SaveCallback callback){
			Intrinsics.checkParameterIsNotNull(context, "context");
			Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");
			// Forces the shared instance to exist, although saveBitmap itself does not use it.
			SaveManager.Companion.getInstance();
			SaveManager.saveBitmap(context, bitmap,callback);
		}

		public static SaveManager getInstance() {
			return ((SaveManager) SaveManager.getLazyInstance().getValue());
		}
	}

	public static String getSaveDirectory() {
		return Companion.getSaveDirectory();
	}

	public static final kotlin.Lazy getLazyInstance() {
		return lazyInstance;
	}
}
