// Stand-in for AMap search's route Path (duration in seconds).
package com.amap.api.services.route;

public class Path {
    private final long duration;

    public Path(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
