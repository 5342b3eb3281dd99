/*
 * Stand-in for the push SDK (com.lanvitor.push), a device push service that cannot be had here: it registers
 * the install under a generated id and hands notifications that the caller delivers to the app's listeners.
 */
package com.lanvitor.push.entity;

public class Registration {
    private final String registrationId;

    public Registration(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getRegistrationId() {
        return registrationId;
    }
}
