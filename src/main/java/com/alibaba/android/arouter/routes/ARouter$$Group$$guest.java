/*
 * Registers thirteen navigation targets of the guest group into a caller-supplied ARouter atlas,
 * each keyed by its route path: eight activities, two fragments and three provider services. The
 * method only writes to the atlas, so it works on an empty or partly filled map. A key that is
 * already present has its entry replaced, as Map.put does.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.norvomex.guest.provider.ChatServiceImpl;
import com.norvomex.guest.provider.LoginServiceImpl;
import com.norvomex.guest.provider.ValidateServiceImpl;
import com.norvomex.guest.ui.favorite.FavoriteFragment;
import com.norvomex.guest.ui.booking.BookingDetailActivity;
import com.norvomex.guest.ui.guest.GuestHomePageActivity;
import com.norvomex.guest.ui.host.HostHomePageActivity;
import com.norvomex.guest.ui.main.MainActivity;
import com.norvomex.guest.ui.my.auth.EditUserAuthActivity;
import com.norvomex.guest.ui.my.orders.OrdersDetailActivity;
import com.norvomex.guest.ui.my.orders.PubOrderCommentActivity;
import com.norvomex.guest.ui.orders.OrderPriceDetailFragment;
import com.norvomex.guest.ui.welcome.WelcomeActivity;

import java.util.Map;

public class ARouter$$Group$$guest implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each entry pairs a mixed-case key with a RouteMeta under group "guest" whose path argument
    // is an all-lowercase copy of that key. The trailing null, -1 and Integer.MIN_VALUE fill the
    // parameter-type map, priority and extra slots, with the same values on every line.
    atlas.put("/guest/BookingDetailActivity", RouteMeta.build(RouteType.ACTIVITY, BookingDetailActivity.class, "/guest/bookingdetailactivity", "guest", null, -1, Integer.MIN_VALUE));
    atlas.put("/guest/EditUserAuthActivity", RouteMeta.build(RouteType.ACTIVITY, EditUserAuthActivity.class, "/guest/edituserauthactivity", "guest", null, -1, Integer.MIN_VALUE));
    // FRAGMENT rather than ACTIVITY marks this target as a fragment class, and
    // OrderPriceDetailFragment below is the only other one.
    atlas.put("/guest/FavoriteFragment", RouteMeta.build(RouteType.FRAGMENT, FavoriteFragment.class, "/guest/favoritefragment", "guest", null, -1, Integer.MIN_VALUE));
    atlas.put("/guest/GuestHomePageActivity", RouteMeta.build(RouteType.ACTIVITY, GuestHomePageActivity.class, "/guest/guesthomepageactivity", "guest", null, -1, Integer.MIN_VALUE));
    atlas.put("/guest/HostHomePageActivity", RouteMeta.build(RouteType.ACTIVITY, HostHomePageActivity.class, "/guest/hosthomepageactivity", "guest", null, -1, Integer.MIN_VALUE));
    atlas.put("/guest/MainActivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/guest/mainactivity", "guest", null, -1, Integer.MIN_VALUE));
    // These three PROVIDER entries use the same implementation classes that the guest providers
    // index registers, and their keys match the paths stored there, so each service is listed both
    // by path and by interface name.
    atlas.put("/guest/OnChatServiceImpl", RouteMeta.build(RouteType.PROVIDER, ChatServiceImpl.class, "/guest/onchatserviceimpl", "guest", null, -1, Integer.MIN_VALUE));
    atlas.put("/guest/OnLoginServiceImpl", RouteMeta.build(RouteType.PROVIDER, LoginServiceImpl.class, "/guest/onloginserviceimpl", "guest", null, -1, Integer.MIN_VALUE));
    atlas.put("/guest/OnValidateServiceImpl", RouteMeta.build(RouteType.PROVIDER, ValidateServiceImpl.class, "/guest/onvalidateserviceimpl", "guest", null, -1, Integer.MIN_VALUE));
    atlas.put("/guest/OrderPriceDetailFragment", RouteMeta.build(RouteType.FRAGMENT, OrderPriceDetailFragment.class, "/guest/orderpricedetailfragment", "guest", null, -1, Integer.MIN_VALUE));
    atlas.put("/guest/OrdersDetailActivity", RouteMeta.build(RouteType.ACTIVITY, OrdersDetailActivity.class, "/guest/ordersdetailactivity", "guest", null, -1, Integer.MIN_VALUE));
    atlas.put("/guest/PubOrderCommentActivity", RouteMeta.build(RouteType.ACTIVITY, PubOrderCommentActivity.class, "/guest/pubordercommentactivity", "guest", null, -1, Integer.MIN_VALUE));
    atlas.put("/guest/WelcomeActivity", RouteMeta.build(RouteType.ACTIVITY, WelcomeActivity.class, "/guest/welcomeactivity", "guest", null, -1, Integer.MIN_VALUE));
  }
}
