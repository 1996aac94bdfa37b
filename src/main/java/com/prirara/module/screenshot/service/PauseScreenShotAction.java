/*
 * Singleton action that asks the connected IScreenShot to pause.
 * ScreenShotController.Companion.pause passes it to bindAndRun when no proxy exists yet, so it
 * runs as soon as the connection is made.
 */
package com.prirara.module.screenshot.service;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.prirara.module.screenshot.IScreenShot;

final class PauseScreenShotAction
    extends Lambda implements Function0 {
  public static final PauseScreenShotAction INSTANCE = new PauseScreenShotAction();

  @Override
public final Object invoke() {
try {
IScreenShot iScreenShot;
    iScreenShot = ScreenShotController.getScreenShot();

// The proxy is null before a service connects and again after it disconnects; in that case the
// call is skipped.
if (iScreenShot != null) {
  iScreenShot.pauseScreenShot();
}
return Unit.INSTANCE;
} catch (Throwable thrown) {
  throw sneakyThrow(thrown);
}
}
    PauseScreenShotAction() {
      super(0);
  }

  // Rethrows checked exceptions from the remote call without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
