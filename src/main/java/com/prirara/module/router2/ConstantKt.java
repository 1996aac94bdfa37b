/*
 * Defines the router's log tag as a compile-time string constant.
 */
package com.prirara.module.router2;

public final class ConstantKt {
  public static final String TAG = "magic-router";
}
