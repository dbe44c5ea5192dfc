// Stand-in for AMap's BitmapDescriptor: keeps the view or drawable resource the icon is made from.
package com.amap.api.maps.model;

import android.view.View;

public class BitmapDescriptor {
    private final View view;
    private final int resourceId;

    BitmapDescriptor(View view, int resourceId) {
        this.view = view;
        this.resourceId = resourceId;
    }

    public View getView() {
        return view;
    }

    public int getResourceId() {
        return resourceId;
    }
}
