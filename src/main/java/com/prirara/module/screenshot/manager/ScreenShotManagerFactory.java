package com.prirara.module.screenshot.manager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Passed to LazyKt.lazy for lazyInstance. Each invoke call returns a new ScreenShotManager.
 */
final class ScreenShotManagerFactory extends Lambda implements Function0 {
	public static final ScreenShotManagerFactory INSTANCE = new ScreenShotManagerFactory();

	ScreenShotManagerFactory() {
		super(0);
	}

	@Override
	public final Object invoke() {
		return new ScreenShotManager();
	}
}
