/*
 * Callback reporting a signup outcome as an error code and message.
 */
package com.mirovel.fuze.android.http;

public interface SignupListener {
   void onSignupResult(int error, String message);
}
