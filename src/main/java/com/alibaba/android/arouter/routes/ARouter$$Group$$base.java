/*
 * Adds group base's one activity route to the router's path table; the map key keeps the path's
 * case while the RouteMeta stores it lower-cased. ARouter$$Root$$base names this class for the
 * group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.norvomex.module.login.InvitationCodeActivity;

import java.util.Map;

public class ARouter$$Group$$base implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/base/InvitationCodeActivity", RouteMeta.build(RouteType.ACTIVITY, InvitationCodeActivity.class, "/base/invitationcodeactivity", "base", null, -1, Integer.MIN_VALUE));
  }
}
