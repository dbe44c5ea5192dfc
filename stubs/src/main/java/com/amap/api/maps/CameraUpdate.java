// Stand-in for AMap's CameraUpdate: a centre and zoom, or bounds to fit inside the view less its padding.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int[] padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int[] padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * Estimates the fit itself: log2 of padded pixels per 256-pixel world span, on the tighter
     * axis, clamped to 3..19; with no room left, the current zoom is kept.
     */
    CameraPosition apply(CameraPosition current, int width, int height) {
        if (bounds == null) return new CameraPosition(target, zoom);
        LatLng sw = bounds.southwest, ne = bounds.northeast;
        LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
        int w = width - padding[0] - padding[1], h = height - padding[2] - padding[3];
        if (w <= 0 || h <= 0) return new CameraPosition(centre, current.zoom);
        double zx = Math.log(w * 360.0 / (256 * (ne.longitude - sw.longitude))) / Math.log(2);
        double zy = Math.log(h * 360.0 * Math.cos(Math.toRadians(centre.latitude)) / (256 * (ne.latitude - sw.latitude))) / Math.log(2);
        return new CameraPosition(centre, (float) Math.max(3, Math.min(19, Math.min(zx, zy))));
    }
}
