/*
 * Adds group coupon's single activity route to the router's path table, keyed by the mixed-case
 * path with a lower-cased copy in the RouteMeta; ARouter$$Root$$coupon points the group here.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.norvomex.module.coupon.MyCouponsActivity;

import java.util.Map;

public class ARouter$$Group$$coupon implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/coupon/MyCouponsActivity", RouteMeta.build(RouteType.ACTIVITY, MyCouponsActivity.class, "/coupon/mycouponsactivity", "coupon", null, -1, Integer.MIN_VALUE));
  }
}
