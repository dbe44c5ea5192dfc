// Stand-in for AMap location's AMapLocation: one fix, or an error code other than 0.
package com.amap.api.location;

/**
 * In this stub the values are fixed when the object is built, while AMap's class extends Android's
 * Location and sets them through setters.
 */
public class AMapLocation {
    private final int errorCode;
    private final String errorInfo;
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String adCode;

    AMapLocation(int errorCode, String errorInfo, double latitude, double longitude, String city, String adCode) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.adCode = adCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getAdCode() {
        return adCode;
    }
}
