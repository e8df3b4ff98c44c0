package com.mirovel.wim.j2me.io.listener;

/**
 * Logout results and the server's logout (409) and relogin (444) pushes.
 */
public interface LogoutListener extends CommunicationCallback {

    /**
     * The server ended this session (409 push).
     */
    void onLogoutSuccess();

    /**
     * The server asks for a new login within the given number of seconds (444 push, header tos).
     */
    void retryLogout(int retryInSeconds);

    /**
     * The logout request succeeded.
     */
    void onSuccessfulLogout();

    /**
     * The logout request failed; the session is dropped all the same.
     */
    void logout();

    default void onLogout() {
        onSuccessfulLogout();
    }

    default void onLogoutError() {
        logout();
    }
}
