/*
 * Lazy initializer for the RecordScreenShotService singleton. It reads the context stored in
 * ScreenShotConfig, throws a NullPointerException when none is set, and passes the context to the
 * public marker-byte constructor.
 */
package com.prirara.module.screenshot.service;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.prirara.module.screenshot.ScreenShotConfig;

final class RecordServiceInitializer
    extends Lambda implements Function0 {
  public static final RecordServiceInitializer INSTANCE = new RecordServiceInitializer();

  @Override
public final Object invoke() {
    Context context = ScreenShotConfig.getContext();
if (context == null) {
  Intrinsics.throwNpe();
}
return new RecordScreenShotService(context, (byte) 0);
}
    RecordServiceInitializer() {
      super(0);
  }
}
