// Stand-in for AMap search's DriveRouteResult.
package com.amap.api.services.route;

import java.util.List;

public class DriveRouteResult {
    private final List<Path> paths;

    public DriveRouteResult(List<Path> paths) {
        this.paths = paths;
    }

    public List<Path> getPaths() {
        return paths;
    }
}
