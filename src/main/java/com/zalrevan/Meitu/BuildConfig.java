package com.zalrevan.Meitu;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
