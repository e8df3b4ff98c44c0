package com.mirovel.wim.j2me.io.service;

import com.mirovel.wim.model.Message2;

/**
 * Starts a login with the given credentials (AuthenticationService).
 */
public interface LoginService {

    void login(Message2 session);
}
