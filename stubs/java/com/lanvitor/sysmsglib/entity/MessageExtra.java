/*
 * Stand-in for the system-message SDK (com.lanvitor.sysmsglib), which no registry serves: the app's listener,
 * the message list screen of one type, and the push registrations bound to the message centre.
 */
package com.lanvitor.sysmsglib.entity;

/** The extra data of a pushed message (JSON). */
public class MessageExtra {
    private BusinessType businessType;

    public BusinessType getBusinessType() {
        return businessType;
    }
}
