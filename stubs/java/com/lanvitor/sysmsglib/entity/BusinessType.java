/*
 * Stand-in for the system-message SDK (com.lanvitor.sysmsglib), which no registry serves: the app's listener,
 * the message list screen of one type, and the push registrations bound to the message centre.
 */
package com.lanvitor.sysmsglib.entity;

/** A message's business type, in levels; each level has a code and a name. */
public class BusinessType {
    private TypeLevel typeLevel2;

    public TypeLevel getTypeLevel2() {
        return typeLevel2;
    }

    public static class TypeLevel {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
