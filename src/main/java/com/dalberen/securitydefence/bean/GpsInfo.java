/*
 * Holds one GPS fix copied from an Android Location together with a caller-supplied timestamp; it
 * is Serializable and has only getters, so its values are fixed once the constructor has run.
 */
package com.dalberen.securitydefence.bean;

import android.location.Location;

import java.io.Serializable;

/**
 * GPS 定位信息
 */
public class GpsInfo implements Serializable {

    /**
     * 当前所在经度
     */
    private double lon;
    /**
     * 当前所在纬度
     */
    private double lat;
    /**
     * 当前所在高度
     */
    private double alt;
    /**
     * 速度（米/秒）
     */
    private float speed;
    /**
     * GPS 数据源类型，由 Location 构造时为 1
     */
    private int sourceType;
    /**
     * 时间戳
     */
    private long timeStamp;

    public double getAlt() {
        return alt;
    }
    public double getLat() {
        return lat;
    }
    public double getLon() {
        return lon;
    }
    public int getSourceType() {
        return sourceType;
    }
    public float getSpeed() {
        return speed;
    }
    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Copies speed in metres per second and altitude as Location reports them, so altitude is 0
     * when the fix carries none. The timestamp comes from ts, not from the Location's own time.
     */
    public GpsInfo(Location location, long ts) {
        this.timeStamp = ts;
        this.speed = location.getSpeed();
        this.sourceType = 1;
        this.lon = location.getLongitude();
        this.lat = location.getLatitude();
        this.alt = location.getAltitude();
    }
}
