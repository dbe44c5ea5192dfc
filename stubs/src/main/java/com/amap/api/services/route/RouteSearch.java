// Stand-in for AMap search's RouteSearch. There is no route service: a route search answers no path.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {

    public static class FromAndTo {
        public FromAndTo(LatLonPoint from, LatLonPoint to) {
        }
    }

    public static class WalkRouteQuery {
        public WalkRouteQuery(FromAndTo fromAndTo) {
        }
    }

    public static class DriveRouteQuery {
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
        }
    }

    public RouteSearch(Context context) {
    }

    /**
     * Both route methods return an empty path list and never throw here, unlike AMap, which
     * computes a route.
     */
    public WalkRouteResult calculateWalkRoute(WalkRouteQuery query) throws AMapException {
        return new WalkRouteResult(new ArrayList<>());
    }

    public DriveRouteResult calculateDriveRoute(DriveRouteQuery query) throws AMapException {
        return new DriveRouteResult(new ArrayList<>());
    }
}
