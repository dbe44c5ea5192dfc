// Stand-in for AMap location's AMapLocationClient. There is no positioning: startLocation answers one fix, on the
// main thread, from the system properties amap.latitude and amap.longitude (with amap.city and amap.adCode);
// when those two are not set it answers error code 12 (no fix).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    /**
     * Answers one fix per call whatever the option says; without onceLocation the SDK keeps
     * reporting fixes until stopLocation.
     */
    public void startLocation() {
        handler.post(() -> {
            if (listener != null) listener.onLocationChanged(fix());
        });
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation fix() {
        String lat = System.getProperty("amap.latitude");
        String lng = System.getProperty("amap.longitude");
        if (lat == null || lng == null) return new AMapLocation(12, "定位失败", 0, 0, "", "");
        return new AMapLocation(0, "success", Double.parseDouble(lat), Double.parseDouble(lng),
                System.getProperty("amap.city", ""), System.getProperty("amap.adCode", ""));
    }
}
