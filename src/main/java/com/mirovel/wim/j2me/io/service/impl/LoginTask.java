/*
 * Logs a user or a guest in. It builds a login packet from the credentials, sends it through the
 * authentication service, and passes the reply to AuthCommands.handleLoginResponse; the resulting
 * message goes to every ConnectionListener through onMessage. The credentials become the service's
 * session before any request is sent. For the MD5 auth type, the first reply is fed into
 * AuthCommands.buildLoginRequest and a second request is sent, and only that second reply is
 * handled. Failures are split by exception type: coded auth errors go to onError, and the other
 * types go to notifyReady, notifyError, notifyMaintenance, notifyStatus or a log warning.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.api.AuthCommands;
import com.mirovel.wim.crypto.CipherUtil;
import com.mirovel.wim.crypto.Transformer;
import com.mirovel.wim.errors.CodedException;
import com.mirovel.wim.errors.ConflictException;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.TokenException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.j2me.io.listener.ConnectionListener;
import com.mirovel.wim.j2me.io.service.UserAgent;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.PacketFactory;
import com.mirovel.wim.meeting.Response;

final class LoginTask implements Runnable {

    final AuthenticationService service;
    final Message2 credentials;
    /**
     * The only constructor sets this to true, so every login sends session-type "VARIABLE" and
     * builds the MD5 second step with true.
     */
    final boolean sessionVariable;
    /**
     * The constructor leaves this null, so the "force-session" branch below is skipped; a true
     * value would send "resume" and false would send "clean".
     */
    final Boolean forceSession;

    LoginTask(final AuthenticationService service,
            final Message2 credentials) {
        this.service = service;
        this.credentials = credentials;
        this.sessionVariable = true;
        this.forceSession = null;
    }

    @Override
    public final void run() {
        try {
            AuthenticationService.addClientInfo(credentials);
            // The session is set before any network call, so it stays set even when the login
            // request throws.
            this.service.setSession(credentials);

            String userAgent = UserAgent.buildUserAgent();
            Packet req = PacketFactory.create();
            // This is the default endpoint. The RSA branch below switches it to
            // "ldapauthentication/login", and guests always use this one.
            req.setUriPair("authentication", "login");
            if (!credentials.isGuest()) {
                req.setHeader("user", credentials.getUser());
                String authType = credentials.getAuthType();
                // Auth types other than "PLAIN" and "RSA", such as "MD5", send no "client-channel"
                // header here but still send their type in "authenticate".
                if ("PLAIN".equals(authType)) {
                    req.setHeader("client-channel", credentials.getPassword());
                } else if ("RSA".equals(authType)) {
                    req.setUriPair("ldapauthentication", "login");
                    // The password is sent after a transform by a cipher chosen by the auth type,
                    // together with the credentials' encryption channel.
                    Transformer algorithm = CipherUtil.createCipher(authType);
                    credentials.getUser();
                    req.setHeader("client-channel", algorithm.transform(credentials.getPassword(), null));
                    req.setHeader("encryption-channel", credentials.getEncryptionChannel());
                }
                req.setHeader("authenticate", authType);
            } else {
                // guest login into a conference invitation
                req.setHeader("authenticate", "PLAIN");
                req.setHeader("Login-Type", "guest");
                req.setHeader("Service-Name", "conference");
                req.setHeader("Service-ID", (String) credentials.getProperty("service-id"));
                req.setHeader("Invitation-ID", (String) credentials.getProperty("invitation-id"));
            }
            if (credentials.getDeviceId() != null) {
                req.setHeader("device-id", credentials.getDeviceId());
            }
            if (userAgent != null) {
                req.setHeader("user-agent", userAgent);
            }
            req.setHeader("capabilities", "mdc,rm");
            req.setDescription("Login Request, \"" + credentials.getUser() + "\"");
            if (sessionVariable) {
                req.setHeader("session-type", "VARIABLE");
            }
            // Each optional property below becomes a header only when it is present; property keys
            // and header names differ, for example "app_ver" is sent as "apv".
            String productType = (String) credentials.getProperty("product type");
            if (productType != null) {
                req.setHeader("product-type", productType);
            }
            String appVersion = (String) credentials.getProperty("app_ver");
            if (appVersion != null) {
                req.setHeader("apv", appVersion);
            }
            String osVersion = (String) credentials.getProperty("OS_ver");
            if (osVersion != null) {
                req.setHeader("osv", osVersion);
            }
            String buildNumber = (String) credentials.getProperty("build_num");
            if (buildNumber != null) {
                req.setHeader("bld", buildNumber);
            }
            String connectionTimeout = (String) credentials.getProperty("connection-timeout");
            if (connectionTimeout != null) {
                req.setHeader("connection-timeout", connectionTimeout);
            }
            String expirationTime = (String) credentials.getProperty("expiration-time");
            if (expirationTime != null) {
                req.setHeader("expiration-time", expirationTime);
            }
            if (forceSession != null) {
                req.setHeader("force-session", forceSession.booleanValue() ? "resume" : "clean");
            }

            Response res = this.service.dispatch(req);
            String status = "Login Response, " + res.getStatusMessage();
            res.toString();
            AuthenticationService.log(status);

            String authType = this.credentials.getAuthType();
            // For MD5, the reply to the first request is used to build a second login request, and
            // res is replaced by that request's reply, so the handling below sees only the second
            // response.
            if ("MD5".equals(authType)) {
                Packet md5Req = (Packet) AuthCommands.buildLoginRequest(credentials, res, sessionVariable);
                res = this.service.dispatch(md5Req);
                String md5Status = "Login Response, " + res.getStatusMessage();
                res.toString();
                AuthenticationService.log(md5Status);
            }

            // These buffers are passed to handleLoginResponse as out-parameters; of the three,
            // only imsg reaches the listeners, as the onMessage text.
            StringBuffer errorId = new StringBuffer();
            StringBuffer imsg = new StringBuffer();
            StringBuffer blob = new StringBuffer();
            AuthCommands.handleLoginResponse(credentials, res, errorId, imsg, blob);

            for (int i = 0; i < service.listeners.size(); i++) {
                ConnectionListener ls = (ConnectionListener) service.listeners.elementAt(i);
                String message = imsg.toString();
                errorId.toString();
                blob.toString();
                ls.onMessage(message);
            }
        } catch (CodedException e) {
            String imsg = null;
            int errorId = 0;

            // Auth codes 1 to 5 are passed on as the error id (2 is an expired account). Only codes
            // 1 and 3 carry a message, and code 1 turns a null message into "". Any other code
            // reports error id 0 with a null message.
            switch (e.getCode()) {
                case 1:
                    errorId = 1;
                    String s = e.getMessage();
                    imsg = (s != null) ? s : "";
                    break;
                case 2:
                    errorId = 2;
                    break;
                case 3:
                    errorId = 3;
                    imsg = e.getMessage();
                    break;
                case 4:
                    errorId = 4;
                    break;
                case 5:
                    errorId = 5;
                    break;
            }

            // Each ConnectionListener is told the message and error id chosen above, in list
            // order.
            for (int i = 0; i < service.listeners.size(); i++) {
                ConnectionListener ls = (ConnectionListener) service.listeners.elementAt(i);
                ls.onError(imsg, errorId);
            }
        } catch (DetailedException e) {
            e.getDetail();
            service.notifyReady();
        } catch (ValidationException e) {
            // The error is only logged: unlike the conference tasks, a login that hits
            // ValidationException is not queued again.
            Logger.warning("AuthService.login() - " + e);
        } catch (TokenException e) {
            // The listeners are given the token carried by the exception, not its message.
            service.notifyError(e.getToken());
        } catch (ConflictException e) {
            service.notifyMaintenance(e.getMessage());
        } catch (Exception e) {
            Logger.warning("AuthService.login() - " + e);

            service.notifyStatus(e.getMessage());
        }
    }

    /**
     * Any LoginTask equals any other LoginTask, whatever its credentials, and no object of another
     * type, or null, equals it.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof LoginTask) {
            return true;
        }
        return false;
    }
}
