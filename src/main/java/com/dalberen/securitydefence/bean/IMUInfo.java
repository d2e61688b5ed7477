/*
 * Carries one sample of accelerometer, gyroscope and magnetometer readings plus a timestamp. The
 * setters store the given arrays by reference, so a sample can be filled in piecewise and checked
 * with isAvailable before use.
 */
package com.dalberen.securitydefence.bean;

import java.io.Serializable;

/**
 * IMU 惯性测量单元
 */
public class IMUInfo implements Serializable {

    /**
     * 加速度
     */
    private float[] acc;
    /**
     * 陀螺仪
     */
    private float[] gyr;
    /**
     * 磁场
     */
    private float[] mag;
    /**
     * 时间戳
     */
    private long timeStamp;

    public float[] getAcc() {
        return acc;
    }
    public float[] getGyr() {
        return gyr;
    }
    public float[] getMag() {
        return mag;
    }
    public long getTimeStamp() {
        return timeStamp;
    }

    public void setAcc(float[] acc) {
        this.acc = acc;
    }
    public void setGyr(float[] gyr) {
        this.gyr = gyr;
    }
    public void setMag(float[] mag) {
        this.mag = mag;
    }
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * True only when all three arrays are set and each has exactly three elements; one array of
     * length 4, or one left null, makes the whole sample unusable.
     */
    public boolean isAvailable() {
        return acc != null && acc.length == 3
                && gyr != null && gyr.length == 3
                && mag != null && mag.length == 3;
    }
}
