// Stand-in for AMap search's PoiItem (the search stand-in finds none).
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final String direction;
    private final int distance;
    private final LatLonPoint latLonPoint;
    private final String businessArea;

    public PoiItem(String title, String direction, int distance, LatLonPoint latLonPoint, String businessArea) {
        this.title = title;
        this.direction = direction;
        this.distance = distance;
        this.latLonPoint = latLonPoint;
        this.businessArea = businessArea;
    }

    public String getTitle() {
        return title;
    }

    public String getDirection() {
        return direction;
    }

    public int getDistance() {
        return distance;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getBusinessArea() {
        return businessArea;
    }
}
