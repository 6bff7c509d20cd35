/*
 * Holds the settings of one ad entry in plain fields, each read and written through a getter and
 * setter with no checks, and implements Serializable so whole instances can be serialized.
 */
package com.ixnovio.adx.sdk;

import java.io.Serializable;

public class AdTypeInfo implements Serializable {

    private int st;
    private String source;
    private String placementId;
    private String unitId;
    private long valid_time;
    private String videoAdType;
    private int wf_sort;
    private int screenType;
    /**
     * The prices start at zero, with rpm kept as the string "0", so an entry whose prices were
     * never set reports zero and never null.
     */
    private double cpm = 0d;
    private String rpm = "0";

    /**
     * Leaves the other strings null and the other numbers 0.
     */
    public AdTypeInfo() {

    }

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getVideoAdType() {
        return videoAdType;
    }

    public void setVideoAdType(String videoAdType) {
        this.videoAdType = videoAdType;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(int wf_sort) {
        this.wf_sort = wf_sort;
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    /**
     * 返回cpm
     */
    public double getCpm(){
        return cpm;
    }

    /**
     * No range check: negative or NaN values are stored as given.
     */
    public void setCpm(double cpm){
        this.cpm = cpm;
    }

    public String getRpm() {
        return rpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }
}
