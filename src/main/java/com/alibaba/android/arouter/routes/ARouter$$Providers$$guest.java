/*
 * Maps three service interface names to RouteMeta entries for their guest-group implementations,
 * so a caller holding only an interface name can find the implementing class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.norvomex.guest.provider.ChatServiceImpl;
import com.norvomex.guest.provider.LoginServiceImpl;
import com.norvomex.guest.provider.ValidateServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$guest implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Each stored path keeps the mixed case of the matching key in the guest route group, unlike
    // the lowercase path that group stores inside its own RouteMeta.
    providers.put("com.norvomex.module.base.provider.OnChatService", RouteMeta.build(RouteType.PROVIDER, ChatServiceImpl.class, "/guest/OnChatServiceImpl", "guest", null, -1, Integer.MIN_VALUE));
    providers.put("com.norvomex.module.base.provider.OnLoginService", RouteMeta.build(RouteType.PROVIDER, LoginServiceImpl.class, "/guest/OnLoginServiceImpl", "guest", null, -1, Integer.MIN_VALUE));
    providers.put("com.norvomex.module.base.provider.OnValidateService", RouteMeta.build(RouteType.PROVIDER, ValidateServiceImpl.class, "/guest/OnValidateServiceImpl", "guest", null, -1, Integer.MIN_VALUE));
  }
}
