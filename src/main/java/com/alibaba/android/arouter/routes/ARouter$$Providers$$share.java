/*
 * Lets a ShareService be found by its interface's full class name: the key is that name, and the
 * meta points at ShareServiceImpl under the mixed-case path. OrdersDetailActivity's injector looks
 * it up this way.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.norvomex.lib.share.ShareServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$share implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.norvomex.module.base.provider.ShareService", RouteMeta.build(RouteType.PROVIDER, ShareServiceImpl.class, "/share/ShareServiceImpl", "share", null, -1, Integer.MIN_VALUE));
  }
}
