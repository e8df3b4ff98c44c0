/*
 * Static front for android.util.Log with one shared tag, empty by default, and an enabled flag
 * that starts off. debug, info, warn and error map a null message to "null" and write only while
 * enabled. logException and logWarning write regardless of the flag.
 */
package com.mirovel.fuze.android.logging;

import android.util.Log;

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
   * Writes the exception's stack trace at warning level even while logging is disabled.
   */
  public static void logException(Exception e) {
        Log.w(tag, e);
  }

  public static void logWarning(String e) {
        Log.w(tag, e);
  }

  public static void noOp() {
  }

  // Names the other copies of this class used. Each one runs a body above.

  public static void log(String s) {
    debug(s);
  }

  public static void logError(String s) {
    error(s);
  }

  public static void warning(String s) {
    warn(s);
  }

  /**
   * Picked over error(String) by argument type, this goes to logException, so it writes even while
   * disabled.
   */
  public static void error(Exception e) {
    logException(e);
  }

  public static void setDebugEnabled(boolean on) {
    setEnabled(on);
  }

  /**
   * The calls below are left over from the other copies and do nothing, like noOp.
   */
  public static void reloadSettings(boolean force) {
    noOp();
  }

  public static void getInstance() {
    noOp();
  }

  public static void prepare() {
    noOp();
  }

  public static void init() {
    noOp();
  }

  public static void clear() {
    noOp();
  }

  public static void flush() {
    noOp();
  }

  public static void trace() {
    noOp();
  }

  public static void logStack() {
    noOp();
  }

  public static void reportError() {
    noOp();
  }
}
