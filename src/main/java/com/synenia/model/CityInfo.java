/*
 * City record with name, code and coordinates, all set only by the constructor.
 */
package com.synenia.model;

/**
 * 实体类(城市名)
 */
public class CityInfo {
    private String name;
    private String code;    // 城市编码
    private double longitude; // 经度
    private double latitude;  // 纬度

    /**
     * Latitude comes before longitude in the parameters, the reverse of the field order.
     */
    public CityInfo(String name, String code, double latitude, double longitude) {
        super();
        this.name = name;
        this.code = code;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
