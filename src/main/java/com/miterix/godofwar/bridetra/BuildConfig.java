package com.miterix.godofwar.bridetra;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
