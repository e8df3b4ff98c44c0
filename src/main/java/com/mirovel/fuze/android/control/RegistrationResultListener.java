/*
 * Receives the server's answer to a signup request and reports it through a "Fuze Registration"
 * broadcast. On success it processes the response for the stored email and starts a session with
 * the stored name, company and phone. On failure it attaches a localized message instead.
 */
package com.mirovel.fuze.android.control;

import android.content.Intent;

import com.mirovel.fuze.android.ResourceIds;
import com.mirovel.fuze.android.http.Launcher;
import com.mirovel.fuze.android.http.SignupListener;
import com.mirovel.fuze.android.service2.ServerResponse;
import com.mirovel.wim.j2me.io.service.device.DeviceInfo;

/**
 * Registration result callback.
 */
final class RegistrationResultListener implements SignupListener {

    /**
     * The registration details are kept so they are on hand when the asynchronous result arrives.
     */
    final AppSession controller;

    final String email;
    final String firstName;
    final String lastName;
    final String company;
    final String phone;

    RegistrationResultListener(AppSession controller, String email, String firstName, String lastName, String company, String phone) {
        this.controller = controller;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.company = company;
        this.phone = phone;
    }

    /**
     * Process registration server result.
     */
    @Override
    public final void onSignupResult(int httpResult, String message) {
        final Intent intent = new Intent("Fuze Registration");
        String toastMessage = null;
        // Result 0 means success, and toastMessage stays null. Results 1 and 2 pick different
        // localized texts. Any other code falls through with a null message.
        switch (httpResult) {
            case 0:
                // The server response is processed before the session starts, with the store name
                // taken from the device info.
                ServerResponse.process(message, DeviceInfo.getStoreName(), email);
                Launcher.startSession(firstName, lastName, company, phone);
                break;
            case 1:
                toastMessage = controller.context.getString(ResourceIds.registrationFailed);
                break;
            case 2:
                toastMessage = controller.context.getString(ResourceIds.registrationError);
                break;
        }
        // The broadcast goes out for every result code, so receivers must handle a null message,
        // which marks success or an unknown code.
        intent.putExtra("com.mirovel.fuze.android.registration_event_message", toastMessage);
        controller.broadcastManager.sendBroadcast(intent);
    }
}
