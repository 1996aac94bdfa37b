package com.prirara.module.screenshot.manager;

import b.d.b.h;

/**
 * Passed to b.c_2.a for lazyInstance. Each invoke call returns a new SaveManager.
 */
final class SaveManagerFactory extends h implements b.d.a.a_2 {
	public static final SaveManagerFactory INSTANCE = new SaveManagerFactory();

	SaveManagerFactory() {
		super(0);
	}

	@Override
	public final Object invoke() {
		return new SaveManager();
	}
}
