/*
 * Holds two strings set once in the constructor; no method of the class changes them later.
 */
package com.mirovel.fuze.android.http;

final class StringPair {
   private String first;
   private String second;

   public StringPair(String first, String second) {
      this.first = first;
      this.second = second;
   }

   public final String getFirst() {
      return first;
   }

   public final String getSecond() {
      return second;
   }
}
