/*
 * Singleton action that forwards a resume request to the connected IScreenShot. On the service
 * side, that request shows the float button and sets the controller state to 1 from any state.
 */
package com.prirara.module.screenshot.service;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.prirara.module.screenshot.IScreenShot;

public final class ResumeScreenShotAction
    extends Lambda implements Function0 {
  public static final ResumeScreenShotAction INSTANCE = new ResumeScreenShotAction();

  @Override
public final Object invoke() {
try {
IScreenShot iScreenShot;
    iScreenShot = ScreenShotController.getScreenShot();

// Before binding, or after a disconnect, the proxy is null and this does nothing except return
// Unit.
if (iScreenShot != null) {
  iScreenShot.resumeScreenShot();
}
return Unit.INSTANCE;
} catch (Throwable thrown) {
  throw sneakyThrow(thrown);
}
}
    ResumeScreenShotAction() {
      super(0);
  }

  // Rethrows checked exceptions from the remote call without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
