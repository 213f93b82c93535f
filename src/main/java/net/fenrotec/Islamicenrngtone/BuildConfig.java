package net.fenrotec.Islamicenrngtone;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
