/*
 * Singleton action that calls releaseScreenShot on the connected IScreenShot.
 * ScreenShotController.Companion.resume passes it to bindAndRun when no proxy exists, so it runs
 * right after the connection is made.
 */
package com.prirara.module.screenshot.service;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.prirara.module.screenshot.IScreenShot;

final class ReleaseScreenShotAction
    extends Lambda implements Function0 {
  public static final ReleaseScreenShotAction INSTANCE = new ReleaseScreenShotAction();

  @Override
public final Object invoke() {
try {
IScreenShot iScreenShot;
    iScreenShot = ScreenShotController.getScreenShot();

// When no proxy is stored, the call is skipped and Unit is still returned.
if (iScreenShot != null) {
  iScreenShot.releaseScreenShot();
}
return Unit.INSTANCE;
} catch (Throwable thrown) {
  throw sneakyThrow(thrown);
}
}
    ReleaseScreenShotAction() {
      super(0);
  }

  // Rethrows checked exceptions from the remote call without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
