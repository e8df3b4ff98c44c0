/*
 * Callback pair: a login result with its message, and a logout notice.
 */
package com.mirovel.fuze.android.control;

public interface LoginListener {
	void onLoginResult(String result, String resultMessage);
	void onLogout();
	
}
