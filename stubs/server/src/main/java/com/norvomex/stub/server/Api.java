// Part of the backend stand-in (see BackendServer): the route table (every endpoint the app calls, plus the
// account screens register / forgot password / bind phone / beta validation) and the JSON shapes the app's models read.
package com.norvomex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.norvomex.stub.server.BackendServer.ok;
import static com.norvomex.stub.server.Json.*;

final class Api {
    private final Store st;

    Api(Store st) {
        this.st = st;
    }

    void register(BackendServer s) {
        // account and session
        s.on("POST", "/login", this::login);
        s.on("POST", "/register", this::register);
        s.on("POST", "/password/reset", this::forgotPwd);
        s.on("POST", "/account/bindPhone", this::bindPhone);
        s.on("POST", "/account/betaValidate", r -> {
            throw new Store.Fail(403, "您还不是内测用户，暂时无法使用");
        });
        s.on("GET", "/account/selfInfo", r -> ok(selfInfo(r.user())));
        s.on("PUT|POST", "/account/selfInfo", this::updateSelfInfo);
        s.on("GET", "/account/certification", r -> ok(certification(r.user())));
        s.on("POST", "/account/certification", this::certify);
        s.on("POST", "/account/zhima/certifyCheck", r -> {
            r.user();
            return ok(obj("success", 0));
        });
        s.on("POST", "/account/newPwd", this::newPwd);
        s.on("PUT|POST", "/account/noticeOption", r -> {
            put(r.user(), "bookSms", r.i("bookSms", 1));
            return ok(null, r.i("bookSms", 1) == 1 ? "已开启短信提醒" : "已关闭短信提醒");
        });
        s.on("GET", "/guest/inviteCode", r -> ok(obj("invitationCode", s(r.user(), "invitationCode"))));
        s.on("GET", "/account/discountInfo", this::discountInfo);
        s.on("GET", "/guest/coupons", this::coupons);
        // public configuration
        s.on("GET", "/house_fields.json", r -> ok(o(st.config, "houseFields")));
        s.on("GET", "/guest/bookingCalendarNoPirce", r -> ok(calendar(null)));
        s.on("GET", "/public/citys", r -> ok(obj("list", a(st.config, "cities"))));
        s.on("GET", "/public/hotCitys", r -> ok(obj("list", objs(a(st.config, "cities")).stream()
                .filter(c -> strs(a(st.config, "hotCities")).contains(s(c, "code"))).collect(Collectors.toList()))));
        s.on("GET", "/public/version/current", r -> ok(objs(a(st.config, "versions")).stream()
                .filter(v -> i(v, "platform") == r.i("platform", 1)).findFirst().orElse(objs(a(st.config, "versions")).get(0))));
        s.on("GET", "/guest/home", this::home);
        // houses and favourites
        s.on("GET", "/public/bookings", this::search);
        s.on("GET", "/public/booking/{id}", r -> {
            LocalDate in = r.date("checkInDate") != null ? r.date("checkInDate") : Store.today();
            LocalDate out = r.date("checkOutDate") != null ? r.date("checkOutDate") : in.plusDays(1);
            return ok(booking(house(r.id(0)), r.viewer(), in, out));
        });
        s.on("GET", "/public/bookingDetail/{id}", r -> ok(booking(house(r.id(0)), r.viewer(), null, null)));
        s.on("GET", "/public/photoDetail/{id}", r -> {
            JsonObject h = house(r.id(0)), album = o(h, "_albumPhotos").deepCopy();
            return ok(put(album, "coverPhoto", s(h, "coverPhoto")));
        });
        s.on("GET", "/guest/bookingCalendar/{id}", r -> ok(calendar(house(r.id(0)))));
        s.on("POST", "/guest/booking/bookmark", this::bookmark);
        s.on("GET", "/guest/collections", r -> {
            JsonObject u = r.user();
            List<JsonElement> rows = new ArrayList<>();
            for (int id : bookmarks(u)) if (st.houses.containsKey(id)) rows.add(booking(st.houses.get(id), u, null, null));
            return ok(page(rows, r.pageNo(), r.pageSize()));
        });
        // people
        s.on("GET", "/public/host/summary", r -> ok(hostSummary(r.i("id", 0))));
        s.on("GET", "/public/guest/summary", r -> ok(guestSummary(r.i("id", 0))));
        // reviews
        s.on("GET", "/guest/reviews", r -> reviewPage(r, rv -> i(rv, "bookingId") == r.i("bookingId", 0)));
        s.on("POST", "/guest/review/like", this::like);
        s.on("GET", "/public/hostReviews", r -> reviewPage(r, rv -> i(rv, "hostId") == r.i("hostId", 0)));
        s.on("GET", "/public/guestReviews", r -> reviewPage(r, rv -> i(rv, "guestId") == r.i("guestId", 0)
                && (r.i("reviewType", 2) != 1 || rv.has("hostText"))));
        s.on("POST", "/guest/review", this::postReview);
        s.on("GET", "/guest/review", this::myReview);
        // reservations and payment (discounts before {id})
        s.on("GET", "/guest/reservation/discounts", r -> ok(Store.pub(quote(r, r.user(), r.i("couponId"), r.i("discountType")))));
        s.on("POST", "/guest/reservation/submit", this::submit);
        s.on("GET", "/guest/reservations", r -> {
            int me = i(r.user(), "userId");
            List<JsonElement> rows = st.orders.values().stream().filter(o -> i(o, "guestId") == me)
                    .sorted(Comparator.comparingInt((JsonObject o) -> i(o, "reservationId")).reversed()).map(this::order).collect(Collectors.toList());
            return ok(page(rows, r.pageNo(), r.pageSize()));
        });
        s.on("GET", "/guest/reservation/{id}", r -> ok(order(myOrder(r, r.id(0)))));
        s.on("POST", "/guest/reservation/cancel", r -> {
            JsonObject o = myOrder(r, r.i("reservationId", 0));
            st.cancel(o);
            return ok(order(o), "订单已取消");
        });
        s.on("GET", "/guest/reservationSharingCode", r -> {
            JsonObject o = myOrder(r, r.i("reservationId", 0));
            if (!o.has("_sharingCode")) put(o, "_sharingCode", Integer.toString(i(o, "reservationId") * 104729 + 60466176, 36).toUpperCase());
            return ok(obj("sharingCode", s(o, "_sharingCode")));
        });
        s.on("POST", "/guest/payment/alipay/{id}", r -> {
            JsonObject o = payable(r, "alipay");
            // The order string is put together here with a fixed app_id, and its sign is only the
            // hex of Java's String.hashCode of the confirmation code, whereas an Alipay app-pay
            // order string carries an RSA signature over its parameters, made with the merchant's
            // private key and checked by Alipay.
            return ok("app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                    + "{\"out_trade_no\":\"" + s(o, "confirmationCode") + "\",\"total_amount\":\"" + l(o, "price") / 100.0
                    + "\",\"subject\":\"" + s(o, "name") + "\"}&sign=" + Integer.toHexString(s(o, "confirmationCode").hashCode()));
        });
        s.on("POST", "/guest/payment/wechatpay/{id}", r -> {
            JsonObject o = payable(r, "weixin");
            // The prepay id is built here from the confirmation code and reservation id, where
            // WeChat Pay issues prepay ids from its own order API. appId and partnerId are fixed,
            // and paySign is the uppercase hex of String.hashCode of the prepay id rather than a
            // signature over the parameters made with the merchant key.
            String prepay = "wx" + s(o, "confirmationCode") + i(o, "reservationId");
            return ok(obj("appId", "wx0000000000000000", "partnerId", "1900000109", "prepayId", prepay, "nonceStr",
                    Long.toHexString(Store.millis()), "timeStamp", String.valueOf(Store.millis() / 1000), "pkg", "Sign=WXPay",
                    "paySign", Integer.toHexString(prepay.hashCode()).toUpperCase()));
        });
        // stories
        s.on("GET", "/guest/stories", r -> ok(page(st.stories.values().stream()
                .sorted(Comparator.comparing((JsonObject x) -> s(x, "publishAt")).reversed())
                .map(x -> story(x, false)).collect(Collectors.toList()), r.pageNo(), r.pageSize())));
        s.on("GET", "/guest/story/{id}", r -> ok(story(story(r.id(0)), true)));
        s.on("GET", "/story/comments/{id}", r -> ok(page(objs(a(story(r.id(0)), "_comments")).stream().map(c -> {
            JsonObject u = st.users.get(i(c, "guestId"));
            return obj("guestId", i(c, "guestId"), "profilePhotoUrl", s(u, "profilePhotoUrl"), "userName", s(u, "nickname"),
                    "createdAt", s(c, "createdAt"), "content", s(c, "content"));
        }).collect(Collectors.toList()), r.pageNo(), r.pageSize())));
        s.on("POST", "/add/story", this::addStory);
        // host drafts
        s.on("GET", "/host/bookings", r -> {
            int me = i(r.user(), "userId"), available = r.i("available", 0);
            return ok(page(st.drafts.values().stream().filter(d -> i(d, "_owner") == me && i(d, "available") == available)
                    .map(Store::pub).collect(Collectors.toList()), r.pageNo(), r.pageSize()));
        });
        s.on("GET", "/host/booking/{id}", r -> ok(Store.pub(draft(r.user(), r.id(0)))));
        s.on("POST", "/host/booking/save", this::saveDraft);
    }

    // ---------------------------------------------------------------- account

    private JsonObject loginResult(JsonObject u, String token) {
        long days = (Store.millis() - l(u, "registerAt")) / 86_400_000L;
        JsonObject r = obj("token", token, "userId", i(u, "userId"), "registerDays", days, "residentCity", name(s(o(u, "residentCity"), "city")),
                "phoneBound", s(u, "phone") == null ? 0 : 1, "timSig", "sig-" + i(u, "userId"));
        for (String k : new String[]{"profilePhotoUrl", "backgroundImage", "nickname", "selfIntroduction", "gender", "birthdate",
                "school", "phone", "profession", "weixinBound", "registerAt", "invitationCode"}) if (u.has(k)) r.add(k, u.get(k));
        for (String k : new String[]{"isVerified", "isHost", "isBetaTester", "isHostVerified", "isZhimaAuthed"}) put(r, k, i(u, k));
        return r;
    }

    /** Log in by password or SMS code (a first SMS login opens the account); option 1 sends a code. WeChat never authorises. */
    private Object login(BackendServer.Req r) {
        String phone = r.s("phone"), password = r.s("password");
        if (r.i("option", 2) == 1) {
            st.sendCode(phone);
            return ok(null, "验证码已发送");
        }
        if (r.s("wxcode") != null) throw new Store.Fail(400, "微信授权失败");
        JsonObject u = st.userByPhone(phone);
        boolean byPassword = u != null && password != null && password.equals(s(u, "password"));
        if (!byPassword && !st.useCode(phone, r.s("captcha"))) throw new Store.Fail(400, password != null ? "手机号或密码错误" : "验证码错误");
        if (u == null) u = st.newUser(phone, null);
        return ok(loginResult(u, st.session(u)), "登录成功");
    }

    private Object register(BackendServer.Req r) {
        String phone = r.s("phone");
        if (st.userByPhone(phone) != null) throw new Store.Fail(400, "该手机号已注册");
        if (r.s("password") == null) throw new Store.Fail(400, "请设置密码");
        st.checkCode(phone, r.s("captcha"));
        JsonObject u = st.newUser(phone, r.s("password"));
        return ok(loginResult(u, st.session(u)), "注册成功");
    }

    private Object forgotPwd(BackendServer.Req r) {
        JsonObject u = st.userByPhone(r.s("phone"));
        String password = r.s("password");
        if (u == null) throw new Store.Fail(400, "该手机号未注册");
        if (password == null) throw new Store.Fail(400, "请设置新密码");
        st.checkCode(r.s("phone"), r.s("captcha"));
        put(u, "password", password);
        return ok(null, "密码已重置");
    }

    private Object bindPhone(BackendServer.Req r) {
        JsonObject u = r.user(), other = st.userByPhone(r.s("phone"));
        if (other != null && other != u) throw new Store.Fail(400, "该手机号已绑定其他账号");
        st.checkCode(r.s("phone"), r.s("captcha"));
        put(u, "phone", r.s("phone"));
        return ok(loginResult(u, r.token()), "绑定成功");
    }

    /** Option 1 sends a code; option 2 changes the password with the code and the old password. */
    private Object newPwd(BackendServer.Req r) {
        if (r.i("option", 2) == 1) {
            st.sendCode(r.s("phone"));
            return ok(null, "验证码已发送");
        }
        JsonObject u = st.userByPhone(r.s("phone"));
        if (u == null) throw new Store.Fail(400, "该手机号未注册");
        // the old password is checked before the code is used up, so a mistyped one can be retried with the same code
        if (s(u, "password") != null && !s(u, "password").equals(r.s("oldPassword"))) throw new Store.Fail(400, "原密码错误");
        st.checkCode(r.s("phone"), r.s("captcha"));
        if (r.s("newPassword") == null) throw new Store.Fail(400, "请输入新密码");
        put(u, "password", r.s("newPassword"));
        return ok(null, "密码修改成功");
    }

    private static final String[] PROFILE = {"profilePhotoUrl", "nickname", "selfIntroduction", "gender", "birthdate", "school", "profession"};

    private JsonObject selfInfo(JsonObject u) {
        JsonObject city = o(u, "residentCity") != null ? o(u, "residentCity") : new JsonObject();
        JsonObject r = obj("residentCity", obj("province", str(s(city, "province")), "city", str(s(city, "city")), "district", str(s(city, "district"))),
                "province", s(city, "province"), "city", s(city, "city"), "isVerified", i(u, "isVerified"), "phone", s(u, "phone"));
        int filled = s(city, "province") == null || s(city, "province").isEmpty() ? 0 : 1;
        for (String k : PROFILE) {
            if (u.has(k) && !u.get(k).isJsonNull()) r.add(k, u.get(k));
            if (s(u, k) != null && !s(u, k).isEmpty()) filled++;
        }
        return put(r, "completeRatio", filled * 100 / (PROFILE.length + 1));
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private Object updateSelfInfo(BackendServer.Req r) {
        JsonObject u = r.user();
        for (String k : new String[]{"gender", "birthdate"}) {
            if (i(u, "isVerified") == 1 && r.s(k) != null && !r.s(k).equals(s(u, k))) throw new Store.Fail(400, "已实名认证，不能修改性别和生日");
        }
        for (String k : PROFILE) if (r.p.has(k) && !r.p.get(k).isJsonNull()) u.add(k, r.p.get(k));
        if (r.s("profilePhotoUrl") != null) put(u, "profilePhotoUrl", st.localUrl(r.s("profilePhotoUrl")));
        JsonObject city = o(r.p, "residentCity");
        if (city == null && r.s("province") != null) city = obj("province", r.s("province"), "city", r.s("city"), "district", r.s("district"));
        if (city != null) put(u, "residentCity", city);
        return ok(obj("completeRatio", i(selfInfo(u), "completeRatio")), "保存成功");
    }

    private JsonObject certification(JsonObject u) {
        JsonObject c = o(u, "certification");
        return obj("truename", c == null ? "" : s(c, "truename"), "idCardType", c == null ? 1 : intOr(c, "idCardType", 1),
                "idCardNumber", c == null ? "" : s(c, "idCardNumber"), "aliPayAccount", c == null ? "" : str(s(c, "aliPayAccount")),
                "ableToReVerify", i(u, "isVerified") == 1 ? 0 : 1, "phone", s(u, "phone"));
    }

    private Object certify(BackendServer.Req r) {
        JsonObject u = r.user();
        if (i(u, "isVerified") == 1) throw new Store.Fail(400, "已完成实名认证，不能修改");
        String name = r.s("truename"), id = r.s("idCardNumber");
        if (name == null) throw new Store.Fail(400, "请输入真实姓名");
        if (id == null || !id.matches("\\d{17}[\\dXx]")) throw new Store.Fail(400, "身份证号码格式不正确");
        put(u, "certification", obj("truename", name, "idCardType", r.i("idCardType", 1), "idCardNumber", id.toUpperCase(),
                "aliPayAccount", r.s("aliPayAccount")));
        put(u, "isVerified", 1);
        return ok(null, "认证成功");
    }

    // ---------------------------------------------------------------- coupons and credits

    private JsonObject coupon(JsonObject c) {
        int status = i(c, "used") == 1 ? 2 : Store.couponActive(c) ? 1 : 3;
        boolean fixed = i(c, "savingType") == 1;
        return obj("couponId", i(c, "couponId"), "title", s(c, "title"), "description", Store.couponText(c), "savingType", i(c, "savingType"),
                "savingsTotal", fixed ? l(c, "savingsTotal") : l(c, "maxSavings"), "minTripCost", l(c, "minTripCost"),
                "maxSavings", fixed ? l(c, "savingsTotal") : l(c, "maxSavings"), "savingsPercent", fixed ? 100 : i(c, "savingsPercent"),
                "activeDate", s(c, "activeDate"), "expiresAfter", s(c, "expiresAfter"), "status", status, "isUsed", status == 1 ? 0 : 1);
    }

    private List<JsonObject> myCoupons(JsonObject u) {
        return st.coupons.values().stream().filter(c -> i(c, "userId") == i(u, "userId")).map(this::coupon).collect(Collectors.toList());
    }

    /** Red packets: coupons split active / inactive, travel credits and their effective total. */
    private Object discountInfo(BackendServer.Req r) {
        JsonObject u = r.user();
        List<JsonObject> mine = myCoupons(u), credits = new ArrayList<>();
        for (JsonObject c : st.credits) {
            if (i(c, "userId") != i(u, "userId")) continue;
            credits.add(obj("totalBalance", l(c, "totalBalance"), "remainingBalance", l(c, "remainingBalance"),
                    "hasExpired", s(c, "expireAt").compareTo(Store.now()) < 0 ? 1 : 0, "createdAt", s(c, "createdAt"), "expireAt", s(c, "expireAt")));
        }
        JsonObject result = obj("effectiveTravelCreditsTotal", st.creditBalance(u),
                "allCoupons", obj("activeCoupons", mine.stream().filter(c -> i(c, "status") == 1).collect(Collectors.toList()),
                        "inactiveCoupons", mine.stream().filter(c -> i(c, "status") != 1).collect(Collectors.toList())),
                "allTravelCredits", credits);
        return ok(result);
    }

    /** timeType 1: usable coupons; 2: used or expired. */
    private Object coupons(BackendServer.Req r) {
        boolean usable = r.i("timeType", 1) == 1;
        return ok(page(myCoupons(r.user()).stream().filter(c -> (i(c, "status") == 1) == usable).collect(Collectors.toList()),
                r.pageNo(), r.pageSize()));
    }

    // ---------------------------------------------------------------- houses

    private JsonObject house(int id) {
        JsonObject h = st.houses.get(id);
        if (h == null) throw new Store.Fail(404, "房源不存在");
        return h;
    }

    private List<Integer> bookmarks(JsonObject u) {
        return st.bookmarks.computeIfAbsent(i(u, "userId"), k -> new ArrayList<>());
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    /** A house as the app's Booking: seeded fields, host, review aggregates, facilities, rules, prices for the stay. */
    private JsonObject booking(JsonObject h, JsonObject viewer, LocalDate in, LocalDate out) {
        JsonObject b = Store.pub(h), host = st.hosts.get(i(h, "hostId")), area = o(h, "area");
        int id = i(h, "bookingId");
        List<JsonObject> revs = st.houseReviews(id);
        put(b, "hostName", s(host, "nickname"));
        put(b, "hostProfilePhotoUrl", s(host, "profilePhoto"));
        put(b, "isNiceHost", i(host, "isNiceHost"));
        put(b, "answerDuration", s(host, "answerDuration"));
        put(b, "totalEverActiveListing", st.houses.values().stream().filter(x -> i(x, "hostId") == i(h, "hostId")).count());
        put(b, "totalHostReviewsReceived", st.reviews.values().stream().filter(x -> i(x, "hostId") == i(h, "hostId")).count());
        put(b, "reviewCount", revs.size());
        put(b, "reviewScore", round1(revs.stream().mapToInt(x -> i(x, "score")).average().orElse(0)));
        Map<String, double[]> parts = new LinkedHashMap<>();
        for (JsonObject rv : revs) for (JsonObject sd : objs(a(rv, "scoreDetails"))) {
            double[] acc = parts.computeIfAbsent(s(sd, "show"), k -> new double[2]);
            acc[0] += d(sd, "score");
            acc[1]++;
        }
        List<JsonObject> detail = new ArrayList<>();
        parts.forEach((show, acc) -> detail.add(obj("show", show, "score", round1(acc[0] / acc[1]))));
        put(b, "reviewScoreDetail", detail);
        if (!revs.isEmpty()) put(b, "firstReview", review(revs.get(0), viewer));
        if (viewer != null) put(b, "isBookmarked", bookmarks(viewer).contains(id) ? 1 : 0);
        put(b, "facility", st.facilities(h));
        put(b, "houseRules", st.rules(h));
        JsonObject layout = o(h, "layout");
        int beds = objs(a(h, "bedType")).stream().flatMap(t -> objs(a(t, "furnitures")).stream()).mapToInt(f -> i(f, "value")).sum();
        put(b, "basicInfo", Arrays.asList(
                obj("icon", "\ue601", "title", i(h, "roomType") == 1 ? "整套出租" : "独立单间", "description", s(h, "propertyType") == null ? "" : name(s(h, "propertyType"))),
                obj("icon", "\ue602", "title", "宜住" + i(h, "personCapacity") + "人", "description", "可加" + i(h, "extraPersonCapacity") + "人"),
                obj("icon", "\ue603", "title", i(layout, "bedrooms") + "居室", "description", beds + "张床"),
                obj("icon", "\ue604", "title", i(layout, "bathrooms") + "卫", "description", i(layout, "kitchens") > 0 ? "可做饭" : "无厨房")));
        put(b, "discounts", objs(a(h, "_discounts")).stream().map(x -> obj("title", s(x, "title"), "value", Store.discountText(x),
                "description", Store.discountText(x))).collect(Collectors.toList()));
        for (String k : new String[]{"province", "city", "district"}) put(b, k, s(area, k));
        LocalDate from = in != null ? in : Store.today(), to = out != null && out.isAfter(from) ? out : from.plusDays(1);
        int nights = (int) ChronoUnit.DAYS.between(from, to);
        long sum = st.stayPrice(h, from, to);
        long saving = st.hostDiscounts(h, from, nights, sum).stream().mapToLong(x -> l(x, "value")).max().orElse(0);
        put(b, "totalPriceIgnoreSaving", sum + l(h, "cleanupFee"));
        put(b, "totalPrice", sum + l(h, "cleanupFee") - saving);
        if (in != null) {
            put(b, "checkInDate", from.toString());
            put(b, "checkOutDate", to.toString());
            put(b, "nights", nights);
            put(b, "price", sum / nights);
        }
        return b;
    }

    private static Set<String> list(String csv) {
        Set<String> set = new HashSet<>();
        if (csv != null) for (String x : csv.split(",")) if (!x.trim().isEmpty()) set.add(x.trim());
        return set;
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The house search: filters, availability for the dates, price range, sort (0 recommended, 1 popular, 2 nearest), paging, statistics. */
    private Object search(BackendServer.Req r) {
        JsonObject viewer = r.viewer();
        LocalDate in = r.date("checkInDate"), out = r.date("checkOutDate");
        boolean dated = in != null && out != null && out.isAfter(in);
        Set<String> roomTypes = list(r.s("roomType")), beds = list(r.s("bedrooms")), tags = list(r.s("tags")), props = new HashSet<>();
        for (String p : list(r.s("propertyType"))) props.add(code(p).isEmpty() ? p : code(p));
        Double lat = r.d("latitude"), lng = r.d("longitude");
        Integer distant = r.i("distant"), guests = r.i("personCapacity"), hostId = r.i("hostId"), themeId = r.i("themeId");
        Long minPrice = r.l("minPrice"), maxPrice = r.l("maxPrice");
        String keyword = r.s("keyword");
        int seen = 0, booked = 0, watching = 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject h : st.houses.values()) {
            JsonObject host = st.hosts.get(i(h, "hostId"));
            if (i(h, "available") != 1 || !st.inCity(h, r.s("city"))
                    || r.s("district") != null && !name(s(o(h, "area"), "district")).contains(name(r.s("district")))
                    || r.s("businessArea") != null && !r.s("businessArea").equals(s(h, "businessArea"))
                    || hostId != null && i(h, "hostId") != hostId
                    || themeId != null && !strs(a(h, "_themes")).contains(String.valueOf(themeId))
                    || r.i("instantBook", 0) == 1 && i(h, "instantBook") != 1
                    || r.i("isNiceHost", 0) == 1 && i(host, "isNiceHost") != 1
                    || r.i("isBeautiful", 0) == 1 && i(h, "_beautiful") != 1
                    || r.i("isBookmarked", 0) == 1 && (viewer == null || !bookmarks(viewer).contains(i(h, "bookingId")))
                    || guests != null && i(h, "personCapacity") + i(h, "extraPersonCapacity") < guests
                    || !roomTypes.isEmpty() && !roomTypes.contains(String.valueOf(i(h, "roomType")))
                    || !props.isEmpty() && !props.contains(code(s(h, "propertyType")))
                    || !beds.isEmpty() && !beds.contains(String.valueOf(Math.min(4, i(o(h, "layout"), "bedrooms"))))
                    || !st.features(h).containsAll(tags)
                    || keyword != null && !(s(h, "name") + s(h, "address") + s(h, "businessArea") + s(h, "estate") + s(h, "street") + a(h, "tags")).contains(keyword)
                    || lat != null && lng != null && distant != null && distant > 0 && metres(lat, lng, d(h, "latitude"), d(h, "longitude")) > distant)
                continue;
            seen++;
            watching += i(h, "bookmarkCount");
            if (dated && st.unbookable(h, in, out) != null) {
                booked++;
                continue;
            }
            long nightly = dated ? st.stayPrice(h, in, out) / ChronoUnit.DAYS.between(in, out) : l(h, "price");
            if (minPrice != null && nightly < minPrice || maxPrice != null && maxPrice > 0 && nightly > maxPrice) continue;
            rows.add(booking(h, viewer, dated ? in : null, dated ? out : null));
        }
        int order = r.i("orderType", 0);
        Comparator<JsonObject> sort = order == 1 ? Comparator.comparingInt(b -> -(i(b, "bookmarkCount") + i(b, "reviewCount")))
                : order == 2 && lat != null && lng != null ? Comparator.comparingDouble(b -> metres(lat, lng, d(b, "latitude"), d(b, "longitude")))
                : Comparator.comparingDouble(b -> -d(b, "reviewScore"));
        rows.sort(sort.thenComparingInt(b -> i(b, "bookingId")));
        JsonObject result = page(rows, r.pageNo(), r.pageSize());
        put(result, "showStatistic", dated && seen > 0 ? 1 : 0);
        put(result, "reservedPercent", seen == 0 ? 0 : round1(booked * 100.0 / seen));
        put(result, "watchingCount", watching);
        return ok(result);
    }

    /** The nightly calendar without a house (no prices), or for one house: price, rooms left, booked (1) / holiday (2) days. */
    private JsonObject calendar(JsonObject h) {
        LocalDate today = Store.today();
        List<JsonObject> days = new ArrayList<>();
        for (int k = 0; k < 180; k++) {
            LocalDate d = today.plusDays(k);
            String holiday = st.holiday(d);
            JsonObject day = obj("day", d.toString(), "dayName", k == 0 ? "今天" : holiday == null ? "" : holiday, "dateType", holiday == null ? 0 : 2);
            if (h != null) {
                int left = st.left(h, d);
                put(day, "price", st.nightPrice(h, d));
                put(day, "left", left);
                if (left == 0) put(day, "dateType", 1);
            }
            days.add(day);
        }
        JsonObject c = obj("today", today.toString(), "days", days);
        if (h == null) return c;
        return put(put(put(put(put(put(c, "bookingId", i(h, "bookingId")), "name", s(h, "name")), "coverPhoto", s(h, "coverPhoto")),
                "clusterCount", intOr(h, "clusterCount", 1)), "normalPrice", l(h, "price")), "holidayPrice", l(h, "priceForHoliday"));
    }

    private Object bookmark(BackendServer.Req r) {
        JsonObject u = r.user(), h = house(r.i("bookingId", 0));
        List<Integer> mine = bookmarks(u);
        Integer id = i(h, "bookingId");
        boolean had = mine.remove(id), want = r.i("bookmarked", 1) == 1;
        if (want) mine.add(0, id);
        put(h, "bookmarkCount", i(h, "bookmarkCount") + (want ? 1 : 0) - (had ? 1 : 0));
        return ok(obj("bookmarked", want ? 1 : 0, "bookmarkCount", i(h, "bookmarkCount")), want ? "收藏成功" : "已取消收藏");
    }

    // ---------------------------------------------------------------- home

    private JsonObject theme(JsonObject t, List<JsonObject> among) {
        long from = among.stream().filter(h -> strs(a(h, "_themes")).contains(s(t, "themeId"))).mapToLong(h -> l(h, "price")).min().orElse(0);
        return put(Store.pub(t), "price", from);
    }

    /** The home page: the city's compilations, beautiful houses, themes and stories; other cities as destinations; the banner. */
    private Object home(BackendServer.Req r) {
        String city = r.s("city");
        JsonObject viewer = r.viewer();
        List<JsonObject> here = st.houses.values().stream().filter(h -> i(h, "available") == 1 && st.inCity(h, city)).collect(Collectors.toList());
        List<JsonObject> compilations = new ArrayList<>();
        for (String id : strs(a(st.config, "compilations"))) {
            here.stream().filter(h -> s(h, "bookingId").equals(id)).findFirst().ifPresent(h -> compilations.add(
                    obj("coverPhoto", s(h, "coverPhoto"), "bookingId", i(h, "bookingId"), "name", s(h, "name"), "price", l(h, "price"))));
        }
        List<JsonObject> destinations = new ArrayList<>();
        for (JsonObject c : objs(a(st.config, "cities"))) {
            if (city != null && (s(c, "name").contains(city) || city.contains(s(c, "name")))) continue;
            List<JsonObject> there = st.houses.values().stream().filter(h -> i(h, "available") == 1 && st.inCity(h, s(c, "code") + "|" + s(c, "name")))
                    .limit(4).map(h -> booking(h, viewer, null, null)).collect(Collectors.toList());
            if (!there.isEmpty()) destinations.add(obj("city", s(c, "name"), "bookings", there));
        }
        return ok(obj("compilations", compilations,
                "beautifulBookings", here.stream().filter(h -> i(h, "_beautiful") == 1).map(h -> booking(h, viewer, null, null)).collect(Collectors.toList()),
                "themes", st.themes.values().stream().map(t -> theme(t, here)).filter(t -> l(t, "price") > 0).collect(Collectors.toList()),
                "storys", st.stories.values().stream().filter(x -> city == null || name(s(x, "city")).contains(city) || city.contains(name(s(x, "city"))))
                        .map(x -> story(x, false)).collect(Collectors.toList()),
                "destinations", destinations, "showBanner", 1, "homeBanner", o(st.config, "banner")));
    }

    // ---------------------------------------------------------------- people

    private Object hostSummary(int id) {
        JsonObject h = st.hosts.get(id);
        if (h == null) throw new Store.Fail(404, "房东不存在");
        List<JsonObject> mine = st.houses.values().stream().filter(x -> i(x, "hostId") == id).collect(Collectors.toList());
        long guests = st.orders.values().stream().filter(o -> i(o, "hostId") == id && i(o, "status") >= 3).map(o -> i(o, "guestId")).distinct().count();
        JsonObject r = Store.pub(h);
        put(r, "nactiveListing", mine.stream().filter(x -> i(x, "available") == 1).count());
        put(r, "guestCount", i(h, "guestCount") + guests);
        put(r, "totalHostReviewsReceived", st.reviews.values().stream().filter(x -> i(x, "hostId") == id).count());
        return put(r, "bookmarkCount", mine.stream().mapToInt(x -> i(x, "bookmarkCount")).sum());
    }

    private Object guestSummary(int id) {
        JsonObject u = st.users.get(id);
        if (u == null) throw new Store.Fail(404, "用户不存在");
        List<JsonObject> written = st.reviews.values().stream().filter(x -> i(x, "guestId") == id).collect(Collectors.toList());
        return obj("guestId", id, "nickname", s(u, "nickname"), "profilePhoto", s(u, "profilePhotoUrl"),
                "selfIntroduction", s(u, "selfIntroduction"), "isVerified", i(u, "isVerified"),
                "totalBooking", st.orders.values().stream().filter(o -> i(o, "guestId") == id && i(o, "status") >= 3).count(),
                "totalHostReviewsByGuest", written.size(), "totalReviewsReceived", written.stream().filter(x -> x.has("hostText")).count());
    }

    // ---------------------------------------------------------------- reviews

    /** A review in the guest ReviewDetail keys (whose names do not match their meaning). */
    private JsonObject review(JsonObject rv, JsonObject viewer) {
        JsonObject guest = st.users.get(i(rv, "guestId")), host = st.hosts.get(i(rv, "hostId"));
        return obj("accuracy", i(rv, "reviewId"), "cleanliness", i(rv, "bookingId"), "communication", intOr(rv, "reservationId", null),
                "checkIn", i(rv, "guestId"), "publicReview", s(guest, "nickname"), "privateFeedback", s(guest, "profilePhotoUrl"),
                "rating", i(rv, "score"), "reviewDate", s(rv, "reviewDate"), "location", strs(a(rv, "likedBy")).size(),
                "reviewerName", s(rv, "content"), "scoreDetails", a(rv, "scoreDetails"), "value", i(rv, "hostId"),
                "reviewerAvatar", s(host, "nickname"), "reviewerLocation", s(host, "profilePhoto"), "recommendation", intOr(rv, "hostScore", null),
                "language", s(rv, "hostDate"), "responseText", s(rv, "hostText"), "reviewerId", s(guest, "nickname"),
                "houseRules", viewer != null && strs(a(rv, "likedBy")).contains(s(viewer, "userId")) ? 1 : 0);
    }

    private Object reviewPage(BackendServer.Req r, Predicate<JsonObject> which) {
        JsonObject viewer = r.viewer();
        List<JsonObject> rows = Store.sorted(st.reviews.values().stream().filter(which).collect(Collectors.toList()));
        return ok(page(rows.stream().map(rv -> review(rv, viewer)).collect(Collectors.toList()), r.pageNo(), r.pageSize()));
    }

    private Object like(BackendServer.Req r) {
        JsonObject u = r.user(), rv = st.reviews.get(r.i("reviewId", 0));
        if (rv == null) throw new Store.Fail(404, "评价不存在");
        JsonArray likedBy = a(rv, "likedBy");
        List<String> ids = strs(likedBy);
        boolean liked = ids.contains(s(u, "userId"));
        if (r.i("like", 1) == 1 && !liked) ids.add(s(u, "userId"));
        if (r.i("like", 1) == 0) ids.remove(s(u, "userId"));
        put(rv, "likedBy", ids.stream().map(Integer::valueOf).collect(Collectors.toList()));
        return ok(obj("likes", ids.size()));
    }

    /** The guest reviews a checked-out stay once: overall stars, text and category scores. */
    private Object postReview(BackendServer.Req r) {
        JsonObject o = myOrder(r, r.i("reservationId", 0));
        if (i(o, "status") != 5) throw new Store.Fail(400, "退房后才能评价");
        if (i(o, "guestReviewed") == 1) throw new Store.Fail(400, "该订单已评价");
        int score = r.i("score", 0);
        if (score < 1 || score > 5) throw new Store.Fail(400, "请为本次入住打分");
        if (r.s("content") == null) throw new Store.Fail(400, "请填写评价内容");
        int id = st.reviews.keySet().stream().max(Integer::compare).orElse(0) + 1;
        st.reviews.put(id, obj("reviewId", id, "bookingId", i(o, "bookingId"), "reservationId", i(o, "reservationId"), "guestId", i(o, "guestId"),
                "hostId", i(o, "hostId"), "score", score, "scoreDetails", a(r.p, "scoreDetail"), "content", r.s("content"),
                "reviewDate", Store.now(), "likedBy", new JsonArray()));
        put(o, "guestReviewed", 1);
        return ok(null, "评价成功");
    }

    private Object myReview(BackendServer.Req r) {
        JsonObject o = myOrder(r, r.i("reservationId", 0));
        JsonObject rv = st.reviews.values().stream().filter(x -> i(x, "reservationId") == i(o, "reservationId")).findFirst()
                .orElseThrow(() -> new Store.Fail(404, "该订单还没有评价"));
        return ok(obj("reservationId", i(o, "reservationId"), "bookingName", s(o, "name"), "bookingCoverPhoto", s(o, "bookingCoverPhoto"),
                "checkInDate", s(o, "checkInDate"), "checkOutDate", s(o, "checkOutDate"), "price", l(o, "price"),
                "guestReviewed", i(o, "guestReviewed"), "hostReviewed", i(o, "hostReviewed"), "review", review(rv, r.user())));
    }

    // ---------------------------------------------------------------- reservations

    private JsonObject quote(BackendServer.Req r, JsonObject u, Integer couponId, Integer discountType) {
        return st.quote(house(r.i("bookingId", 0)), u, r.date("checkInDate"), r.date("checkOutDate"), r.i("numberOfGuests", 1),
                couponId, discountType, r.i("travelCreditSavings", 0));
    }

    /** Submits a reservation: re-quotes with the chosen coupon and host discount; the quoted price must still hold. */
    private Object submit(BackendServer.Req r) {
        JsonObject u = r.user();
        JsonObject coupon = o(r.p, "coupon"), discount = o(r.p, "discount");
        JsonObject q = quote(r, u, coupon == null ? -1 : intOr(coupon, "couponId", -1), discount == null ? -1 : intOr(discount, "hostDiscountType", -1));
        if (r.l("price") != null && r.l("price") != l(q, "price")) throw new Store.Fail(400, "订单价格已变化，请重新确认");
        JsonObject o = st.submit(u, house(r.i("bookingId", 0)), q, r.s("guestName"), r.s("idCardNumber"));
        return ok(order(o), i(o, "status") == 2 ? "下单成功，请尽快支付" : "预订申请已提交，请等待房东确认");
    }

    private JsonObject myOrder(BackendServer.Req r, int id) {
        JsonObject o = st.order(id);
        if (i(o, "guestId") != i(r.user(), "userId")) throw new Store.Fail(404, "订单不存在");
        return o;
    }

    private JsonObject order(JsonObject o) {
        JsonObject out = Store.pub(o);
        st.reviews.values().stream().filter(x -> i(x, "reservationId") == i(o, "reservationId")).findFirst().ifPresent(rv -> {
            put(out, "guestReview", obj("score", d(rv, "score"), "reviewDate", s(rv, "reviewDate"), "content", s(rv, "content")));
            if (rv.has("hostText")) put(out, "hostReview", obj("score", d(rv, "hostScore"), "reviewDate", s(rv, "hostDate"), "content", s(rv, "hostText")));
        });
        return out;
    }

    private JsonObject payable(BackendServer.Req r, String method) {
        JsonObject o = myOrder(r, r.id(0));
        if (i(o, "status") != 2) throw new Store.Fail(400, i(o, "status") == 0 ? "订单已超时关闭" : "当前订单状态不能支付");
        put(o, "_payMethod", method);
        return o;
    }

    // ---------------------------------------------------------------- stories

    private JsonObject story(int id) {
        JsonObject x = st.stories.get(id);
        if (x == null) throw new Store.Fail(404, "笔记不存在");
        return x;
    }

    private JsonObject story(JsonObject x, boolean full) {
        JsonObject author = st.users.get(i(x, "authorId")), out = Store.pub(x);
        put(out, "authorName", s(author, "nickname"));
        put(out, "authorProfilePhotoUrl", s(author, "profilePhotoUrl"));
        if (!full) return out;
        List<JsonObject> comments = objs(a(x, "_comments"));
        put(out, "bookings", strs(a(x, "_bookingIds")).stream().map(Integer::valueOf).filter(st.houses::containsKey)
                .map(id -> booking(st.houses.get(id), null, null, null)).collect(Collectors.toList()));
        put(out, "themes", strs(a(x, "_themeIds")).stream().map(Integer::valueOf).filter(st.themes::containsKey)
                .map(id -> theme(st.themes.get(id), new ArrayList<>(st.houses.values()))).collect(Collectors.toList()));
        put(out, "commentCount", comments.size());
        if (!comments.isEmpty()) {
            JsonObject last = comments.get(comments.size() - 1);
            put(out, "latestStoryCommenterName", s(st.users.get(i(last, "guestId")), "nickname"));
            put(out, "latestStoryCommentContent", s(last, "content"));
        }
        return out;
    }

    /** A new story; the city name becomes "code|name"; unknown house ids are dropped. */
    private Object addStory(BackendServer.Req r) {
        JsonObject u = r.user();
        String cityName = name(r.s("city"));
        String city = objs(a(st.config, "cities")).stream().filter(c -> !cityName.isEmpty() && (cityName.contains(s(c, "name")) || s(c, "name").contains(cityName)))
                .map(c -> s(c, "code") + "|" + s(c, "name")).findFirst().orElse("000000|" + cityName);
        if (r.s("title") == null || r.s("content") == null) throw new Store.Fail(400, "请填写标题和内容");
        int id = st.stories.keySet().stream().max(Integer::compare).orElse(0) + 1;
        List<String> photos = strs(a(r.p, "storyPhotos")).stream().map(st::localUrl).collect(Collectors.toList());
        st.stories.put(id, obj("storyId", id, "authorId", i(u, "userId"), "title", r.s("title"), "content", r.s("content"), "city", city,
                "coverPhoto", st.localUrl(r.s("coverPhoto") != null ? r.s("coverPhoto") : photos.isEmpty() ? null : photos.get(0)),
                "storyPhotos", photos, "publishAt", Store.now(), "_bookingIds", a(r.p, "bookingIds"), "_themeIds", new JsonArray(), "_comments", new JsonArray()));
        return ok(obj("storyId", id), "新建笔记成功");
    }

    // ---------------------------------------------------------------- host drafts

    private JsonObject draft(JsonObject u, int id) {
        JsonObject d = st.drafts.get(id);
        if (d == null || i(d, "_owner") != i(u, "userId")) throw new Store.Fail(404, "房源不存在");
        return d;
    }

    /** Saves a house draft: creates the caller's draft on the first save (no bookingId), then updates it; drafts stay unpublished. */
    private Object saveDraft(BackendServer.Req r) {
        JsonObject u = r.user();
        Integer id = r.i("bookingId");
        JsonObject d;
        if (id == null || id <= 0) {
            id = Math.max(st.houses.keySet().stream().max(Integer::compare).orElse(0), st.drafts.keySet().stream().max(Integer::compare).orElse(0)) + 1;
            d = obj("_owner", i(u, "userId"));
            st.drafts.put(id, d);
        } else d = draft(u, id);
        r.p.entrySet().forEach(e -> {
            if (!e.getKey().startsWith("_") && !e.getKey().equals("token")) d.add(e.getKey(), e.getValue());
        });
        put(d, "bookingId", id);
        put(d, "available", 0);
        return ok(obj("bookingId", id), "保存成功");
    }
}
