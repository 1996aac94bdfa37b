/*
 * Kotlin lazy initializer that returns a new Android Handler tied to the looper of whichever
 * thread first reads the lazy value.
 */
package com.prirara.module.screenshot.service;

import android.os.Handler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class HandlerFactory
    extends Lambda implements Function0 {
  public static final HandlerFactory INSTANCE = new HandlerFactory();

  @Override
public final Object invoke() {
return new Handler();
}
    HandlerFactory() {
      super(0);
  }
}
