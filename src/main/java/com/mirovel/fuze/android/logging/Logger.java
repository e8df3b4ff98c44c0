package com.mirovel.fuze.android.logging;

import android.util.Log;

/**
 * Output is dropped unless setEnabled(true) was called, and null messages are logged as "null".
 * The tag starts empty.
 */
public final class Logger {
  private static String tag = "";
  private static boolean enabled = false;

  public static void debug(String s) {
    if (s == null) s = "null";
    if (enabled) Log.d(tag, s);
  }

  public static void info(String s) {
    if (s == null) s = "null";
    if (enabled) Log.i(tag, s);
  }

  public static void warn(String s) {
    if (s == null) s = "null";
    if (enabled) Log.w(tag, s);
  }

  public static void error(String s) {
    if (s == null) s = "null";
    if (enabled) Log.e(tag, s);
  }

  public static void setEnabled(boolean on) {
    enabled = on;
  }

  public static void setTag(String _tag) {
    Logger.tag = _tag;
  }

  /**
   * logException and logWarning write regardless of the enabled flag.
   */
  public static void logException(Exception e) {
        Log.w(tag, e);
  }

  public static void logWarning(String e) {
        Log.w(tag, e);
  }

  public static void noOp() {
  }
}
