/*
 * Serves as the Kotlin lazy initializer for the FlashLightUtils singleton. Each invoke builds a
 * new FlashLightUtils, so the lazy must run it once.
 */
package com.prirara.module.screenshot.device;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FlashLightFactory extends Lambda implements Function0 {
    public static final FlashLightFactory INSTANCE = new FlashLightFactory();

    @Override
    public final Object invoke() {
        return new FlashLightUtils();
    }

    FlashLightFactory() {
        super(0);
    }
}
