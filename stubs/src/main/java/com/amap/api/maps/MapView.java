// Stand-in for AMap's MapView: a plain FrameLayout holding its AMap (no tiles are drawn). A tap on the view is a
// map click, and a marker's info window is shown as a child view.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        if (map == null) map = new AMap(this);
        return map;
    }

    /**
     * The lifecycle calls other than onDestroy do nothing here; the SDK's MapView needs them to
     * run the map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        if (map != null) map.setMyLocationEnabled(false);
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
