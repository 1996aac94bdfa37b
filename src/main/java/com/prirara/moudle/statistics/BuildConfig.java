package com.prirara.moudle.statistics;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
