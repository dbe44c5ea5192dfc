/*
 * Adds the five activity routes of group login to the router's path table in one loadInto call, so
 * once the group is loaded every login screen resolves. Each key keeps the path's case, while its
 * RouteMeta holds the lower-cased path and group login. ARouter$$Root$$login maps the group name
 * to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.norvomex.module.login.BoundPhoneActivity;
import com.norvomex.module.login.ForgotPasswordActivity;
import com.norvomex.module.login.LoginActivity;
import com.norvomex.module.login.RegisterActivity;
import com.norvomex.module.login.ValidateActivity;

import java.util.Map;

public class ARouter$$Group$$login implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Putting a key that is already present replaces its entry, so each path must stay unique
    // within the table.
    atlas.put("/login/BoundPhoneActivity", RouteMeta.build(RouteType.ACTIVITY, BoundPhoneActivity.class, "/login/boundphoneactivity", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("/login/ForgotPasswordActivity", RouteMeta.build(RouteType.ACTIVITY, ForgotPasswordActivity.class, "/login/forgotpasswordactivity", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("/login/LoginActivity", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/login/loginactivity", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("/login/RegisterActivity", RouteMeta.build(RouteType.ACTIVITY, RegisterActivity.class, "/login/registeractivity", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("/login/ValidateActivity", RouteMeta.build(RouteType.ACTIVITY, ValidateActivity.class, "/login/validateactivity", "login", null, -1, Integer.MIN_VALUE));
  }
}
