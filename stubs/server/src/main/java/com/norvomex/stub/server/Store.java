// Part of the backend stand-in (see BackendServer): the in-memory data seeded from seed.json, the rules that change
// it (calendar, prices, coupons, orders, sessions, SMS codes, uploads) and the calls tests make for the other
// programs (SMS outbox, payment notice, host decisions, stay progress, host reply).
package com.norvomex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static com.norvomex.stub.server.Json.*;

public final class Store {
    /** A business error: answered with HTTP 200 and this code and message in the envelope. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] ROOMS = {"bedroom", "livingroom", "kitchen", "bathroom", "outlook", "other"};
    static final long PAY_MINUTES = 30, REQUEST_HOURS = 24;

    final String base;
    final JsonObject config;
    final Map<Integer, JsonObject> users = new LinkedHashMap<>(), hosts = new LinkedHashMap<>(), houses = new LinkedHashMap<>(),
            reviews = new LinkedHashMap<>(), orders = new LinkedHashMap<>(), stories = new LinkedHashMap<>(),
            themes = new LinkedHashMap<>(), coupons = new LinkedHashMap<>(), drafts = new LinkedHashMap<>();
    final List<JsonObject> credits;
    final Map<Integer, List<Integer>> bookmarks = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(), outbox = new HashMap<>();
    private final Map<String, Object[]> files = new LinkedHashMap<>();
    private final Random random = new Random();
    private int nextId = 5000;

    Store(String base) {
        this.base = base;
        config = new JsonParser().parse(expand(read("seed.json"))).getAsJsonObject();
        index("users", "userId", users);
        index("hosts", "hostId", hosts);
        index("houses", "bookingId", houses);
        index("reviews", "reviewId", reviews);
        index("stories", "storyId", stories);
        index("themes", "themeId", themes);
        index("coupons", "couponId", coupons);
        credits = objs(a(config, "travelCredits"));
        List<String> scoreNames = strs(a(config, "scoreNames"));
        for (JsonObject r : reviews.values()) {
            List<JsonObject> detail = new ArrayList<>();
            for (int k = 0; k < a(r, "scores").size(); k++) detail.add(obj("show", scoreNames.get(k), "score", a(r, "scores").get(k)));
            put(r, "scoreDetails", detail);
        }
        for (Map.Entry<String, JsonElement> e : o(config, "bookmarks").entrySet()) {
            List<Integer> ids = new ArrayList<>();
            e.getValue().getAsJsonArray().forEach(x -> ids.add(x.getAsInt()));
            bookmarks.put(Integer.valueOf(e.getKey()), ids);
        }
        for (JsonObject h : houses.values()) {
            o(config, "houseDefaults").entrySet().forEach(e -> {
                if (!h.has(e.getKey())) h.add(e.getKey(), e.getValue().deepCopy());
            });
            String img = base + "/static/img/" + i(h, "bookingId");
            JsonObject album = new JsonObject();
            List<String> photos = new ArrayList<>();
            for (String room : ROOMS) {
                List<String> l = new ArrayList<>();
                for (int k = 1; k <= i(o(h, "_album"), room); k++) l.add(img + "-" + room + k + ".png");
                photos.addAll(l);
                put(album, room + "Photos", l);
            }
            put(h, "coverPhoto", img + "-cover.png");
            put(h, "photos", photos);
            put(h, "_albumPhotos", album);
        }
    }

    private void index(String key, String id, Map<Integer, JsonObject> into) {
        for (JsonObject o : objs(a(config, key))) {
            into.put(i(o, id), o);
            nextId = Math.max(nextId, i(o, id) + 1);
        }
    }

    private static String read(String resource) {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) throw new IllegalStateException(resource + " is not on the classpath");
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return b.toString("UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The seed writes "{base}" for this server's address and "{today+N}" for dates relative to today. */
    private String expand(String text) {
        Matcher m = Pattern.compile("\\{today([+-]\\d+)?\\}").matcher(text.replace("{base}", base));
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, today().plusDays(m.group(1) == null ? 0 : Long.parseLong(m.group(1).replace("+", ""))).toString());
        return m.appendTail(sb).toString();
    }

    // ---------------------------------------------------------------- time, calendar, houses

    static LocalDate today() {
        return LocalDate.now();
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static long millis() {
        return System.currentTimeMillis();
    }

    /** A copy without the store's own keys (those starting with "_"). */
    static JsonObject pub(JsonObject o) {
        JsonObject c = new JsonObject();
        o.entrySet().forEach(e -> {
            if (!e.getKey().startsWith("_")) c.add(e.getKey(), e.getValue().deepCopy());
        });
        return c;
    }

    String holiday(LocalDate d) {
        return s(o(config, "holidays"), String.format("%02d-%02d", d.getMonthValue(), d.getDayOfMonth()));
    }

    long nightPrice(JsonObject h, LocalDate d) {
        JsonObject set = o(h, "_prices");
        if (set != null && set.has(d.toString())) return l(set, d.toString());
        return holiday(d) != null && l(h, "priceForHoliday") > 0 ? l(h, "priceForHoliday") : l(h, "price");
    }

    static boolean active(JsonObject order) {
        int s = i(order, "status");
        return s >= 1 && s <= 4;
    }

    /** Rooms left on a night: the house's rooms less host-blocked nights and active reservations. */
    int left(JsonObject h, LocalDate d) {
        if (strs(a(h, "_blocked")).contains(d.toString())) return 0;
        int n = intOr(h, "clusterCount", 1);
        for (JsonObject o : orders.values()) {
            if (i(o, "bookingId") == i(h, "bookingId") && active(o) && !d.isBefore(LocalDate.parse(s(o, "checkInDate")))
                    && d.isBefore(LocalDate.parse(s(o, "checkOutDate")))) n--;
        }
        return Math.max(0, n);
    }

    /** Why the stay cannot be booked, or null when it can. */
    String unbookable(JsonObject h, LocalDate in, LocalDate out) {
        if (in == null || out == null || !out.isAfter(in)) return "请选择入住和退房日期";
        if (in.isBefore(today())) return "入住日期不能早于今天";
        long nights = ChronoUnit.DAYS.between(in, out);
        if (nights < intOr(h, "minNights", 1)) return "该房源最少预订" + i(h, "minNights") + "晚";
        if (i(h, "maxNights") > 0 && nights > i(h, "maxNights")) return "该房源最多预订" + i(h, "maxNights") + "晚";
        for (LocalDate d = in; d.isBefore(out); d = d.plusDays(1)) if (left(h, d) <= 0) return d + " 已被预订";
        return null;
    }

    long stayPrice(JsonObject h, LocalDate in, LocalDate out) {
        long sum = 0;
        for (LocalDate d = in; d.isBefore(out); d = d.plusDays(1)) sum += nightPrice(h, d);
        return sum;
    }

    /** Matches a house against a "code|name" value or a bare city name (province or city of its area). */
    boolean inCity(JsonObject h, String filter) {
        if (filter == null || filter.isEmpty()) return true;
        String code = filter.contains("|") ? code(filter) : "", name = name(filter);
        for (String k : new String[]{"province", "city"}) {
            String v = s(o(h, "area"), k);
            if (v == null) continue;
            if (!code.isEmpty() && code.equals(code(v))) return true;
            if (!name.isEmpty() && (name(v).contains(name) || name.contains(name(v)))) return true;
        }
        return false;
    }

    /** The house's facility groups (from the house field dictionary), each option marked 1 when the house has it. */
    JsonArray facilities(JsonObject h) {
        List<String> has = strs(a(h, "_facilities"));
        JsonArray out = new JsonArray();
        for (JsonObject g : objs(a(o(config, "houseFields"), "facility"))) {
            List<JsonObject> opts = new ArrayList<>();
            for (JsonObject opt : objs(a(g, "options")))
                opts.add(obj("value", has.contains(s(opt, "key")) ? 1 : 0, "show", s(opt, "show"), "icon", s(opt, "icon")));
            out.add(obj("title", s(g, "title"), "valueType", i(g, "valueType"), "options", opts));
        }
        return out;
    }

    /** The house rules of the dictionary, value 1 when the house allows it. */
    JsonArray rules(JsonObject h) {
        List<String> allowed = strs(a(h, "_rules"));
        JsonArray out = new JsonArray();
        for (JsonObject r : objs(a(o(config, "houseFields"), "houseRules")))
            out.add(obj("value", allowed.contains(s(r, "key")) ? 1 : 0, "show", s(r, "show"), "icon", s(r, "icon")));
        return out;
    }

    /** Tags plus facility names: what the quick filters match. */
    Set<String> features(JsonObject h) {
        Set<String> f = new LinkedHashSet<>(strs(a(h, "tags")));
        for (JsonObject g : objs(facilities(h))) for (JsonObject opt : objs(a(g, "options"))) if (i(opt, "value") == 1) f.add(s(opt, "show"));
        return f;
    }

    List<JsonObject> houseReviews(int bookingId) {
        return sorted(reviews.values().stream().filter(r -> i(r, "bookingId") == bookingId).collect(Collectors.toList()));
    }

    /** Newest first. */
    static List<JsonObject> sorted(List<JsonObject> reviews) {
        reviews.sort(Comparator.comparing((JsonObject r) -> s(r, "reviewDate")).reversed());
        return reviews;
    }

    // ---------------------------------------------------------------- discounts, coupons, quotes

    static String zhe(int rate) {
        return (rate % 10 == 0 ? String.valueOf(rate / 10) : String.valueOf(rate / 10.0)) + "折";
    }

    static String discountText(JsonObject d) {
        switch (i(d, "type")) {
            case 1: return "连住" + i(d, "minNights") + "晚及以上享" + zhe(i(d, "rate"));
            case 2: return "提前" + i(d, "daysAhead") + "天预订享" + zhe(i(d, "rate"));
            default: return "每单立减¥" + l(d, "amount") / 100;
        }
    }

    /** The host discounts that apply to a stay, as OrdersCoupon rows whose value is the saving. */
    List<JsonObject> hostDiscounts(JsonObject h, LocalDate in, int nights, long base) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : objs(a(h, "_discounts"))) {
            int type = i(d, "type");
            boolean applies = type == 1 ? nights >= i(d, "minNights") : type != 2 || ChronoUnit.DAYS.between(today(), in) >= i(d, "daysAhead");
            long saving = type == 3 ? Math.min(l(d, "amount"), base) : base * (100 - i(d, "rate")) / 100;
            if (applies && saving > 0) out.add(obj("hostDiscountType", type, "title", s(d, "title"), "description", discountText(d),
                    "activeDate", today() + " 00:00:00", "expiresAfter", in + " 00:00:00", "value", saving));
        }
        return out;
    }

    static String couponText(JsonObject c) {
        return i(c, "savingType") == 1 ? "满" + l(c, "minTripCost") / 100 + "元减" + l(c, "savingsTotal") / 100 + "元"
                : zhe(i(c, "savingsPercent")) + (l(c, "maxSavings") > 0 ? "，最高减" + l(c, "maxSavings") / 100 + "元" : "");
    }

    static boolean couponActive(JsonObject c) {
        String now = now();
        return i(c, "used") == 0 && s(c, "activeDate").compareTo(now) <= 0 && s(c, "expiresAfter").compareTo(now) >= 0;
    }

    /** What a coupon takes off an amount, or -1 when the amount is below its minimum trip cost. */
    static long couponSaving(JsonObject c, long amount) {
        if (amount < l(c, "minTripCost")) return -1;
        if (i(c, "savingType") == 1) return Math.min(l(c, "savingsTotal"), amount);
        long saving = amount * (100 - i(c, "savingsPercent")) / 100;
        return l(c, "maxSavings") > 0 ? Math.min(saving, l(c, "maxSavings")) : saving;
    }

    /** null = the best one; negative or 0 = none; else the one with that id (null when it is not offered). */
    static JsonObject pick(List<JsonObject> offers, String key, Integer wanted) {
        if (wanted == null) return offers.stream().max(Comparator.comparingLong(c -> l(c, "value"))).orElse(null);
        return offers.stream().filter(c -> wanted > 0 && i(c, key) == wanted).findFirst().orElse(null);
    }

    long creditBalance(JsonObject u) {
        return credits.stream().filter(c -> i(c, "userId") == i(u, "userId") && s(c, "expireAt").compareTo(now()) >= 0)
                .mapToLong(c -> l(c, "remainingBalance")).sum();
    }

    /** The price of a stay for a guest (OrdersEstimatePriceDetail), with the host discount, coupon and credit chosen. */
    JsonObject quote(JsonObject h, JsonObject u, LocalDate in, LocalDate out, int guests, Integer couponId, Integer discountType, long credit) {
        String why = unbookable(h, in, out);
        if (why != null) throw new Fail(400, why);
        int cap = i(h, "personCapacity"), guestsIn = Math.max(1, guests);
        if (guestsIn > cap + i(h, "extraPersonCapacity")) throw new Fail(400, "入住人数超过房源可住人数");
        int nights = (int) ChronoUnit.DAYS.between(in, out);
        Map<Long, Integer> groups = new LinkedHashMap<>();
        for (LocalDate d = in; d.isBefore(out); d = d.plusDays(1)) groups.merge(nightPrice(h, d), 1, Integer::sum);
        List<JsonObject> detail = new ArrayList<>();
        groups.forEach((p, n) -> detail.add(obj("nights", n, "price", p, "priceOfNights", p * n)));
        long base = stayPrice(h, in, out);
        int extraGuests = Math.max(0, guestsIn - cap);
        long extraFee = extraGuests * l(h, "priceForExtraPerson") * nights;
        List<JsonObject> discounts = hostDiscounts(h, in, nights, base);
        JsonObject hd = pick(discounts, "hostDiscountType", discountType);
        long hostSavings = hd == null ? 0 : l(hd, "value");
        long amount = base + extraFee + l(h, "cleanupFee") - hostSavings;
        List<JsonObject> offers = new ArrayList<>();
        for (JsonObject c : coupons.values()) {
            long saving = couponSaving(c, amount);
            if (i(c, "userId") == i(u, "userId") && couponActive(c) && saving > 0)
                offers.add(obj("couponId", i(c, "couponId"), "title", s(c, "title"), "description", couponText(c),
                        "activeDate", s(c, "activeDate"), "expiresAfter", s(c, "expiresAfter"), "value", saving));
        }
        JsonObject cp = pick(offers, "couponId", couponId);
        if (couponId != null && couponId > 0 && cp == null) throw new Fail(400, "该优惠券不可用");
        long couponSavings = cp == null ? 0 : l(cp, "value");
        long creditSavings = Math.max(0, Math.min(credit, Math.min(creditBalance(u), amount - couponSavings)));
        return obj("bookingId", i(h, "bookingId"), "checkInDate", in.toString(), "checkOutDate", out.toString(), "nights", nights,
                "numberOfGuests", guestsIn, "basePrice", base, "averagePrice", base / nights, "basePriceDetail", detail,
                "personCapacity", cap, "extraPersonCapacity", i(h, "extraPersonCapacity"), "extraGuests", extraGuests, "extraFee", extraFee,
                "cleanupFee", l(h, "cleanupFee"), "securityDeposit", l(h, "securityDeposit"),
                "hostSourceSavings", hostSavings, "couponSavings", couponSavings, "travelCreditSavings", creditSavings,
                "totalSaving", hostSavings + couponSavings + creditSavings, "price", amount - couponSavings - creditSavings,
                "couponId", cp == null ? null : i(cp, "couponId"), "hostDiscountType", hd == null ? null : i(hd, "hostDiscountType"),
                "coupons", offers, "discounts", discounts);
    }

    // ---------------------------------------------------------------- reservations

    /** Creates an order from a fresh quote; instant-book houses wait for payment, the others for the host. */
    JsonObject submit(JsonObject u, JsonObject h, JsonObject q, String guestName, String idCard) {
        int id = nextId++;
        JsonObject host = hosts.get(i(h, "hostId"));
        boolean instant = i(h, "instantBook") == 1;
        JsonObject o = obj("reservationId", id, "confirmationCode", "NV" + Integer.toString(id * 7919 + 100000, 36).toUpperCase(),
                "status", instant ? 2 : 1, "checkInDate", s(q, "checkInDate"), "checkOutDate", s(q, "checkOutDate"),
                "checkInTime", s(h, "checkInTime"), "checkOutTime", s(h, "checkOutTime"), "nights", i(q, "nights"),
                "numberOfGuests", i(q, "numberOfGuests"), "price", l(q, "price"), "name", s(h, "name"), "bookingId", i(h, "bookingId"),
                "bookingCoverPhoto", s(h, "coverPhoto"), "roomType", i(h, "roomType"), "layout", o(h, "layout"),
                "personCapacity", i(h, "personCapacity"), "area", o(h, "area"), "city", s(o(h, "area"), "city"),
                "longitude", d(h, "longitude"), "latitude", d(h, "latitude"), "street", s(h, "street"), "estate", s(h, "estate"),
                "building", s(h, "building"), "guestName", guestName != null ? guestName : s(u, "nickname"), "guestId", i(u, "userId"),
                "guestProfilePhotoUrl", s(u, "profilePhotoUrl"), "guestIsVerified", i(u, "isVerified"), "hostId", i(h, "hostId"),
                "hostName", s(host, "nickname"), "hostProfilePhotoUrl", s(host, "profilePhoto"), "hostIsVerified", i(host, "isVerified"),
                "hostSummary", s(host, "selfIntroduction"), "houseRules", rules(h), "customAgreement", s(h, "customAgreement"),
                "leaveWord", s(h, "leaveWord"), "extraGuests", i(q, "extraGuests"), "extraFee", l(h, "priceForExtraPerson"),
                "averagePrice", l(q, "averagePrice"), "basePriceDetail", a(q, "basePriceDetail"), "cleanFee", l(q, "cleanupFee"),
                "securityDeposit", l(q, "securityDeposit"),
                "priceDetail", obj("averagePrice", l(q, "averagePrice"), "extraCharge", l(q, "extraFee"), "basePrice", l(q, "basePrice"),
                        "cleanupFee", l(q, "cleanupFee"), "hostSourceSavings", l(q, "hostSourceSavings"),
                        "couponSavings", l(q, "couponSavings"), "securityDeposit", l(q, "securityDeposit")),
                "guestReviewed", 0, "hostReviewed", 0, "pendingBeganAt", now(), "payments", new JsonArray(),
                "expireAt", millis() + (instant ? PAY_MINUTES * 60_000 : REQUEST_HOURS * 3_600_000),
                "shareUrl", base + "/share/order/" + id, "_idCardNumber", idCard, "_couponId", q.get("couponId"),
                "_credit", l(q, "travelCreditSavings"));
        JsonObject c = q.has("couponId") ? coupons.get(i(q, "couponId")) : null;
        if (c != null) put(c, "used", 1);
        takeCredit(u, l(q, "travelCreditSavings"));
        orders.put(id, o);
        return o;
    }

    private void takeCredit(JsonObject u, long amount) {
        for (JsonObject c : credits) {
            if (amount <= 0) return;
            if (i(c, "userId") != i(u, "userId") || s(c, "expireAt").compareTo(now()) < 0) continue;
            long take = Math.min(amount, l(c, "remainingBalance"));
            put(c, "remainingBalance", l(c, "remainingBalance") - take);
            amount -= take;
        }
    }

    /** Ends an order: the coupon and travel credit come back, its nights are free again (status no longer active). */
    private void end(JsonObject o, int status, String reason) {
        put(o, "status", status);
        put(o, "cancelReason", reason);
        JsonObject c = o.has("_couponId") ? coupons.get(i(o, "_couponId")) : null;
        if (c != null) put(c, "used", 0);
        long credit = l(o, "_credit");
        for (JsonObject tc : credits) {
            if (credit <= 0 || i(tc, "userId") != i(o, "guestId")) continue;
            long back = Math.min(credit, l(tc, "totalBalance") - l(tc, "remainingBalance"));
            put(tc, "remainingBalance", l(tc, "remainingBalance") + back);
            credit -= back;
        }
        put(o, "_credit", 0);
    }

    /** Closes unpaid and unanswered orders whose time ran out; runs before every request. */
    void tick() {
        for (JsonObject o : orders.values()) {
            int s = i(o, "status");
            if ((s == 1 || s == 2) && l(o, "expireAt") < millis()) end(o, 0, s == 1 ? "房东未在规定时间内确认" : "超时未支付，订单已关闭");
        }
    }

    /** Guest cancel; a paid order is refunded by its house's cancel policy. */
    void cancel(JsonObject o) {
        int s = i(o, "status");
        if (s < 1 || s > 3) throw new Fail(400, "当前订单状态不能取消");
        if (s == 3) {
            long days = ChronoUnit.DAYS.between(today(), LocalDate.parse(s(o, "checkInDate")));
            JsonObject h = houses.get(i(o, "bookingId"));
            int policy = h == null ? 2 : intOr(h, "cancelPolicy", 2);
            int percent = policy == 1 ? (days >= 1 ? 100 : 50) : policy == 2 ? (days >= 5 ? 100 : 50) : (days >= 7 ? 50 : 0);
            JsonObject paid = objs(a(o, "payments")).get(0);
            a(o, "payments").add(obj("payType", 2, "payMethod", s(paid, "payMethod"), "paySn", "RF" + i(o, "reservationId"),
                    "paymentNo", "RF" + millis(), "note", "退款（" + percent + "%）", "price", l(o, "price") * percent / 100, "payAt", now()));
        }
        end(o, -2, "房客取消");
    }

    JsonObject order(int id) {
        JsonObject o = orders.get(id);
        if (o == null) throw new Fail(404, "订单不存在");
        return o;
    }

    // ---------------------------------------------------------------- users, sessions, SMS

    JsonObject userByToken(String token) {
        Integer id = token == null ? null : sessions.get(token);
        return id == null ? null : users.get(id);
    }

    JsonObject userByPhone(String phone) {
        return users.values().stream().filter(u -> phone != null && phone.equals(s(u, "phone"))).findFirst().orElse(null);
    }

    String session(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, i(u, "userId"));
        return token;
    }

    void sendCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail(400, "请输入正确的手机号码");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        outbox.put(phone, code);
    }

    /** True (and the code used up) when it is the last one sent to that phone. */
    boolean useCode(String phone, String code) {
        if (code == null || phone == null || !code.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    void checkCode(String phone, String code) {
        if (!useCode(phone, code)) throw new Fail(400, "验证码错误");
    }

    JsonObject newUser(String phone, String password) {
        int id = nextId++;
        JsonObject u = obj("userId", id, "phone", phone, "password", password, "nickname", "用户" + phone.substring(phone.length() - 4),
                "profilePhotoUrl", base + "/static/img/user" + id + ".png", "registerAt", millis(),
                "invitationCode", Integer.toString(id * 7919 + 46656, 36).toUpperCase(), "isBetaTester", 0, "isVerified", 0,
                "isHost", 0, "weixinBound", 0, "bookSms", 1);
        users.put(id, u);
        return u;
    }

    // ---------------------------------------------------------------- OSS uploads

    String putFile(String bucket, String key, byte[] bytes, String type) throws Exception {
        // Only .png, .jpg and .jpeg keys get an image type here, and everything else falls back to
        // application/octet-stream. OSS also derives the type from the key's extension when none
        // is sent, but from a much larger table. It keeps a Content-Type the request does state,
        // whereas this stub replaces an application/octet-stream or form type with its guess.
        if (type == null || type.startsWith("application/octet-stream") || type.contains("form"))
            type = key.endsWith(".png") ? "image/png" : key.matches("(?i).*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
        files.put(bucket + "/" + key, new Object[]{bytes, type});
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02X", b));
        return hex.toString();
    }

    Object[] file(String bucketKey) {
        return files.get(bucketKey);
    }

    /** An upload found by the last segment of any path (the app keeps the OSS URLs it built itself). */
    Object[] fileByName(String path) {
        String k = localKey(path);
        return k == null ? null : files.get(k);
    }

    private String localKey(String url) {
        if (url == null) return null;
        String last = url.substring(url.lastIndexOf('/') + 1);
        return files.keySet().stream().filter(k -> !last.isEmpty() && k.endsWith("/" + last)).reduce((x, y) -> y).orElse(null);
    }

    /** An uploaded picture's URL on this server, for a URL the app built for the OSS host. */
    String localUrl(String url) {
        String k = localKey(url);
        return k == null ? url : base + "/oss/" + k;
    }

    // ---------------------------------------------------------------- calls tests make for the other programs

    /** The last SMS code sent to a phone. */
    public synchronized String lastSms(String phone) {
        return outbox.get(phone);
    }

    /** A session for a seeded or registered account, as if it had logged in (a stored login). */
    public synchronized String login(String phone) {
        JsonObject u = userByPhone(phone);
        if (u == null) throw new IllegalArgumentException("no user " + phone);
        return session(u);
    }

    /** The payment notice: the order becomes paid (status 3) through the method the app asked parameters for. */
    public synchronized void markPaid(int reservationId) {
        JsonObject o = step(reservationId, 2, 3);
        a(o, "payments").add(obj("payType", 1, "payMethod", o.has("_payMethod") ? s(o, "_payMethod") : "alipay",
                "paySn", "PAY" + reservationId, "paymentNo", String.valueOf(millis()), "note", "订单支付", "price", l(o, "price"), "payAt", now()));
    }

    /** The host accepts a booking request: it waits for payment. */
    public synchronized void hostAccept(int reservationId) {
        put(step(reservationId, 1, 2), "expireAt", millis() + PAY_MINUTES * 60_000);
    }

    public synchronized void hostRefuse(int reservationId) {
        tick();
        JsonObject o = order(reservationId);
        if (i(o, "status") != 1) throw new IllegalStateException("order " + reservationId + " is not a request");
        end(o, -1, "房东拒绝了预订申请");
    }

    public synchronized void checkIn(int reservationId) {
        step(reservationId, 3, 4);
    }

    public synchronized void checkOut(int reservationId) {
        step(reservationId, 4, 5);
    }

    /** The time to pay (or to answer a request) runs out: the order closes. */
    public synchronized void expire(int reservationId) {
        put(order(reservationId), "expireAt", millis() - 1);
        tick();
    }

    /** The host reviews the guest of a reviewed stay (text and stars), shown as the reply. */
    public synchronized void replyReview(int reservationId, String text, int score) {
        JsonObject rv = reviews.values().stream().filter(r -> i(r, "reservationId") == reservationId).findFirst()
                .orElseThrow(() -> new IllegalStateException("no review for order " + reservationId));
        put(rv, "hostText", text);
        put(rv, "hostScore", score);
        put(rv, "hostDate", now());
        put(order(reservationId), "hostReviewed", 1);
    }

    /** A new host with that many listed houses (copies of house 1008), for paging a host's page; undone by removeHost. */
    public synchronized int addHost(int houseCount) {
        int id = hosts.keySet().stream().max(Integer::compare).orElse(0) + 1;
        hosts.put(id, put(put(hosts.get(103).deepCopy(), "hostId", id), "nickname", "房东" + id));
        for (int k = 1; k <= houseCount; k++) {
            int house = Math.max(houses.keySet().stream().max(Integer::compare).orElse(0), drafts.keySet().stream().max(Integer::compare).orElse(0)) + 1;
            houses.put(house, put(put(put(houses.get(1008).deepCopy(), "bookingId", house), "hostId", id), "name", "房源" + k));
        }
        return id;
    }

    public synchronized void removeHost(int hostId) {
        houses.values().removeIf(h -> i(h, "hostId") == hostId);
        hosts.remove(hostId);
    }

    public synchronized int orderStatus(int reservationId) {
        tick();
        return i(order(reservationId), "status");
    }

    private JsonObject step(int reservationId, int from, int to) {
        tick();
        JsonObject o = order(reservationId);
        if (i(o, "status") != from) throw new IllegalStateException("order " + reservationId + " has status " + i(o, "status") + ", not " + from);
        put(o, "status", to);
        return o;
    }
}
