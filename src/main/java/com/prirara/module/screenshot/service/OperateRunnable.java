/*
 * Wraps a Kotlin no-argument function in a Runnable so that a Handler can post it.
 */
package com.prirara.module.screenshot.service;

import kotlin.jvm.functions.Function0;

final class OperateRunnable
    implements Runnable {
  @Override
  public final void run() {
this.operate.invoke();
}

  private final Function0 operate;

  OperateRunnable(Function0 operate) {
    this.operate = operate;
  }
}
