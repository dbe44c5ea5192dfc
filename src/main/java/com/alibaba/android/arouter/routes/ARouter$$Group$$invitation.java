/*
 * Adds group invitation's single activity route to the router's path table, keyed by the
 * mixed-case path with a lower-cased copy in the RouteMeta; ARouter$$Root$$invitation points that
 * group here.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.norvomex.module.invitation.InviteFriendActivity;

import java.util.Map;

public class ARouter$$Group$$invitation implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/invitation/InviteFriendActivity", RouteMeta.build(RouteType.ACTIVITY, InviteFriendActivity.class, "/invitation/invitefriendactivity", "invitation", null, -1, Integer.MIN_VALUE));
  }
}
