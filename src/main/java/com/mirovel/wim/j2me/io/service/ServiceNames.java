/*
 * Holds the fully qualified class names of the service implementations, so each service can be
 * referred to by a string. Each name is kept in its own public static field, and allServiceNames
 * gathers thirteen of the fourteen names. smsService is the one name left out of that array.
 */
package com.mirovel.wim.j2me.io.service;

/**
 * <p>Title: ServiceNames</p>
 * <p>Description: Class names of the <code>Service</code>
 * implementations.</p>
 *
 */
public abstract class ServiceNames {

    /**
     * These fields are not final, so they can be reassigned. allServiceNames, however, keeps the
     * strings the fields held when the class was initialized, so a later reassignment does not
     * change the array.
     */
    public static String authenticationService = "com.mirovel.wim.j2me.io.service.impl.AuthenticationService";
    public static String logoutService = "com.mirovel.wim.j2me.io.service.impl.LogoutService";
    public static String buddyService = "com.mirovel.wim.j2me.io.service.impl.BuddyService";
    public static String messageService = "com.mirovel.wim.j2me.io.service.impl.MessageService";
    public static String propertyService = "com.mirovel.wim.j2me.io.service.impl.PropertyService";
    public static String filterService = "com.mirovel.wim.j2me.io.service.impl.FilterService";
    public static String foreignDomainService = "com.mirovel.wim.j2me.io.service.impl.ForeignDomainService";
    public static String keepAliveService = "com.mirovel.wim.j2me.io.service.impl.KeepAliveService";
    public static String smsService = "com.mirovel.wim.j2me.io.service.impl.SmsService";
    public static String pollService = "com.mirovel.wim.j2me.io.service.impl.PollService";
    public static String registrationService = "com.mirovel.wim.j2me.io.service.impl.RegistrationService";
    public static String conferenceNotificationService = "com.mirovel.wim.j2me.io.service.impl.ConferenceNotificationService";
    public static String chatService = "com.mirovel.wim.j2me.io.service.impl.ChatService";
    public static String sharedObjectService = "com.mirovel.wim.j2me.io.service.impl.SharedObjectService";
    /**
     * List of services; the SMS service is not included.
     */
    public static String[] allServiceNames = new String[]{
        authenticationService,
        logoutService,
        buddyService,
        messageService,
        propertyService,
        filterService,
        foreignDomainService,
        keepAliveService,
        pollService,
        registrationService,
        conferenceNotificationService,
        chatService,
        sharedObjectService,
    };
}
