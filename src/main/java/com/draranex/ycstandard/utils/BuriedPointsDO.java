/*
 * Plain mutable holder for six string fields describing one buried-point event. It is filled
 * through the constructor or setters and carried, together with a business-type map, inside
 * BuryStruct, which BuryService posts as the request body. No field is validated, so nulls pass
 * through unchanged.
 */
package com.draranex.ycstandard.utils;

public class BuriedPointsDO {
    private String appId;
    private String buriedPointsId;
    private String functionalRegion;
    private String no ;
    private String pageDisplayId ;
    private String typeId ;

    /**
     * Arguments are assigned in declaration order; since all six are strings, swapping two at a
     * call site compiles silently.
     */
    public BuriedPointsDO(String appId, String buriedPointsId, String functionalRegion, String no, String pageDisplayId, String typeId) {
        this.appId = appId;
        this.buriedPointsId = buriedPointsId;
        this.functionalRegion = functionalRegion;
        this.no = no;
        this.pageDisplayId = pageDisplayId;
        this.typeId = typeId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBuriedPointsId() {
        return buriedPointsId;
    }

    public void setBuriedPointsId(String buriedPointsId) {
        this.buriedPointsId = buriedPointsId;
    }

    public String getFunctionalRegion() {
        return functionalRegion;
    }

    public void setFunctionalRegion(String functionalRegion) {
        this.functionalRegion = functionalRegion;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getPageDisplayId() {
        return pageDisplayId;
    }

    public void setPageDisplayId(String pageDisplayId) {
        this.pageDisplayId = pageDisplayId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
