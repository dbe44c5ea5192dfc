/*
 * Registers the share group's one route as a provider rather than an activity, so the path
 * resolves to a ShareServiceImpl instance; ARouter$$Root$$share leads the group here.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.norvomex.lib.share.ShareServiceImpl;

import java.util.Map;

public class ARouter$$Group$$share implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/share/ShareServiceImpl", RouteMeta.build(RouteType.PROVIDER, ShareServiceImpl.class, "/share/shareserviceimpl", "share", null, -1, Integer.MIN_VALUE));
  }
}
