package com.prirara.module.screenshot.manager;

import b.d.b.h;

/**
 * Passed to b.c_2.a for lazyInstance. Each invoke call returns a new ScreenShotManager.
 */
final class ScreenShotManagerFactory extends h implements b.d.a.a_2 {
	public static final ScreenShotManagerFactory INSTANCE = new ScreenShotManagerFactory();

	ScreenShotManagerFactory() {
		super(0);
	}

	@Override
	public final Object invoke() {
		return new ScreenShotManager();
	}
}
