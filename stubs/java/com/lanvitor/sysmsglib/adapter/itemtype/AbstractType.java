/*
 * Stand-in for the system-message SDK (com.lanvitor.sysmsglib), which no registry serves: the app's listener,
 * the message list screen of one type, and the push registrations bound to the message centre.
 */
package com.lanvitor.sysmsglib.adapter.itemtype;

/** A custom item type of the message list. */
public abstract class AbstractType {
}
