package com.mirovel.wim.j2me.io.service;

/**
 * The names under which control looks services up in the Communicator (each is a ServiceNames
 * class name), and the user name every service knows once the session is set.
 */
public interface MeetingService {

    /** Every service a Communicator is built with. */
    String[] CONNECTION = ServiceNames.allServiceNames;
    String[] CONNECTION_SERVICE = ServiceNames.allServiceNames;

    /** AuthenticationService: LoginService, Authenticator. */
    String AUTH = ServiceNames.authenticationService;
    String LOGIN_SERVICE = ServiceNames.authenticationService;
    String SERVICE_BASE = ServiceNames.authenticationService;

    /** LogoutService: SessionService. */
    String SESSION_SERVICE = ServiceNames.logoutService;

    /** PropertyService: ResponseListener. */
    String PRESENCE = ServiceNames.propertyService;
    String RESPONSE_SERVICE = ServiceNames.propertyService;

    /** ConferenceNotificationService: ServiceApi. */
    String SERVICE_API = ServiceNames.conferenceNotificationService;
    String MEETING = ServiceNames.conferenceNotificationService;
    String MEDIA = ServiceNames.conferenceNotificationService;
    String VIDEO_CONFERENCE = ServiceNames.conferenceNotificationService;
    String UPLOAD = ServiceNames.conferenceNotificationService;

    /** SharedObjectService: ServiceClient. */
    String SERVICE_CLIENT = ServiceNames.sharedObjectService;
    String SERVICE_NAME = ServiceNames.sharedObjectService;
    String SHARED_OBJECTS = ServiceNames.sharedObjectService;
    String STATE_SYNC = ServiceNames.sharedObjectService;
    String SESSION = ServiceNames.sharedObjectService;

    /**
     * The user name of the session, or null before one is set.
     */
    String getUserName();
}
