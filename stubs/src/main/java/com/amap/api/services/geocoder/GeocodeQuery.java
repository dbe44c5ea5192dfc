// Stand-in for AMap search's GeocodeQuery (address name and city).
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    public GeocodeQuery(String locationName, String city) {
    }
}
