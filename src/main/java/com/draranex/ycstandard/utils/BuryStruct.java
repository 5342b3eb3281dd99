/*
 * Request body for BuryService: pairs one BuriedPointsDO with a map of string business-type
 * entries, each replaceable after construction; the map reference is stored as given, so later
 * changes to it show through.
 */
package com.draranex.ycstandard.utils;

import java.util.Map;

public class BuryStruct {

    private BuriedPointsDO buriedPointsDO;
    private Map<String,String> businessType;

    public BuryStruct(BuriedPointsDO buriedPointsDO, Map<String, String> businessType) {
        this.buriedPointsDO = buriedPointsDO;
        this.businessType = businessType;
    }

    public BuriedPointsDO getBuriedPointsDO() {
        return buriedPointsDO;
    }

    public void setBuriedPointsDO(BuriedPointsDO buriedPointsDO) {
        this.buriedPointsDO = buriedPointsDO;
    }

    public Map<String, String> getBusinessType() {
        return businessType;
    }

    public void setBusinessType(Map<String, String> businessType) {
        this.businessType = businessType;
    }
}
