/*
 * Callback with signup success, display text, new-user flag and IDs.
 */
package com.mirovel.fuze.android.http;

public interface SignupResultListener {
   void onResult(boolean success, String displayText, boolean newUser, String userId, String guestId);
}
