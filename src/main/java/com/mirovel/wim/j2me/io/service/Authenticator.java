package com.mirovel.wim.j2me.io.service;

/**
 * Login, session resume and the policies fetch (AuthenticationService).
 */
public interface Authenticator extends LoginService {

    /**
     * Resumes the current session on a new connection (/authentication/resume).
     */
    void resumeSession();

    /**
     * Fetches the storage policies (/storage/policies/get).
     */
    void negotiateEncryption(String label);
}
