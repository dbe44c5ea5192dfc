// Stand-in for AMap search's WalkRouteResult.
package com.amap.api.services.route;

import java.util.List;

public class WalkRouteResult {
    private final List<Path> paths;

    public WalkRouteResult(List<Path> paths) {
        this.paths = paths;
    }

    public List<Path> getPaths() {
        return paths;
    }
}
